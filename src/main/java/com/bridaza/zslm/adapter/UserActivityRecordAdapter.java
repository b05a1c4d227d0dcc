/*
 * Binds a user's activity records to rows of the item_mine_donate layout, which
 * UserMeritDonateAdapter and UserTempleDonateAdapter also use, showing temple name, title and
 * creation time. Rows are recycled through a ViewHolder kept in each view's tag, and each bind
 * rewrites all three texts.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.bean.BaseEntity;

import java.util.List;

public class UserActivityRecordAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Typed as BaseEntity, but getView casts each element to ActivityEntity.
	 */
	private List<BaseEntity> contentList;

	public UserActivityRecordAdapter(Activity activity, List<BaseEntity> contentList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; a position beyond the end throws from List.get.
		if (contentList != null && contentList.size() != 0) {
			return contentList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityEntity entity = (ActivityEntity) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_donate, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView templeName;
		private TextView title;
		private TextView date;

		public ViewHolder(View view) {
			templeName = (TextView) view.findViewById(R.id.mine_denate_name);
			// The title goes into the view with id mine_denate_money, which the donation adapters
			// use for the amount.
			title = (TextView) view.findViewById(R.id.mine_denate_money);
			date = (TextView) view.findViewById(R.id.mine_denate_date);
		}

		public void setData(ActivityEntity entity) {
			templeName.setText(entity.getTemple_name());
			title.setText(entity.getTitle());
			date.setText(entity.getCreate_time());
		}
	}
}

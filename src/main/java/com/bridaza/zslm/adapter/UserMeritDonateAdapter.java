/*
 * Binds a user's merit donation records to item_mine_donate rows, showing the donation's name, its
 * price after a fixed label, and the payment time. A ViewHolder kept in the row's tag lets
 * recycled rows skip the child lookups, and each bind rewrites all three texts.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.UserMeritDonateEntity;

import java.util.List;

public class UserMeritDonateAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Typed as BaseEntity, but getView casts each element to UserMeritDonateEntity, so any other
	 * element type throws ClassCastException.
	 */
	private List<BaseEntity> contentList;

	public UserMeritDonateAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Null for a null or empty list; otherwise the position goes straight to List.get.
		if (contentList != null && contentList.size() != 0) {
			return contentList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserMeritDonateEntity entity = (UserMeritDonateEntity) getItem(position);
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
		private TextView title;
		private TextView money;
		private TextView date;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.mine_denate_name);
			money = (TextView) view.findViewById(R.id.mine_denate_money);
			date = (TextView) view.findViewById(R.id.mine_denate_date);
		}

		public void setData(UserMeritDonateEntity entity) {
			title.setText(entity.getName());
			// The price is appended as returned, e.g. "100" shows after the label as "100" with no
			// unit added.
			money.setText("捐助金额：" + entity.getPrice());
			date.setText(entity.getPay_time());
		}
	}
}

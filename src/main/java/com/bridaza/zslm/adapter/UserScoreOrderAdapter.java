/*
 * Binds a user's score orders to item_mine_score_order rows, each showing product title, score,
 * order time, and a name, phone and address. A ViewHolder stored in each inflated row's tag is
 * reused on recycling, and each bind rewrites all six texts from the MallProductEntity at that
 * position.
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
import com.bridaza.zslm.bean.MallProductEntity;

import java.util.List;

public class UserScoreOrderAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Typed as BaseEntity, but getView casts each element to MallProductEntity.
	 */
	private List<BaseEntity> contentList;
	int red;

	public UserScoreOrderAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Returns null for a null or empty list; a position past the end throws from List.get.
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
		red = activity.getResources().getColor(R.color.red);
		MallProductEntity entity = (MallProductEntity) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_score_order, null);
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
		private TextView score;
		private TextView date;
		private TextView name;
		private TextView phone;
		private TextView address;

		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.product_name);
			score = (TextView) view.findViewById(R.id.product_score);
			date = (TextView) view.findViewById(R.id.product_date);
			// The view with id product_orders receives the entity's name.
			name = (TextView) view.findViewById(R.id.product_orders);
			phone = (TextView) view.findViewById(R.id.product_phone);
			address = (TextView) view.findViewById(R.id.product_address);
		}

		/**
		 * Every field is set on each bind, so recycled rows never show the previous order's
		 * values.
		 */
		public void setData(MallProductEntity entity) {
			title.setText(entity.getTitle());
			score.setText(entity.getScore());
			date.setText(entity.getOrder_time());
			name.setText(entity.getName());
			phone.setText(entity.getPhone());
			address.setText(entity.getAddress());
		}
	}
}

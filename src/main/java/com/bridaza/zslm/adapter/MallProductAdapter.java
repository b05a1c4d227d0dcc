/*
 * Turns BaseEntity items into item_mall_product rows, each showing a product name, the remaining
 * stock, a points price and a picture. getView casts each item to MallProductEntity, reuses
 * recycled rows through a ViewHolder kept in the view tag, and lets setData build the labels.
 * Pictures load through the shared ImageLoader with the application's display options.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.MallProductEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;


public class MallProductAdapter extends BaseAdapter{
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;
	
	
	public MallProductAdapter(Activity activity, List<BaseEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList == null || contentList.size() == 0 ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Elements must be MallProductEntity instances; any other subtype fails this cast.
		MallProductEntity entity = (MallProductEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_mall_product, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so all labels are rewritten for the current
		// position.
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView left;
		private TextView score;
		private ImageView pic;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.product_name);
			left = (TextView) convertView.findViewById(R.id.product_count);
			score = (TextView) convertView.findViewById(R.id.product_score);
			pic = (ImageView) convertView.findViewById(R.id.product_img);
		}

		public void setData(MallProductEntity entity) {
			name.setText(entity.getTitle());
			// Wraps the count in text, so a remaining count of 3 shows as "剩余3件".
			left.setText("剩余" + entity.getLeft() + "件");
			// Adds "功德值" after the score, so a score of 50 shows as "50功德值".
			score.setText(entity.getScore() + "功德值");
			ImageLoader.getInstance().displayImage(entity.getPic(), pic,AppApplication.getInstance().getDisplayImageOption());
		}
	}
}

/*
 * Turns a list of BaseEntity items into item_acitivity rows that show a title, a start-to-end date
 * range and a picture. getView casts each item to ActivityEntity, reuses a recycled row through
 * the ViewHolder kept in its tag, and lets setData fill the fields. The picture is loaded by the
 * shared ImageLoader with the application-wide display options. The list is kept by reference, so
 * changes to it show up after the adapter is notified.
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
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.bean.BaseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;


public class ActivityAdapter extends BaseAdapter{
	/**
	 * Every element must be an ActivityEntity, because getView casts it without a check.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;
	
	
	public ActivityAdapter(Activity activity, List<BaseEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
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
		ActivityEntity entity = (ActivityEntity) getItem(position);
		// The first use of a row inflates a new layout and stores its holder in the tag. Later
		// reuse reads the holder back and skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_acitivity, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView date;
		private ImageView pic;

		public ViewHolder(View convertView) {
			title=(TextView) convertView.findViewById(R.id.budactivity_title);
			date=(TextView) convertView.findViewById(R.id.budactivity_date);
			pic=(ImageView) convertView.findViewById(R.id.budactivity_img);
		}

		public void setData(ActivityEntity entity) {
			title.setText(entity.getTitle());
			StringBuilder sb=new StringBuilder();
			// Joins the two dates with "至", so start A and end B show as "A至B". A null date is
			// appended as the text "null".
			sb.append(entity.getStart_date()).append("至").append(entity.getEnd_date());
			date.setText(sb.toString());
			ImageLoader.getInstance().displayImage(entity.getPic(), pic,AppApplication.getInstance().getDisplayImageOption());
		}
	}
}

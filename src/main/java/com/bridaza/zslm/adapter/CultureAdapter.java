/*
 * Turns BaseEntity items into item_culture rows, each showing a title with "介绍" appended, an
 * introduction and a picture. It uses the same ClassicBookEntity data type as the classic book
 * list but a different layout and different view ids. Rows are recycled through a ViewHolder kept
 * in the view tag, and images load through the shared ImageLoader with the application's options.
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
import com.bridaza.zslm.bean.ClassicBookEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;


public class CultureAdapter extends BaseAdapter{
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;
	
	
	public CultureAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Elements must be ClassicBookEntity instances; any other subtype fails this cast.
		ClassicBookEntity entity = (ClassicBookEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_culture, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so every field is written again.
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView intro;
		private ImageView pic;

		public ViewHolder(View convertView) {
			title=(TextView) convertView.findViewById(R.id.culture_name);
			intro=(TextView) convertView.findViewById(R.id.culture_intro);
			pic=(ImageView) convertView.findViewById(R.id.culture_img);
		}

		public void setData(ClassicBookEntity entity) {
			// Appends "介绍" to the title, so a title of X shows as "X介绍" and a null title as
			// "null介绍".
			title.setText(entity.getTitle()+"介绍");
			intro.setText(entity.getIntro());
			ImageLoader.getInstance().displayImage(entity.getPic(), pic,AppApplication.getInstance().getDisplayImageOption());
		}
	}
}

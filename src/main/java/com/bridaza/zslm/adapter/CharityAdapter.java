/*
 * Turns BaseEntity items into item_charity rows that show each entry's nickname and a round
 * avatar. The constructor builds one DisplayImageOptions for all rows. It sets the default round
 * head for loading, empty URIs and failures, turns on memory and disk caching and EXIF-aware
 * decoding, and crops to a circle with a border in the charity_head colour. getView recycles rows
 * through a ViewHolder kept in the view tag, and setData passes the avatar URL to the shared
 * ImageLoader with those options.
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
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.CharityEntity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CharityAdapter extends BaseAdapter {
	private List<BaseEntity> items;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Built once per adapter and shared by every row, not rebuilt on each getView call.
	 */
	DisplayImageOptions options;
	public CharityAdapter(Activity activity, List<BaseEntity> items) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_round_head)
		.showImageForEmptyUri(R.drawable.default_round_head)
		.showImageOnFail(R.drawable.default_round_head).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new CircleBitmapDisplayer(activity.getResources().getColor(R.color.charity_head), 5f))
		.build();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty or null list, where getCount is 0.
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Elements must be CharityEntity instances; any other subtype fails this cast.
		CharityEntity entity = (CharityEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_charity, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private ImageView pic;

		public ViewHolder(View convertView) {
			name=(TextView) convertView.findViewById(R.id.mainpage_charity_name);
			pic=(ImageView) convertView.findViewById(R.id.mainpage_charity_pic);
		}
		public void setData(CharityEntity entity) {
			name.setText(entity.getNickname());
			// Uses the adapter's own round-avatar options, not the application-wide ones.
			imageLoader.displayImage(entity.getAvatar(), pic,options);
		}
	}
}

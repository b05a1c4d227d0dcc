/*
 * Turns BaseEntity items into item_merit_donate rows, each showing a name, a donation amount and a
 * picture. Unlike the adapters that use the application-wide image options, the constructor builds
 * its own options. These use the ic_video drawable for loading, for empty URIs and on failure,
 * cache in memory and on disk, and decode in RGB_565. getView recycles rows through a ViewHolder
 * kept in the view tag, and setData writes the labels and starts the image load.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.MeritDenateEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MeritDenateAdapter extends BaseAdapter {
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row's image load.
	 */
	private DisplayImageOptions options;
	public MeritDenateAdapter(Activity activity, List<BaseEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_video)
		.showImageForEmptyUri(R.drawable.ic_video)
		.showImageOnFail(R.drawable.ic_video).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty or null list, where getCount is 0.
		return contentList == null || contentList.size() == 0 ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Elements must be MeritDenateEntity instances; any other subtype fails this cast.
		MeritDenateEntity denate=(MeritDenateEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_merit_donate, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(denate);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView money;
		private ImageView pic;

		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.merit_denate_title);
			money = (TextView) convertView.findViewById(R.id.merit_denate_money);
			pic = (ImageView) convertView.findViewById(R.id.merit_denate_pic);
		}

		public void setData(MeritDenateEntity entity) {
			title.setText(entity.getName());
			// Adds a label before the amount, so 20 shows as "捐助金额：20" and a null amount as
			// "捐助金额：null".
			money.setText("捐助金额："+entity.getMoney());
			ImageLoader.getInstance().displayImage(entity.getPic(), pic,options);
		}
	}
}

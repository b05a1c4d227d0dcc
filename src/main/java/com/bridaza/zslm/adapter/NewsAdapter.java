/*
 * Binds a list of BaseEntity items, each expected to be a NewsEntity, to rows that show a small
 * picture, the title and a "阅读：" read count. The picture comes from getSmall_pic() through
 * Universal Image Loader with the application's display options. Rows are recycled, with their
 * three views held in a ViewHolder stored as the row's tag.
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
import com.bridaza.zslm.bean.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for news rows: a small picture, the title and the read count.
 */
public class NewsAdapter extends BaseAdapter {
	/**
	 * The caller's list by reference; changes show after notifyDataSetChanged.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;

	public NewsAdapter(Activity activity, List<BaseEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty lists give null; other positions must be in range.
		return contentList == null || contentList.size() == 0 ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Items must be NewsEntity, or this cast throws ClassCastException.
		NewsEntity entity = (NewsEntity) getItem(position);
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout_ attributes are not applied.
			convertView = inflater.inflate(R.layout.item_news, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Reuses the holder, skipping three findViewById calls.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private ImageView pic;
		private TextView title;
		private TextView count;

		public ViewHolder(View convertView) {
			pic = (ImageView) convertView.findViewById(R.id.news_samll_img);
			title = (TextView) convertView.findViewById(R.id.news_title);
			count = (TextView) convertView.findViewById(R.id.news_read_count);
		}

		public void setData(NewsEntity entity) {
			// A new load is requested on every bind, so a recycled row's image is replaced by this
			// item's picture.
			ImageLoader.getInstance().displayImage(entity.getSmall_pic(), pic, AppApplication.getInstance().getDisplayImageOption());
			title.setText(entity.getTitle());
			// The visit value is appended unformatted, for example "阅读：7".
			count.setText("阅读：" + entity.getVisit());
		}
	}
}

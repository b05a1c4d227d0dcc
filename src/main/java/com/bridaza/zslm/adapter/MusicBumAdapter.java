/*
 * Binds a list of BaseEntity items, each expected to be a MusicBumEntity, to rows that show an
 * album cover and name. The cover is loaded from entity.getPic() by Universal Image Loader with
 * the application's display options. Rows are recycled through a ViewHolder stored as the row's
 * tag.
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
import com.bridaza.zslm.bean.MusicBumEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for music album rows: the cover and the album name.
 */
public class MusicBumAdapter extends BaseAdapter {
	/**
	 * The caller's list by reference; refresh after changes with notifyDataSetChanged.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;

	public MusicBumAdapter(Activity activity, List<BaseEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty lists give null; otherwise position must be in range.
		return contentList == null || contentList.size() == 0 ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Items must be MusicBumEntity, or this cast throws ClassCastException.
		MusicBumEntity entity = (MusicBumEntity) getItem(position);
		if (convertView == null) {
			// Inflated without a parent, so layout_ attributes on the row root are ignored.
			convertView = inflater.inflate(R.layout.item_musicbum, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Reuses the holder of a recycled row.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private ImageView pic;
		private TextView name;

		public ViewHolder(View convertView) {
			pic = (ImageView) convertView.findViewById(R.id.music_pic);
			name = (TextView) convertView.findViewById(R.id.music_name);
		}

		public void setData(MusicBumEntity entity) {
			// A recycled ImageView gets a new load request for this row's picture, so the image
			// follows the current item.
			ImageLoader.getInstance().displayImage(entity.getPic(), pic, AppApplication.getInstance().getDisplayImageOption());
			name.setText(entity.getName());
		}
	}
}

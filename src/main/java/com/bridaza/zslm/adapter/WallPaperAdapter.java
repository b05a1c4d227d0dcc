/*
 * Binds a list of BaseEntity items, each expected to be a PhotoEntity, to grid cells that show the
 * photo and its name. The photo is loaded from getPic() by Universal Image Loader with the
 * application's display options. Cells are recycled through a ViewHolder stored as the cell's tag.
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
import com.bridaza.zslm.bean.PhotoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter for wallpaper cells: the photo and its name.
 */
public class WallPaperAdapter extends BaseAdapter {
	/**
	 * The caller's list by reference; changes appear after notifyDataSetChanged.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;

	public WallPaperAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Items must be PhotoEntity, or this cast throws ClassCastException.
		PhotoEntity entity = (PhotoEntity) getItem(position);
		if (convertView == null) {
			// Inflated without a parent, so layout_ attributes on the cell root are not applied.
			convertView = inflater.inflate(R.layout.item_wallpaper, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// Reuses the holder of a recycled cell.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private ImageView photo;
		private TextView name;

		public ViewHolder(View convertView) {
			photo = (ImageView) convertView.findViewById(R.id.wallpaper_photo);
			name = (TextView) convertView.findViewById(R.id.wallpaper_name);
		}

		public void setData(PhotoEntity entity) {
			// A fresh load on every bind, so a reused cell shows this photo rather than the old
			// one.
			ImageLoader.getInstance().displayImage(entity.getPic(), photo, AppApplication.getInstance().getDisplayImageOption());
			name.setText(entity.getName());
		}
	}
}

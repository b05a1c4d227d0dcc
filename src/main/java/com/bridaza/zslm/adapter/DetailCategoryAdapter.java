/*
 * Binds a list of BaseEntity items, each expected to be a DetailCateEntity, to rows that show the
 * entry title. Rows are recycled, with the title TextView kept in a ViewHolder attached as the
 * row's tag.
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
import com.bridaza.zslm.bean.DetailCateEntity;

import java.util.List;

/**
 * List adapter for the entries of a culture category: the entry title.
 */
public class DetailCategoryAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy; edits show after notifyDataSetChanged.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;

	public DetailCategoryAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Null or empty lists give null; any other position must be in range.
		return contentList == null || contentList.size() == 0 ? null : contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0, so rows have no distinct ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Items must be DetailCateEntity, or the cast throws ClassCastException.
		DetailCateEntity entity = (DetailCateEntity) getItem(position);
		if (convertView == null) {
			// No parent is passed, so layout_ attributes on the row root are not applied.
			convertView = inflater.inflate(R.layout.item_detail_cate, null);
			viewHolder = new ViewHolder(convertView);
			// The holder travels with the view, so a recycled row skips the lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebinds every time, since recycled rows hold the last item's text.
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.detail_cate_name);
		}

		public void setData(DetailCateEntity entity) {
			name.setText(entity.getTitle());
		}
	}
}

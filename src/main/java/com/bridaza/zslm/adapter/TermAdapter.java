/*
 * Binds a list of BaseEntity items, each expected to be a TermEntity, to rows that show the term
 * title. getView reuses recycled rows, keeping the TextView in a ViewHolder set as the row's tag.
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
import com.bridaza.zslm.bean.TermEntity;

import java.util.List;

/**
 * List adapter for term rows: the term title.
 */
public class TermAdapter extends BaseAdapter {
	/**
	 * The caller's list by reference; refresh with notifyDataSetChanged.
	 */
	private List<BaseEntity> contentList;
	Activity activity;
	LayoutInflater inflater;

	public TermAdapter(Activity activity, List<BaseEntity> contentList) {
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
		// Items must be TermEntity, or this cast throws ClassCastException.
		TermEntity entity = (TermEntity) getItem(position);
		if (convertView == null) {
			// No parent is passed, so layout_ attributes on the row root are ignored.
			convertView = inflater.inflate(R.layout.item_term, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row supplies its holder, so no lookup is needed.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Always rebinds, since a recycled row shows the previous term.
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView content;

		public ViewHolder(View convertView) {
			content = (TextView) convertView.findViewById(R.id.item_term_content);
		}

		public void setData(TermEntity entity) {
			content.setText(entity.getTitle());
		}
	}
}

/*
 * Binds album tracks to rows that show the title and the duration as "mm:ss". The constructor
 * stores the given list in a public static field rather than an instance field, so the list stays
 * reachable from anywhere in the app after the adapter is built. toTime turns milliseconds into
 * the shown text, and rows are recycled through a ViewHolder tag.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.bean.MusicInformationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the tracks of an album: title and duration. The list it is given is also kept
 * in musicList, where the play service reads the track addresses.
 */
public class MusicListViewAdatper extends BaseAdapter {
	/**
	 * Static and shared: each new adapter replaces it for every reader, including earlier
	 * adapters, which then show the newest list.
	 */
	public static List<MusicInformationEntity> musicList;
	Activity activity;
	LayoutInflater inflater;

	public MusicListViewAdatper(Activity activity, ArrayList<MusicInformationEntity> contentList) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		musicList = contentList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return musicList == null ? 0 : musicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty lists give null; otherwise position must be in range.
		return musicList == null || musicList.size() == 0 ? null : musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Items must be MusicInformationEntity, or this cast throws ClassCastException.
		MusicInformationEntity entity = (MusicInformationEntity) getItem(position);
		if (convertView == null) {
			// No parent is passed, so layout_ attributes on the row root are not applied.
			convertView = inflater.inflate(R.layout.item_musiclist, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(entity);
		return convertView;
	}

	/**
	 * Formats milliseconds as "mm:ss".
	 */
	public static String toTime(int ms) {
		// Integer division drops the millisecond remainder. Example: 185999 ms gives 185 s, shown
		// as "03:05". Minutes are not capped at 59, so 3600000 ms gives "60:00".
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private class ViewHolder {
		private TextView name;
		private TextView time;

		public ViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(R.id.music_list_item_name);
			time = (TextView) convertView.findViewById(R.id.tv_musictotaltime);
		}

		public void setData(MusicInformationEntity entity) {
			name.setText(entity.getTitle());
			// playtime is in seconds
			time.setText(toTime(entity.getPlaytime() * 1000));
		}
	}
}

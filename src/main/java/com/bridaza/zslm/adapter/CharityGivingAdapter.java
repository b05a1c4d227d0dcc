/*
 * Turns BaseEntity items into item_newst_donation rows for recent donations, each showing a
 * nickname, an amount, a pay time and a round avatar. The constructor builds one set of image
 * options for all rows: the default round head as placeholder and fallback, caching in memory and
 * on disk, and a circular crop with a white border. getView recycles rows through a ViewHolder
 * kept in the view tag, and setData writes every field again on each bind.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.CharityGivingEntity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CharityGivingAdapter extends BaseAdapter {
	private List<BaseEntity> items;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	public CharityGivingAdapter(Activity activity, List<BaseEntity> items) {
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
		.displayer(new CircleBitmapDisplayer(Color.WHITE, 5f))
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
		// Elements must be CharityGivingEntity instances; any other subtype fails this cast.
		CharityGivingEntity entity = (CharityGivingEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_newst_donation, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so each field is overwritten and no text from an
		// earlier item remains.
		viewHolder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
		private TextView money;
		private TextView date;
		private ImageView pic;

		public ViewHolder(View convertView) {
			name=(TextView) convertView.findViewById(R.id.newest_donation_name);
			money=(TextView) convertView.findViewById(R.id.newest_donation_money);
			date=(TextView) convertView.findViewById(R.id.newest_donation_time);
			pic=(ImageView) convertView.findViewById(R.id.newest_donaton_pic);
		}
		public void setData(CharityGivingEntity entity) {
			name.setText(entity.getNickname());
			// String concatenation puts the prefix before the amount, so 100 shows as "发心：100" and
			// a null amount as "发心：null".
			money.setText("发心："+entity.getMoney());
			// The pay time is shown exactly as it comes from the entity, without formatting.
			date.setText(entity.getPay_time());
			imageLoader.displayImage(entity.getAvatar(), pic,options);
		}
	}
}

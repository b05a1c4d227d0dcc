/*
 * Binds a list of temple donation items to rows of the item_temple_donation layout. Each row shows
 * a name, the amount raised, a percent label, a 0–100 progress bar and a picture loaded through
 * Universal Image Loader. getView inflates a row only when no recycled view is offered, and keeps
 * the row's ViewHolder in the view's tag so the child lookups run once per inflated row. The
 * holder then rewrites every field from the entity at that position.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.TempleDonateEntity;
import com.bridaza.zslm.tools.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TempleDenateAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Held by reference as given; although typed as BaseEntity, getView casts each element to
	 * TempleDonateEntity.
	 */
	private List<BaseEntity> contentList;

	public TempleDenateAdapter(Activity activity, List<BaseEntity> contentList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for a null or empty list; otherwise an out-of-range position throws from List.get.
		if (contentList != null && contentList.size() != 0) {
			return contentList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TempleDonateEntity entity = (TempleDonateEntity) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_temple_donation, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is rewritten, so a recycled row keeps nothing from the row it showed before.
		holder.setData(entity);
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
		private TextView percent;
		private TextView total_pay;
		private ImageView pic;
		private ProgressBar progress;
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.temple_denate_item__name);
			percent = (TextView) view.findViewById(R.id.temple_denate_item_progressr);
			total_pay = (TextView) view.findViewById(R.id.temple_denate_item_money);
			pic = (ImageView) view.findViewById(R.id.temple_denate_item_pic);
			progress = (ProgressBar) view.findViewById(R.id.temple_denate_item_progressrbar);
		}
		
		public void setData(TempleDonateEntity entity) {
			title.setText(entity.getName());
			total_pay.setText("已筹得" + entity.getTotal_pay() + "元善款");
			percent.setText("进度：" + entity.getPercent() + "%");
			progress.setMax(100);
			// Casting to int truncates toward zero, so "42.7" gives 42 on a bar whose max is 100.
			// An empty or missing percent leaves the bar empty.
			int p = CommonUtil.isEmpty(entity.getPercent()) ? 0 : (int) Double.parseDouble(entity.getPercent());
			progress.setProgress(p);
			DisplayImageOptions options = AppApplication.getInstance().getDisplayImageOption();
			ImageLoader.getInstance().displayImage(entity.getPic(), pic, options);
		}
	}
}

/*
 * Lists temple products in the item_temple_donation_funding layout, each with a title, an intro, a
 * picture and a nested GridView of price cells built from the product's price strings. Tapping a
 * price resets every shown cell and highlights the tapped one. It records the price position and
 * product row in selectedPriceIndex and selectedProductIndex, and posts a NestClickEvent carrying
 * both on the default EventBus. getView must store the row position in holder.productIndex before
 * setData, because the grid listener reads that field when a tap occurs.
 */
package com.bridaza.zslm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.TempleProduct;
import com.bridaza.zslm.event.NestClickEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TempleProductAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	private List<TempleProduct> contentList;
	/**
	 * Position of the last tapped price within its product's grid; -1 means nothing has been
	 * tapped yet.
	 */
	private int selectedPriceIndex;
	/**
	 * Row of the product whose price was last tapped; it changes together with selectedPriceIndex
	 * and is -1 until the first tap.
	 */
	private int selectedProductIndex;

	public TempleProductAdapter(Activity activity, List<TempleProduct> contentList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.contentList = contentList;
		selectedPriceIndex = -1;
		selectedProductIndex = -1;
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	public int getSelectdPriceIndex() {
		return selectedPriceIndex;
	}

	/**
	 * Lets the caller reset or preset the choice; it does not change any highlight already drawn
	 * in a grid.
	 */
	public void setSelectdPriceIndex(int selectdPriceIndex) {
		this.selectedPriceIndex = selectdPriceIndex;
	}

	public int getSelectedProductIndex() {
		return selectedProductIndex;
	}

	public void setSelectedProductIndex(int selectedProductIndex) {
		this.selectedProductIndex = selectedProductIndex;
	}

	@Override
	public Object getItem(int position) {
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
		TempleProduct entity = (TempleProduct) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_temple_donation_funding, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycled views must take the index of the row they now show
		holder.productIndex = position;
		holder.setData(entity);
		return convertView;
	}

	public class ViewHolder {
		private TextView name;
		private TextView intro;
		private ImageView pic;
		public GridView userGridView;
		/**
		 * Row this holder currently shows; the click listener reads this field at tap time, so
		 * after recycling a tap reports the new row.
		 */
		public int productIndex;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.temple_denate_product_name);
			intro = (TextView) view.findViewById(R.id.temple_denate_product_intro);
			pic = (ImageView) view.findViewById(R.id.temple_denate_product_pic);
			userGridView = (GridView) view.findViewById(R.id.temple_denate_product_price_list);
		}
		
		public void setData(TempleProduct entity) {
			name.setText(entity.getTitle());
			intro.setText(entity.getIntro());
			DisplayImageOptions options = AppApplication.getInstance().getDisplayImageOption();
			ImageLoader.getInstance().displayImage(entity.getPic(), pic, options);
			// Each price string becomes one map whose "name" key holds it prefixed with ¥, e.g.
			// "50" becomes "¥50"; a null price list throws here.
			List<Map<String, String>> moneyObject = new ArrayList<Map<String, String>>();
			Iterator<String> iter = entity.getPrice().iterator();
			while (iter.hasNext()) {
				String item = iter.next();
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "¥" + item);
				moneyObject.add(map);
			}
			String[] from = { "name" };
			// SimpleAdapter copies the "name" value of each map into the text view
			// item_denate_account_text of one grid cell.
			int[] to = { R.id.item_denate_account_text };
			SimpleAdapter userAdapter = new SimpleAdapter(activity, moneyObject, R.layout.item_donate_account_chosen,
					from, to);
			userGridView.setAdapter(userAdapter);
			userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Every shown cell is first set back to the unselected background and colour,
					// so only the tapped cell ends up highlighted.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View item = parent.getChildAt(i);
						TextView text = (TextView) item
								.findViewById(R.id.item_denate_account_text);
						text.setBackground(activity.getResources()
								.getDrawable(R.drawable.btn_jine002));
						text.setTextColor(activity.getResources().getColor(
								R.color.sex_text_false));
					}
					TextView text = (TextView) view
							.findViewById(R.id.item_denate_account_text);
					text.setBackground(activity.getResources().getDrawable(
							R.drawable.btn_jine001));
					text.setTextColor(activity.getResources().getColor(
							R.color.merit_money_pressed));
					selectedPriceIndex = position;
					selectedProductIndex = productIndex;
					// position is the cell within the price grid and productIndex the outer row;
					// both fields are set before posting, so any code reading the getters after
					// the event sees this choice.
					EventBus.getDefault().post(new NestClickEvent(position, productIndex));
				}
			});
		}
	}
}

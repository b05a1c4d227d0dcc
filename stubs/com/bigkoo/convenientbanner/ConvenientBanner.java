// Stand-in for the ConvenientBanner library's banner: a ViewPager of holder pages, a row of
// indicator dots, page turning on a period and page taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
	private ViewPager pager;
	private LinearLayout indicator;
	private List<T> datas = new ArrayList<T>();
	private int[] indicatorIds;
	private OnItemClickListener listener;
	private Handler handler = new Handler();
	private long period;
	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (!datas.isEmpty()) {
				// The modulo sends the last page back to page 0; the real ConvenientBanner keeps
				// turning forward through its looping pager.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % datas.size());
			}
			handler.postDelayed(this, period);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
		this.datas = new ArrayList<T>(datas);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The count is just the number of items, with no looping; the real banner, which
				// loops by default, reports many more pages.
				return ConvenientBanner.this.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				Holder<T> holder = creator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, ConvenientBanner.this.datas.get(position));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(position);
						}
					}
				});
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showIndicator();
		return this;
	}

	public void setPageIndicator(int[] ids) {
		indicatorIds = ids;
		showIndicator();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void startTurning(long period) {
		handler.removeCallbacks(turn);
		this.period = period;
		handler.postDelayed(turn, period);
	}

	public void stopTurning() {
		handler.removeCallbacks(turn);
	}

	// ids[0] for the other pages, ids[1] for the current one
	private void showIndicator() {
		indicator.removeAllViews();
		if (indicatorIds == null) {
			return;
		}
		for (int i = 0; i < datas.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 4, 4, 4);
			dot.setImageResource(indicatorIds[i == pager.getCurrentItem() ? 1 : 0]);
			indicator.addView(dot);
		}
	}
}

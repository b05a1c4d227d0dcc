/*
 * Builds a channel pager: the user's channel list from ChannelManage gives one TextView per
 * channel in a horizontally scrolling strip, and one fragment per channel in a ViewPager. Tapping
 * a strip entry moves the pager. Each page change runs selectTab, which recolors the strip and
 * scrolls it, so the two stay in step. The page to open comes from the "tab" argument or from an
 * UpdateMainTabEvent. The fragment stays registered on EventBus from onCreate to onDestroy, and
 * its inflated view is built once and reused whenever the view is created again.
 */
package com.bridaza.zslm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.ChannelEntity;
import com.bridaza.zslm.event.UpdateMainTabEvent;
import com.bridaza.zslm.tools.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 首页: the user's channels, one page each in a ViewPager, under a scrolling strip of their names.
 * Page indices follow ChannelManage's list (0 首页 ... 11 法物流通).
 */
public class Tab1Fragment extends Fragment {
	/**
	 * Requested page index; kept while no pager exists so initView can open it later.
	 */
	private int tab;
	private View view;
	private ViewPager mViewPager;
	private HorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout mRadioGroup_content;
	private List<ChannelEntity> userChannelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate rather than with the view means events also arrive while no view
		// exists, which selectPage tolerates.
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tab = bundle.getInt("tab");
		}
	}

	/**
	 * EventBus delivers this on the main thread because of the method name; a bundle without "tab"
	 * selects page 0.
	 */
	public void onEventMainThread(UpdateMainTabEvent event) {
		selectPage(event.data.getInt("tab"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached in a field, so initView runs only once per fragment instance and
		// later calls return the same tree.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_tab_main, null);
			initView();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Before the view exists the index is kept and opened when the pager is built.
	 */
	public void selectPage(int index) {
		tab = index;
		// The pager is null until initView has run; the stored index covers that gap.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
	}

	private void initView() {
		// The channel list is read once here; later changes to the user's channels show only in a
		// new fragment instance.
		userChannelList = AppApplication.getInstance().getChannelManage().getUserChannel();
		mColumnHorizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		initTabColumn();
		// The child fragment manager ties the channel pages to this fragment rather than to the
		// activity.
		mViewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// For index 0 the ViewPager reports no page change, so the strip is highlighted explicitly
		// on the next line.
		mViewPager.setCurrentItem(tab);
		selectTab(tab);
	}

	private void initTabColumn() {
		// 10dp converted to pixels for each entry's left and right padding.
		int padding = CommonUtil.dip2px(getActivity(), 10);
		for (int i = 0; i < userChannelList.size(); i++) {
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(padding, 0, padding, 0);
			// Final copy of the loop index for the click listener; each entry opens its own page.
			final int index = i;
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			mRadioGroup_content.addView(columnTextView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Highlights the channel name of the given page and scrolls it toward the middle of the strip.
	 */
	private void selectTab(int position) {
		// Recolors every entry, so the previous highlight is cleared without being tracked.
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			TextView column = (TextView) mRadioGroup_content.getChildAt(i);
			column.setTextColor(getResources().getColor(
					i == position ? R.color.tab_text_highlight : R.color.tab_text_normal));
		}
		// Position must be a valid strip index, or getChildAt returns null and this throws.
		// Centering example: entry left 500, entry width 120, strip width 720 gives 500 - (720 -
		// 120) / 2 = 200, placing the entry at 300 to 420, centered in 720.
		View current = mRadioGroup_content.getChildAt(position);
		mColumnHorizontalScrollView.smoothScrollTo(current.getLeft()
				- (mColumnHorizontalScrollView.getWidth() - current.getWidth()) / 2, 0);
	}

	/**
	 * Pages come from each channel's fragment class, created by name through Fragment.instantiate,
	 * so each such class needs a public no-argument constructor.
	 */
	private class ChannelPagerAdapter extends FragmentPagerAdapter {

		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(getActivity(),
					userChannelList.get(position).getFragment().getName());
		}

		@Override
		public int getCount() {
			return userChannelList.size();
		}
	}
}

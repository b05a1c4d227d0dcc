/*
 * Hosts two child fragments behind a two-button segmented control, with index 0 for merit
 * donations and index 1 for temple donations. The tab to show comes from the "tab" argument and
 * later from UpdateDonateTabEvent posts. The fragment is registered on EventBus between onCreate
 * and onDestroy. The layout is inflated once and cached across view recreation. Selecting a tab
 * clicks the matching radio button, whose checked-change listener calls enterFragment to hide the
 * other child and show the chosen one.
 */
package com.bridaza.zslm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.bridaza.zslm.event.UpdateDonateTabEvent;
import com.bridaza.zslm.fragment.MeritDonateFragment;
import com.bridaza.zslm.fragment.TempleDonateFragment;

import de.greenrobot.event.EventBus;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class Tab2Fragment extends Fragment {
	private int tab;
	private View view;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Starts at -1 so the first setCheck always clicks a button.
	 */
	private int currentTab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tab = bundle.getInt("tab");
		}

	}

	/**
	 * Delivered on the main thread. A bundle without "tab" selects 0, and a null bundle reapplies
	 * the current tab.
	 */
	public void onEventMainThread(UpdateDonateTabEvent event) {
		Bundle bundle = event.data;
		if (bundle != null) {
			tab = bundle.getInt("tab", 0);
		}
		setCheck(tab);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old parent so the next onCreateView can return it
		// again.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_tab_donate, null);
			initView();
		}

		setCheck(tab);
		// A requested temple tab is applied only once. A later view recreation reselects the merit
		// tab unless an event sets the tab again.
		if(tab ==1){
			tab = 0;
		}
		return view;
	}

	/**
	 * Clicking the button fires the segmented group's listener, which calls enterFragment. Any
	 * nonzero tab selects the temple button, and a tab equal to currentTab does nothing.
	 */
	private void setCheck(int tab) {
		if (currentTab != tab) {
			if (tab == 0) {
				Button btn = (Button) view
						.findViewById(R.id.activity_merit_radio);
				btn.performClick();
			} else {
				Button btn = (Button) view
						.findViewById(R.id.activity_temple_radio);
				btn.performClick();
			}
			currentTab = tab;
		}
	}

	private void initView() {
		initFragment();
		SegmentedGroup segmented = (SegmentedGroup) view
				.findViewById(R.id.activity_segmentgroup);
		segmented.setTintColor(Color.parseColor("#FFFFFF"),
				Color.parseColor("#CC0000"));
		segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.activity_merit_radio:
					enterFragment(0);
					break;

				case R.id.activity_temple_radio:
					enterFragment(1);
					break;
				}
			}

			
		});
	}

	/**
	 * Hides every other child, adds the chosen one to the container on first use, then shows it.
	 * commitAllowingStateLoss keeps the commit from throwing if it runs after state has been
	 * saved.
	 */
	public void enterFragment(int index) {
		FragmentTransaction mFragmentTransaction = this.getChildFragmentManager()
				.beginTransaction();
		Fragment currentFragment = fragments.get(index);
		if (!currentFragment.isAdded()) {

			for (int i = 0; i < fragments.size(); i++) {
				if (i != index)
					mFragmentTransaction.hide(fragments.get(i));
			}

			mFragmentTransaction.add(R.id.activity_merit_viewpager,
					currentFragment);

		} else {
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index)
					mFragmentTransaction.hide(fragments.get(i));
			}
		}

		mFragmentTransaction.show(currentFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}

	private void initFragment() {
		// List order fixes the index mapping that setCheck and the listener rely on.
		fragments.clear();
		fragments.add(new MeritDonateFragment());
		fragments.add(new TempleDonateFragment());
	}
}

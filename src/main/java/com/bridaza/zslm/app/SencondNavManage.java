/*
 * Singleton mapping integer keys 4 to 11 to the fragment classes of secondary navigation screens.
 * getInstance builds it on the first call and returns that instance afterwards. The map is a
 * public field, so entries that callers add or replace stay for the life of the process.
 */
package com.bridaza.zslm.app;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.bridaza.zslm.content.fragment.CultureCategoryFragment;
import com.bridaza.zslm.content.fragment.CultureCategoryListFragment;
import com.bridaza.zslm.content.fragment.Html5Fragment;
import com.bridaza.zslm.content.fragment.MusicListFragment;
import com.bridaza.zslm.content.fragment.TermFragment;
import com.bridaza.zslm.content.fragment.UserActivityRecordFragment;
import com.bridaza.zslm.content.fragment.UserDonateFragment;
import com.bridaza.zslm.content.fragment.UserExchangeFragment;

import java.util.HashMap;
import java.util.Map;

public class SencondNavManage {
	
	public Map<Integer,Class<? extends Fragment>> fragmentLoader;
	private static SencondNavManage instance;
	protected SencondNavManage(){
		init();
	}
	public static SencondNavManage getInstance(){
		if(instance == null)
			instance = new SencondNavManage();
		return instance;
	}
	
	/**
	 * A HashMap with boxed Integer keys is used in place of SparseArray, hence the lint
	 * suppression. A key outside 4 to 11 gives null from get.
	 */
	@SuppressLint("UseSparseArrays")
	private void init(){
		fragmentLoader = new HashMap<Integer, Class<? extends Fragment>>();
		fragmentLoader.put(4, Html5Fragment.class);
		fragmentLoader.put(5, CultureCategoryFragment.class);
		fragmentLoader.put(6, CultureCategoryListFragment.class);
		fragmentLoader.put(7, TermFragment.class);
		fragmentLoader.put(8, MusicListFragment.class);
		fragmentLoader.put(9, UserDonateFragment.class);
		fragmentLoader.put(10, UserActivityRecordFragment.class);
		fragmentLoader.put(11, UserExchangeFragment.class);
	}
}

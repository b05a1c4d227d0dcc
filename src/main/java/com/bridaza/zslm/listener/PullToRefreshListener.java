/*
 * Handles each pull gesture in four steps. It stamps both the header and the footer with the
 * current time and picks the page to load. It records the pull direction on the fragment and asks
 * the fragment to request that page. It then hands this view to the fragment's update handler, so
 * that handler can later end this view's refresh.
 */
package com.bridaza.zslm.listener;

import android.text.format.DateUtils;
import android.widget.ScrollView;

import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的手势监听器
 *
 */
public class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	
	private BaseFragment fragment;
	
	public PullToRefreshListener(BaseFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = "最近更新：" + DateUtils.formatDateTime(this.fragment.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME);
		// 下拉操作
        PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
        // A pull from the start always reloads page 1. A pull from the end asks for the next page:
        // with curr_page 3 it requests page 4.
        int page = 1;
        if(mode == PullToRefreshBase.Mode.PULL_FROM_END){
        	page = this.fragment.getCurr_page() + 1;
        	this.fragment.setUpdateMode(ConstServer.REFRESH_FROM_END);
        }else{
        	this.fragment.setUpdateMode(ConstServer.REFRESH_FROM_START);
        }
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false); //顶部
		ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false,true); //底部
		startLabels.setLastUpdatedLabel(label);
		endLabels.setLastUpdatedLabel(label);
		// Past the last page, only the footer's release text changes. requestData is still called
		// with that page number, for example 6 when total_page is 5.
		if(mode != PullToRefreshBase.Mode.PULL_FROM_START){
			if(page>this.fragment.getTotal_page()){
				label = "最后一页，没有更多数据了！";
				endLabels.setReleaseLabel(label);
			}
		}
		this.fragment.requestData(page);
		// The view is stored on the update handler only after the request is issued.
		this.fragment.getUpdateHandler().setmRefreshedView(refreshView);
	}
}

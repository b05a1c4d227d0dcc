/*
 * Ends the pull-to-refresh animation on the stored view when a message with what == 1 arrives. The
 * view must be set, by constructor or setter, before such a message is handled.
 */
package com.bridaza.zslm.handler;

import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshHandler extends Handler{
	private PullToRefreshBase<?> mRefreshedView;
	public PullToRefreshHandler(){
	}
	public PullToRefreshHandler(PullToRefreshBase<?> refreshedView){
		this.mRefreshedView = refreshedView;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what == 1 is acted on. Any other message goes straight to the base Handler.
		case 1:
			mRefreshedView.onRefreshComplete();
            break;
		}
		super.handleMessage(msg);
	}
	public PullToRefreshBase<?> getmRefreshedView() {
		return mRefreshedView;
	}
	public void setmRefreshedView(PullToRefreshBase<?> mRefreshedView) {
		this.mRefreshedView = mRefreshedView;
	}
	
}

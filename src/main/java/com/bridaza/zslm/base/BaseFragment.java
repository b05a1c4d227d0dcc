package com.bridaza.zslm.base;

import android.support.v4.app.Fragment;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.UpdateDataListener;

import java.util.List;

import org.json.JSONObject;

/**
 * A paged list page: PullToRefreshListener asks it for page 1 (updateMode 1, replace) or the next
 * page (updateMode 2, append) and hands it the view whose refresh updateHandler ends.
 */
public abstract class BaseFragment extends Fragment implements UpdateDataListener {

	protected AppApplication app = AppApplication.getInstance();
	protected int curr_page;
	protected int total_page;
	protected int updateMode;
	protected boolean isFirst = true;
	protected PullToRefreshHandler updateHandler;

	public abstract void requestData(int page);

	public List<BaseEntity> getContentList() {
		return null;
	}

	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public int getCurr_page() {
		return curr_page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public PullToRefreshHandler getUpdateHandler() {
		return updateHandler;
	}

	public void dealVolleyFailRequest(JSONObject response) {
		BaseActivity.dealVolleyFailRequest(getActivity(), response);
	}
}

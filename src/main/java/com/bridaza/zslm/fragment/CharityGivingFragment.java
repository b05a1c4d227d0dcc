/*
 * Loads charity-giving entries from the ConstServer.NEWSTDENATE endpoint into a pull-to-refresh
 * list. While no reply has been parsed yet, becoming visible sends a page-1 request; once one has,
 * becoming visible only redraws the list. Replies pass through parse, which clamps the page
 * counters and fills contentList, and then through update, which redraws the adapter and clears
 * isFirst. Rows here have no click handler.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.CharityGivingAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.CharityGivingEntity;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.PullToRefreshListener;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityGivingFragment extends BaseFragment implements UpdateDataListener  {
	private static String TAG = "NewestCharityDenateFragment";

	protected Activity activity;
	/**
	 * One listener instance, built on this fragment, is both the success and the error callback of
	 * each request.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	protected BaseAdapter mAdapter;
	/**
	 * 列表view
	 */
	protected ListView mListView;
	/**
	 * 主体内容的链表类
	 */
	protected List<BaseEntity> contentList;

	View view;

	public CharityGivingFragment() {
		updateHandler = new PullToRefreshHandler();
		contentList = new ArrayList<BaseEntity>();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * FIRSTUPDATE is set only after requestData has built its URL, which here depends on the page
	 * number rather than the mode. On later visits mAdapter may still be null if this runs before
	 * onCreateView, so it is checked first.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (isFirst) {
				requestData(1);
				setUpdateMode(ConstServer.FIRSTUPDATE);
			} else {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once; onDestroyView detaches it so it can be returned again here.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_news, null);
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view
					.findViewById(R.id.newsfragment_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.newslist);
			mAdapter = new CharityGivingAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
		}
		return view;
	}
	
	@Override
	public void requestData(int page) {
		String PATH = ConstServer.BASEURL + ConstServer.NEWSTDENATE;
		StringBuffer b = new StringBuffer();
		// Page 1 sends only the token. Later pages add paging, so page 3 gives
		// NEWSTDENATE/?access_token=T&page=3&page_list=PAGE_LIST.
		if (page == 1) {
			b.append("access_token").append("=").append(app.getAccess_token());
		} else {
			b.append("access_token").append("=").append(app.getAccess_token());
			b.append("&");
			b.append("page").append("=").append(page);
			b.append("&");
			b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
		}
		PATH += "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "requestNews");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must leave its old parent before it is reattached, since a View can have
		// only one parent.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
	
	
	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				curr_page = object.optInt("page");
				total_page = object.optInt("total_page");
				// Keeps curr_page in range: a reply saying page 5 with total_page 3 leaves
				// curr_page at 3, and a total_page of 0 sets it to 0.
				if (curr_page > total_page) {
					curr_page = total_page;
				}
				// A refresh from the start clears old rows first, so the parsed page replaces
				// them.
				if (updateMode == ConstServer.REFRESH_FROM_START) {
					contentList.clear();
					mAdapter.notifyDataSetChanged();
				}
				Object list = object.opt("list");
				// The count from parseArrays is returned unchanged.
				return CharityGivingEntity.parseArrays(list, contentList);
			} else {
				// A server error still sends message 1 outside the first load, and then hands the
				// reply to dealVolleyFailRequest.
				if (updateMode != ConstServer.FIRSTUPDATE)
					updateHandler.obtainMessage(1).sendToTarget();
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		// A failed response (parse gives -1) never reaches update, so after a failed first load the
		// next visit asks again.
		if(isFirst){
			isFirst = false;
		}
		if (length > 0) {
			mAdapter.notifyDataSetChanged();
		}
		// Outside FIRSTUPDATE, every reply that reaches update sends message 1 to the
		// pull-to-refresh handler.
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	public void onConnectError(VolleyError error) {
		// A network failure sends the same message 1, again skipped in FIRSTUPDATE.
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Returns the live list the adapter draws from, not a copy.
	 */
	public List<BaseEntity> getContentList() {
		return contentList;
	}
}

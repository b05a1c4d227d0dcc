/*
 * Shows a pull-to-refresh list of ActivityEntity items fetched from the ConstServer.ACTIVITY
 * endpoint, and opens a tapped item in Html5Activity. The first time the fragment becomes visible
 * it sends a request, and responseHandler serves as both the success and the error callback. parse
 * reads the JSON reply and appends entities to contentList, and update then redraws the adapter
 * that was built over that same list. The cached view, curr_page, total_page and updateMode carry
 * state between these calls, and updateHandler gets message 1 after loads and failures outside
 * FIRSTUPDATE.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.Html5Activity;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.ActivityAdapter;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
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

public class ActivityFragment extends BaseFragment implements UpdateDataListener {
	private static String TAG = "BuddhistActivityFragment";
	
	protected Activity activity;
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

	/**
	 * Inflated once and reused on later onCreateView calls, so the list, its adapter and its
	 * listeners outlive a destroyed view.
	 */
	View view;

	/**
	 * The list is created before any view exists, so the adapter and parse both work on this one
	 * instance.
	 */
	public ActivityFragment() {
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
	 * isFirst is cleared as soon as the request is sent, so a failed first load is not asked for
	 * again on later visits. requestData runs before updateMode is set to 0 here, so its query is
	 * built from the mode held at that moment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (isFirst) {
				requestData(1);
				curr_page = 1;
				updateMode = 0;
				isFirst = false;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_news, null);
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view
					.findViewById(R.id.newsfragment_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.newslist);
			// The adapter reads contentList directly, so rows that parse appends appear after
			// notifyDataSetChanged without a new list being handed over.
			mAdapter = new ActivityAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each entry is cast to ActivityEntity, so contentList must hold only what
					// ActivityEntity.parseArrays put there. The title, detail and share fields go
					// into an Html5Entity, and the full entity is sent too, under activity_entity.
					ActivityEntity entity = (ActivityEntity)contentList.get(position);
					Html5Entity html = new Html5Entity();
					html.setTitle(entity.getTitle());
					html.setDetail_url(entity.getDetail_url());
					html.setShare_content(entity.getShare_content());
					html.setShare_img(entity.getShare_img());
					html.setShare_url(entity.getShare_url());
					html.setShare_title(entity.getShare_title());
					Intent intent = new Intent(activity,Html5Activity.class);
					intent.putExtra("html", html);
					intent.putExtra("activity_entity", entity);
					intent.putExtra("type", Html5Type.FOCUSREG);
					startActivity(intent);
				}
			});
			
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so the reused view is removed from its container here;
		// returning it again from the next onCreateView would otherwise throw.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void requestData(int page) {
		String PATH = ConstServer.BASEURL + ConstServer.ACTIVITY;
		StringBuffer b = new StringBuffer();
		// The branch follows updateMode, not page: FIRSTUPDATE sends only the token. Any other
		// mode adds paging, so page 2 gives ACTIVITY/?access_token=T&page=2&page_list=PAGE_LIST.
		if (updateMode == ConstServer.FIRSTUPDATE) {
			b.append("access_token").append("=")
					.append(app.getAccess_token());
		} else {
			b.append("access_token").append("=")
					.append(app.getAccess_token());
			b.append("&");
			b.append("page").append("=").append(page);
			b.append("&");
			b.append("page_list").append("=")
					.append(ConstServer.PAGE_LIST);
		}
		PATH += "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "requestBuddhistAcitvity");
	}

	@Override
	public int parse(JSONObject response) {
		try {
			// optInt gives 0 for a missing errcode, so a reply without one takes the success
			// branch.
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				curr_page = object.optInt("page");
				total_page = object.optInt("total_page");
				// A refresh from the start empties the list and redraws before parsing, so the new
				// page replaces the old rows instead of being added after them.
				if (updateMode == ConstServer.REFRESH_FROM_START) {
					contentList.clear();
					mAdapter.notifyDataSetChanged();
				}
				Object list = object.opt("list");
				int result = ActivityEntity.parseArrays(list, contentList);
				System.out.println(result);
				return result;
			} else {
				// A server error still sends message 1 unless this is the first load, and the
				// reply then goes to dealVolleyFailRequest; parse returns -1 here, as it does on a
				// JSONException.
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
		// Only a positive length redraws the list. Message 1 is still sent outside FIRSTUPDATE
		// even when nothing was added.
		if (length > 0) {
			mAdapter.notifyDataSetChanged();
		}
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	public void onConnectError(VolleyError error) {
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in the adapter.
	 */
	public List<BaseEntity> getContentList() {
		return contentList;
	}
}

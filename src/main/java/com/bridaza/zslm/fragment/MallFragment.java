/*
 * Shows a pull-to-refresh list of mall products, fetched page by page from the server, and opens a
 * tapped product in Html5Activity. The first time the fragment becomes visible it sends a request.
 * The JSON reply goes through responseHandler into parse, which fills contentList, and then into
 * update, which refreshes the adapter. updateMode decides whether parse clears the list first and
 * whether update and the error paths signal the pull-to-refresh handler.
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
import com.bridaza.zslm.adapter.MallProductAdapter;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.MallProductEntity;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.PullToRefreshListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends BaseFragment{

	/**
	 * Prefix of the tag given to each queued request.
	 */
	private static String TAG = "MallFragment";
	
	/**
	 * This one list is shared by parse, the adapter and getContentList. It is only cleared and
	 * appended to, never replaced, so the adapter always reads the current data.
	 */
	protected List<BaseEntity> contentList;

	protected ListView mListView;

	protected BaseAdapter mAdapter;
	
	protected Activity activity;
	
	/**
	 * Passed as both the success listener and the error listener of every request this fragment
	 * sends.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	/**
	 * Inflated once and returned again by later onCreateView calls, so the list, adapter and
	 * listeners are set up only once.
	 */
	View view;

	public MallFragment() {
		// Created in the constructor so they exist before any lifecycle callback runs, including
		// setUserVisibleHint.
		updateHandler = new PullToRefreshHandler();
		contentList = new ArrayList<BaseEntity>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Loads lazily: only the first time the fragment becomes visible. isFirst stops later
		// visibility changes from fetching again.
		if(isVisibleToUser && isFirst){
			// Page 0 takes the else branch of requestData, so the request sends page=0 together
			// with page_list.
			requestData(0);
			updateMode = 0;
			isFirst = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			// Inflated with no parent. onDestroyView detaches it, so this cached view can be
			// attached again later.
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_news, null);
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.newsfragment_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.newslist); // 内容列表
			// The adapter is built on contentList itself, so notifyDataSetChanged is enough after
			// parse changes the list.
			mAdapter = new MallProductAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes contentList directly because that list backs the
						// adapter. The cast requires every element to be a MallProductEntity.
						MallProductEntity entity = (MallProductEntity)contentList.get(position);
						
						// Copies the title, detail URL and share fields into the page descriptor.
						// The product itself also travels as score_entity.
						Html5Entity html = new Html5Entity();
						html.setTitle(entity.getTitle());
						html.setDetail_url(entity.getDetail_url());
						html.setShare_content(entity.getShare_content());
						html.setShare_img(entity.getShare_img());
						html.setShare_url(entity.getShare_url());
						html.setShare_title(entity.getShare_title());
						
						Intent intent = new Intent(activity, Html5Activity.class);
						intent.putExtra("html", html);
						intent.putExtra("score_entity", entity);
						intent.putExtra("type", Html5Type.SCORE);
						startActivity(intent);
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so the cached view is removed from its container here.
		// This lets the next onCreateView return it without an error.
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
		String PATH = ConstServer.BASEURL + ConstServer.MALL_PRODUCT;

		StringBuffer b = new StringBuffer();
		// Page 1 sends only the token, e.g. "/?access_token=T". Any other page adds more fields,
		// e.g. "/?access_token=T&page=2&page_list=N".
		if(page==1){
			b.append("access_token").append("=").append(
					app.getAccess_token());
		}else{
			b.append("access_token").append("=").append(
					app.getAccess_token());
			b.append("&");
			b.append("page").append("=").append(page);
			b.append("&");
			b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
		}

		PATH = PATH + "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext() ,PATH, responseHandler, responseHandler);

		app.addToRequestQueue(req, TAG + "request mall product");

	}

	@Override
	public int parse(JSONObject response) {
		try {
			// optInt yields 0 when errcode is absent, so a reply without it is treated as success.
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				curr_page = object.optInt("page");
				total_page = object.optInt("total_page");
				// Clamps the page the server reports, e.g. page 5 with total_page 3 becomes 3.
				if(curr_page > total_page){
					curr_page = total_page;
				}
				
				Object list = object.opt("list");
				
				// A refresh from the start drops the old items and tells the adapter at once,
				// before new items are appended.
				if(updateMode == ConstServer.REFRESH_FROM_START){
					contentList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Returns the count parseArrays reports for the items it appended to contentList.
				return MallProductEntity.parseArrays(list,contentList);
			} else {
				// On a server error, message 1 still goes to the pull-to-refresh handler unless
				// this is the first load.
				if (updateMode != ConstServer.FIRSTUPDATE) {
					updateHandler.obtainMessage(1).sendToTarget();
				}
				dealVolleyFailRequest(response);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// -1 marks a server error or a JSON failure.
		return -1;
	}

	@Override
	public void update(int length) {
		if (isFirst) {
			isFirst = false;
		}
		// A length of 0 or -1 leaves the adapter untouched.
		if (0 < length) {
			mAdapter.notifyDataSetChanged();
		}
		// Message 1 goes to the pull-to-refresh handler in every mode except FIRSTUPDATE.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}
	
	@Override
	public void onConnectError(VolleyError error) {
		if (updateMode != ConstServer.FIRSTUPDATE) {
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public List<BaseEntity> getContentList() {
		return contentList;
	}
}

/*
 * Shows the current user's donation records as a paged pull-to-refresh list, with an empty-state
 * view when there are none. Tapping a record opens it in Html5Activity as a donation page. Every
 * onCreateView call requests page 1 in FIRSTUPDATE mode. The reply goes through responseHandler to
 * parse, which replaces or extends contentList, and then to update, which switches between the
 * list and the empty view.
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
import com.bridaza.zslm.adapter.UserMeritDonateAdapter;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.UserMeritDonateEntity;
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

public class MineDonateFragment extends BaseFragment implements UpdateDataListener{

	private static String TAG = "MineDonationFragment";
	
	/**
	 * Shown instead of the list when contentList is empty at update time.
	 */
	protected View emptyView;
	/**
	 * Backs the adapter and is returned by getContentList. It is only cleared and appended to,
	 * never replaced.
	 */
	protected List<BaseEntity> contentList;

	protected ListView mListView;

	protected BaseAdapter mAdapter;
	
	protected Activity activity;
	
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	View view;

	public MineDonateFragment() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only inflation and listener setup are guarded. The request below runs on every
		// onCreateView, so page 1 is fetched again each time the view is recreated.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_mine_donation, null);
			emptyView = view.findViewById(R.id.mine_empty_ll);
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.mine_tab_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.mine_merit_list); // 内容列表
			mAdapter = new UserMeritDonateAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position indexes contentList directly because that list backs the
						// adapter. The cast requires every element to be a UserMeritDonateEntity.
						UserMeritDonateEntity entity = (UserMeritDonateEntity)contentList.get(position);
						Intent intent = new Intent(activity, Html5Activity.class);
						
						Html5Entity html = new Html5Entity();
						html.setTitle(entity.getName());
						html.setDetail_url(entity.getDetail_url());
						html.setShare_content(entity.getShare_content());
						html.setShare_img(entity.getShare_img());
						html.setShare_url(entity.getShare_url());
						html.setShare_title(entity.getShare_title());
						
						intent.putExtra("html", html);
						// The id is sent as a String, e.g. 42 becomes "42". The type extra marks
						// the page as a donation.
						intent.putExtra("temple_id", entity.getId()+"");
						intent.putExtra("temple_name", entity.getName());
						intent.putExtra("temple_pic", entity.getPic());
						intent.putExtra("temple_money", entity.getMoney());
						intent.putExtra("type", Html5Type.DONATE);
						startActivity(intent);
				}
			});
		}
		requestData(1);
		setUpdateMode(ConstServer.FIRSTUPDATE);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view lets the next onCreateView return it without an error about an
		// existing parent.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void requestData(int page) {
		String PATH = ConstServer.BASEURL + ConstServer.USERDONATE;

		StringBuffer b = new StringBuffer();
		// Every page sends token, page and page_list, e.g. "/?access_token=T&page=2&page_list=N".
		b.append("access_token").append("=").append(
				app.getAccess_token());
		b.append("&");
		b.append("page").append("=").append(page);
		b.append("&");
		b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
		
		PATH = PATH + "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext() ,PATH, responseHandler, responseHandler);

		app.addToRequestQueue(req, TAG + "requestNews");

	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				curr_page = object.optInt("page");             //当前页数
				total_page = object.optInt("total_page");    // 总页数
				// Clamps the reported page, e.g. page 3 with total_page 1 becomes 1.
				if(curr_page > total_page){
					curr_page = total_page;
				}
				
				// Only REFRESH_FROM_END appends. Every other mode, FIRSTUPDATE included, clears
				// the list first, so page 1 replaces the old records.
				if(updateMode != ConstServer.REFRESH_FROM_END){
					contentList.clear();
				}
				
				Object list = object.opt("list");
				// Returns the count parseArrays reports for the records it appended.
				return  UserMeritDonateEntity.parseArrays(list, contentList);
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
		// The list size, not length, picks the list or the empty view. When the list is empty the
		// adapter is not notified, because the list is hidden.
		if (contentList.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}else{
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// Message 1 goes to the pull-to-refresh handler in every mode except FIRSTUPDATE.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}
	
	@Override
	public void onConnectError(VolleyError error) {
		// A network failure sends the same message 1 and leaves the list and views unchanged.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public List<BaseEntity> getContentList() {
		return contentList;
	}
}

/*
 * Lists classic books from the ConstServer.CLASSIC_BOOK endpoint in a pull-to-refresh list. On a
 * tap it posts the book's page to the default EventBus as a ToHtmlFragmentEvent and starts no
 * activity itself. Becoming visible while isFirst holds sends a page-1 request; parse then fills
 * contentList and clamps curr_page, and update redraws the adapter and clears isFirst. The cached
 * view, contentList, curr_page, total_page and updateMode are shared across these calls, and
 * updateHandler gets message 1 after loads and failures outside FIRSTUPDATE.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.ClassicBookAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.ClassicBookEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.PullToRefreshListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassicBookFragment extends BaseFragment {
	private static String TAG = "ClassiBookFragment";
	
	protected Activity activity;
	/**
	 * One listener, built on this fragment, is passed as both the success and the error callback.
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

	/**
	 * The list exists before any view, so the adapter and parse share this one instance.
	 */
	public ClassicBookFragment() {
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
	 * No updateMode is set here, so parse and update act on whichever mode is current when the
	 * reply comes.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (isFirst) {
				// The first load asks for page 1, which sends only the token.
				requestData(1);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once; later calls return the cached view with its adapter and listeners.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_news, null);
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view
					.findViewById(R.id.newsfragment_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.newslist);
			mAdapter = new ClassicBookAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each entry is cast to ClassicBookEntity, so contentList must hold only what
					// ClassicBookEntity.parseArrays added. Its title, detail and share fields are
					// copied into an Html5Entity.
					ClassicBookEntity entity = (ClassicBookEntity)contentList.get(position);
					Html5Entity html = new Html5Entity();
					html.setTitle(entity.getTitle());
					html.setDetail_url(entity.getDetail_url());
					html.setShare_content(entity.getShare_content());
					html.setShare_img(entity.getShare_img());
					html.setShare_url(entity.getShare_url());
					html.setShare_title(entity.getShare_title());
					// The arguments 0 and 5 are passed as they stand. Subscribers to
					// ToHtmlFragmentEvent on the default bus decide what is shown.
					ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 5, html);
					EventBus.getDefault().post(event);
				}
			});
			
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so the reused view leaves its container here before the
		// next onCreateView returns it.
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
		String PATH = ConstServer.BASEURL + ConstServer.CLASSIC_BOOK;
		StringBuffer b = new StringBuffer();
		// Later pages add paging, so page 2 gives
		// CLASSIC_BOOK/?access_token=T&page=2&page_list=PAGE_LIST.
		if (page == 1) {
			b.append("access_token").append("=").append(app.getAccess_token());
		} else {
			b.append("access_token").append("=").append(app.getAccess_token());
			b.append("&");
			b.append("page").append("=").append(page);
			b.append("&");
			b.append("page_list").append("=")
					.append(ConstServer.PAGE_LIST);
		}
		PATH += "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "request classic books");
	}

	@Override
	public int parse(JSONObject response) {
		try {
			// optInt returns 0 for a missing errcode, so such a reply counts as success.
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				curr_page = object.optInt("page");
				total_page = object.optInt("total_page");
				// A reply claiming page 4 with total_page 2 leaves curr_page at 2.
				if (curr_page > total_page) {
					curr_page = total_page;
				}
				// A refresh from the start empties the list before parsing, so the reply replaces
				// the rows instead of being added after them.
				if (updateMode == ConstServer.REFRESH_FROM_START) {
					contentList.clear();
					mAdapter.notifyDataSetChanged();
				}
				Object list = object.opt("list");
				return ClassicBookEntity.parseArrays(list, contentList);
			} else {
				// A server error still sends message 1 outside the first load, hands the reply to
				// dealVolleyFailRequest, and then returns -1.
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
		// Cleared on any parsed response, even an empty one, which ends the repeated requests on
		// becoming visible.
		if (isFirst) {
			isFirst = false;
		}
		// Only a positive length redraws the list; message 1 still goes out outside FIRSTUPDATE.
		if (length > 0) {
			mAdapter.notifyDataSetChanged();
		}
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	@Override
	public void onConnectError(VolleyError error) {
		// A network failure sends message 1 as well, except in FIRSTUPDATE.
		if (updateMode != ConstServer.FIRSTUPDATE)
			updateHandler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<BaseEntity> getContentList() {
		return contentList;
	}
}

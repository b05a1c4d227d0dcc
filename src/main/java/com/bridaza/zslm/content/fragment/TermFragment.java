/*
 * Shows a paged list of articles of one type with pull-to-refresh. A pull from the top reloads
 * page 1, and a pull from the bottom asks for the page after the last one received. updateMode
 * records what started the current request (0 first load, 1 top pull, 2 bottom pull) and is read
 * by parse, update and onConnectError. page and total_page come from each reply and decide the
 * next page number. Tapping an item posts a ToHtmlFragmentEvent built from that article;
 * UpdateTermEvent switches the fragment to another type and starts over.
 */
package com.bridaza.zslm.content.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.TermAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.TermEntity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.UpdateTermEvent;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TermFragment extends BasicFragment implements UpdateDataListener {

	private static String TAG = "TermFragment";

	private View view;
	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Group and tab sent back in the NavBackEvent from the back button.
	 */
	private int lastGroup = 0;
	private int lastTab = 0;
	private AppApplication app = AppApplication.getInstance();
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	TextView title;
	String name;
	int type;
	private List<BaseEntity> contentList = new ArrayList<BaseEntity>();
	/**
	 * Receives the pulled view in onRefresh, then message 1 when a request started by a pull ends.
	 */
	private PullToRefreshHandler refreshHandler = new PullToRefreshHandler();
	protected int updateMode;
	/**
	 * Last page number reported by the server, kept no higher than total_page; a bottom pull
	 * requests page + 1.
	 */
	int page;
	int total_page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			name = bundle.getString("name");
			type = bundle.getInt("type");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		updateMode = 0;
		requestData(type, 1);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(UpdateTermEvent event) {
		Bundle bundle = event.data;
		if (bundle != null) {
			name = bundle.getString("name");
			type = bundle.getInt("type");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		// update ui
		title.setText(name);

		// update data
		contentList.clear();
		// Relies on view and title already existing. It rebuilds the adapter over the now-empty
		// list before page 1 is requested again in mode 0.
		initView();
		updateMode = 0;
		requestData(type, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_term, null);
			initView();
		}
		return view;
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.activity_term_name);
		title.setText(name);
		mListView = (ListView) view.findViewById(R.id.activity_term_list);
		mAdapter = new TermAdapter(getActivity(), contentList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row is cast to TermEntity; its title, detail and share fields are copied
				// into an Html5Entity that travels in the posted event.
				TermEntity entity = (TermEntity) contentList.get(position);
				Html5Entity html = new Html5Entity();
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 3, html);
				EventBus.getDefault().post(event);
			}
		});

		ImageButton btnBack = (ImageButton) view
				.findViewById(R.id.activity_term_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new NavBackEvent(lastGroup, lastTab));
			}
		});

		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.term_list_scroll);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = "最近更新："
						+ DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_ABBREV_ALL
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_SHOW_TIME);

				// Do work to refresh the list here.
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				// Any pull other than PULL_FROM_END reloads page 1. For example, with page 2 of 5
				// shown, a bottom pull asks for page 3 in mode 2, while a top pull asks for page 1
				// in mode 1.
				int currPage = 1;
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					currPage = page + 1;
					updateMode = 2;
				} else {
					updateMode = 1;
				}

				// Update the LastUpdatedLabel
				ILoadingLayout header = refreshView.getLoadingLayoutProxy(true,
						false);
				ILoadingLayout footer = refreshView.getLoadingLayoutProxy(
						false, true);
				header.setLastUpdatedLabel(label);
				footer.setLastUpdatedLabel(label);

				// On a bottom pull past the end, only the footer's release label changes to a
				// last-page notice; for example, page 4 of 4 gives currPage 5. The request is
				// still sent, and parse clamps page back to total_page.
				if (mode != PullToRefreshBase.Mode.PULL_FROM_START && currPage > total_page) {
					label = "最后一页，没有更多数据了！";
					footer.setReleaseLabel(label);
				}

				// 重新请求数据
				requestData(type, currPage);
				// Handing over the view lets the later message 1 from update or onConnectError act
				// on the view that was pulled.
				refreshHandler.setmRefreshedView(refreshView);
			}
		});
	}

	/**
	 * page_list sets the page size from ConstServer.PAGE_LIST; for example, type 2 and page 3 give
	 * "/?access_token=T&type=2&page=3&page_list=" followed by that constant.
	 */
	private void requestData(int type, int page) {
		String PATH = ConstServer.BASEURL + ConstServer.CULTRUEARTICLE;
		StringBuffer b = new StringBuffer();
		b.append("access_token").append("=")
				.append(app.getAccess_token());
		b.append("&type=").append(type);
		b.append("&page=").append(page);
		b.append("&page_list=").append(ConstServer.PAGE_LIST);
		PATH = PATH + "/?" + b.toString();
		JsonObjectRequest req = new JsonObjectRequest(getActivity(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "request data");
	}

	@Override
	public void onConnectError(VolleyError error) {
		// After a pull, the same stop message as in update is sent even when the request fails, so
		// the pulled view is not left refreshing.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			refreshHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject jobj = response.optJSONObject("data");
				page = jobj.optInt("page");
				// total_page defaults to 0 when the reply lacks it.
				total_page = jobj.optInt("total_page", 0);
				// For example, a reply with page 6 and total_page 5 stores 5, so the next bottom
				// pull asks for 6 again rather than 7.
				if (page > total_page) {
					page = total_page; // 防止上拉点击多次，但没数据时，page的累计
				}
				// The list is cleared only when updateMode equals ConstServer.REFRESH_FROM_START;
				// in any other mode the parsed rows are added after the existing ones.
				if (updateMode == ConstServer.REFRESH_FROM_START) {
					contentList.clear();
				}
				Object culture = jobj.opt("list");
				// Returns TermEntity.parseArrays' result. A nonzero errcode goes to
				// dealVolleyFailRequest and, like a caught JSONException, ends in -1.
				return TermEntity.parseArrays(culture, contentList);
			} else {
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		mAdapter.notifyDataSetChanged();
		if (updateMode != ConstServer.FIRSTUPDATE) {
			// stop the pull-to-refresh animation
			refreshHandler.obtainMessage(1)
					.sendToTarget();
		}
	}

}

/*
 * Shows a paged list of the entries in one category, identified by the cid string, under a title
 * taken from the arguments or from an UpdateCultureCategoryListEvent. The first page is requested
 * on creation; a pull from the start of the PullToRefreshScrollView asks for page 1 again, and a
 * pull from the end asks for the page after the last one loaded. updateMode records which of these
 * is pending, so parse knows whether to clear the list and update and onConnectError know whether
 * to signal refreshHandler. A row click turns the entry into an Html5Entity and posts a
 * ToHtmlFragmentEvent.
 */
package com.bridaza.zslm.content.fragment;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.DetailCategoryAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.DetailCateEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.UpdateCultureCategoryListEvent;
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

public class CultureCategoryListFragment extends BasicFragment implements UpdateDataListener {
	
	private static String TAG = "CultureCategoryListFragment";

	private TextView title;
	private ListView listView;

	private int lastGroup = 0;
	private int lastTab = 0;

	private View btnBack;
	private View view;

	private String cid;
	private String name;

	private VolleyResponseListener responseHandler = new VolleyResponseListener(this);
	private List<BaseEntity> contentList = new ArrayList<BaseEntity>();
	private BaseAdapter adapter;

	private PullToRefreshHandler refreshHandler = new PullToRefreshHandler();
	private AppApplication app = AppApplication.getInstance();

	// 0 = initial load, 1 = pull-down refresh, 2 = load next page
	protected int updateMode;
	/**
	 * The last page the server reported, clamped so that it is never above total_page.
	 */
	private int page;
	/**
	 * Defaults to 0 when the response leaves it out.
	 */
	private int total_page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			cid = bundle.getString("cid");
			name = bundle.getString("name");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}

		EventBus.getDefault().register(this);
		// The list rows stay empty until the view exists and a response arrives; the request needs
		// only cid.
		requestData(1);
		updateMode = 0;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * EventBus runs this on the main thread to point the reused fragment at another category,
	 * reloading from page 1.
	 */
	public void onEventMainThread(UpdateCultureCategoryListEvent event) {
		Bundle bundle = event.data;
		if (bundle != null) {
			cid = bundle.getString("cid");
			name = bundle.getString("name");
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		// The list must be cleared here because updateMode 0 does not clear it in parse, and the
		// first page would otherwise be added to the old entries.
		contentList.clear();
		initView();
		requestData(1);
		updateMode = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_culture_category_list, null);
			initView();
		}
		return view;
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.culture_category_activity_list_title);
		// Runs again on each update event, so a new name shows up in the title.
		title.setText(name);
		listView = (ListView) view.findViewById(R.id.culture_category_activity_list_list);
		adapter = new DetailCategoryAdapter(getActivity(), contentList);
		listView.setAdapter(adapter);
		listView.setFocusable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The rows are DetailCateEntity objects, because only DetailCateEntity.parseArrays
				// fills contentList.
				DetailCateEntity entity = (DetailCateEntity)contentList.get(position);
				Html5Entity html = new Html5Entity();
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(6, -1, html);
				EventBus.getDefault().post(event);
			}
		});

		
		btnBack = view.findViewById(R.id.culture_category_activity_list_backbtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavBackEvent event = new NavBackEvent(lastGroup, lastTab);
				EventBus.getDefault().post(event);
			}
		});

		PullToRefreshScrollView scrollView = (PullToRefreshScrollView) view.findViewById(R.id.culture_list_scroll);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// Both the start and end loading layouts get this current-time label on every
				// pull.
				String label = "最近更新：" + DateUtils.formatDateTime(
						getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				// A pull from the start reloads page 1; only a pull from the end moves on, for
				// example from page 2 to page 3.
				int page = 1;
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
					page = CultureCategoryListFragment.this.page + 1;
					updateMode = 2;
				} else {
					updateMode = 1;
				}
				ILoadingLayout startLabels = refreshView
						.getLoadingLayoutProxy(true, false);
				ILoadingLayout endLabels = refreshView
						.getLoadingLayoutProxy(false, true);
				startLabels.setLastUpdatedLabel(label);
				endLabels.setLastUpdatedLabel(label);
				// When the next page lies past total_page, only the release label of the end
				// layout changes; the request is still sent. For example, with page 3 of 3 a pull
				// from the end requests page 4.
				if (mode != PullToRefreshBase.Mode.PULL_FROM_START && page > total_page) {
					label = "最后一页，没有更多数据了！";
					endLabels.setReleaseLabel(label);
				}
				requestData(page);
				// The pulled view is handed to refreshHandler so that the message sent from update
				// or onConnectError can act on it.
				refreshHandler.setmRefreshedView(refreshView);
			}
		});

	}

	/**
	 * Does nothing while cid is null, so a missing cid argument means no list is loaded.
	 */
	private void requestData(int page) {
		if (cid != null) {
			String PATH = ConstServer.BASEURL + ConstServer.DETAILZONG;
			StringBuffer b = new StringBuffer();
			b.append("access_token").append("=").append(app.getAccess_token());
			b.append("&cid=").append(cid);
			// Page size comes from ConstServer.PAGE_LIST, so each pull from the end asks for one
			// more block of that size.
			b.append("&page=").append(page);
			b.append("&page_list=").append(ConstServer.PAGE_LIST);
			PATH = PATH + "/?" + b.toString();
			JsonObjectRequest req = new JsonObjectRequest(
					getActivity(),
					PATH,
					responseHandler, responseHandler);
			app.addToRequestQueue(req, TAG	+ "request data");
		}
	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				this.page = object.optInt("page");
				this.total_page = object.optInt("total_page", 0);
				// With page 5 and total_page 3 the stored page becomes 3; with total_page missing
				// it becomes 0, and the next pull from the end then asks for page 1.
				if (this.page > this.total_page) {
					this.page = this.total_page;
				}
				// Only the mode equal to REFRESH_FROM_START replaces the rows; the other modes
				// append the new page to the existing list.
				if (updateMode == ConstServer.REFRESH_FROM_START) {
					contentList.clear();
				}
				Object detail = object.opt("list");
				return DetailCateEntity.parseArrays(detail, contentList);
			}
			else {
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		adapter.notifyDataSetChanged();
		// The initial load has no pulled view, so refreshHandler is signalled only after a pull.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			refreshHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public void onConnectError(VolleyError error) {
		// Also signalled on a connection error, so a pull gets the same message whether the
		// request succeeded or failed.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			refreshHandler.obtainMessage(1).sendToTarget();
		}
	}
}

/*
 * Shows the user's activity records in two tabs, one for activities joined and one for activities
 * followed. A single request in onCreate returns both sets plus a count. parse fills joinList and
 * followList, and update shows the count and the list for the selected tab. Each tab has its own
 * ListView and adapter, and only one of the two lists or the shared empty view is visible at a
 * time, chosen from the tab position by changeView on a tab switch and by update after a reply.
 * Tapping a record opens Html5Activity for it.
 */
package com.bridaza.zslm.content.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.Html5Activity;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.UserActivityRecordAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.view.TabIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivityRecordFragment extends BasicFragment implements
		UpdateDataListener {

	private static String TAG = "my activity";

	private View view;
	/**
	 * Group and tab sent back in the NavBackEvent from the back button.
	 */
	private int lastGroup = 0;
	private int lastTab = 0; // 标识来自的tab项

	/**
	 * Tab indices in the order the tabs are added in initView: REG for the joined list, FOCUS for
	 * the followed one.
	 */
	private static final int REG = 0;
	private static final int FOCUS = 1;
	/**
	 * Starts at 0, the REG tab, and is changed only by the tab listener; update reads it to decide
	 * which list to show when a reply arrives.
	 */
	private int curr_position; // 当前选择的子tab项标识

	private TabIndicatorView pagerIndocator;
	private ListView joinListView;
	protected BaseAdapter joinAdapter;

	private ListView followListView;
	protected BaseAdapter followAdapter;

	/**
	 * These two lists back the two adapters and are filled by parse.
	 */
	protected List<BaseEntity> joinList = new ArrayList<BaseEntity>();
	protected List<BaseEntity> followList = new ArrayList<BaseEntity>();

	VolleyResponseListener responseHandler = new VolleyResponseListener(this);
	protected AppApplication app = AppApplication.getInstance();

	private TextView countText;
	private String count;

	private View emptyView;
	private TextView emptyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
		}
		// Nothing from the bundle goes into the request; it depends only on the access token.
		requestData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.activity_mine_activity, null);
			initView();
		}
		return view;
	}

	private void initView() {
		pagerIndocator = (TabIndicatorView) view
				.findViewById(R.id.mine_activity_indicator);

		List<String> tabs = new ArrayList<String>();
		tabs.add("参加记录");
		tabs.add("关注记录");
		// The two labels mean join records and follow records, matching indices 0 and 1.
		pagerIndocator.setupLayout(tabs);
		pagerIndocator
				.setOnIndicateChangeListener(new TabIndicatorView.OnIndicateChangeListener() {

					@Override
					public void onTabChanged(int position) {
						curr_position = position;
						changeView(position);
					}
				});

		countText = (TextView) view.findViewById(R.id.mine_activity_total);

		View back = view.findViewById(R.id.mine_activity_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new NavBackEvent(lastGroup, lastTab));
			}
		});

		emptyView = view.findViewById(R.id.mine_empty_ll);
		emptyText = (TextView) view.findViewById(R.id.mine_empty_text);

		// Both list views and the empty view must be found before a tab is selected, because
		// changeView sets the visibility of all three.
		initJoin();
		initFollow();

		pagerIndocator.setCurrentTab(REG);
	}

	/**
	 * Shows exactly one of three views: the current tab's list when it has rows, otherwise the
	 * empty view with a no-records text. Any position other than REG counts as the follow tab. The
	 * shown list's adapter is notified so it matches its data.
	 */
	private void changeView(int position) {
		if (position == REG) {
			if (joinList.isEmpty()) {
				followListView.setVisibility(View.GONE);
				joinListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无记录");
			} else {
				followListView.setVisibility(View.GONE);
				joinListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				joinAdapter.notifyDataSetChanged();
			}
		} else {
			if (followList.isEmpty()) {
				followListView.setVisibility(View.GONE);
				joinListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无记录");
			} else {
				followListView.setVisibility(View.VISIBLE);
				followAdapter.notifyDataSetChanged();
				joinListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private void initJoin() {
		joinListView = (ListView) view.findViewById(R.id.mine_reg_list);
		joinAdapter = new UserActivityRecordAdapter(getActivity(), joinList);
		joinListView.setAdapter(joinAdapter);
		joinListView.setFocusable(false);
		joinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are cast to ActivityEntity. The entity goes to Html5Activity both as it is
				// and copied into an Html5Entity, with type Html5Type.FOCUSREG; the follow list's
				// handler does the same.
				ActivityEntity entity = (ActivityEntity) joinList.get(position);
				Html5Entity html = new Html5Entity();
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				Intent intent = new Intent(getActivity(), Html5Activity.class);
				intent.putExtra("html", html);
				intent.putExtra("activity_entity", entity);
				intent.putExtra("type", Html5Type.FOCUSREG);
				UserActivityRecordFragment.this.startActivity(intent);
			}
		});
	}

	private void initFollow() {
		followListView = (ListView) view.findViewById(R.id.mine_focus_list);
		followAdapter = new UserActivityRecordAdapter(getActivity(), followList);
		followListView.setAdapter(followAdapter);
		followListView.setFocusable(false);
		followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ActivityEntity entity = (ActivityEntity) followList
						.get(position);
				Html5Entity html = new Html5Entity();
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				Intent intent = new Intent(getActivity(), Html5Activity.class);
				intent.putExtra("html", html);
				intent.putExtra("activity_entity", entity);
				intent.putExtra("type", Html5Type.FOCUSREG);
				UserActivityRecordFragment.this.startActivity(intent);
			}
		});
	}

	/**
	 * The request carries only the access token, for example BASEURL + USERACTIVITY +
	 * "/?access_token=T".
	 */
	public void requestData() {
		String PATH = ConstServer.BASEURL + ConstServer.USERACTIVITY;
		StringBuffer b = new StringBuffer();
		b.append("access_token").append("=")
				.append(app.getAccess_token());

		PATH = PATH + "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getActivity(), PATH,
				responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "request data");
	}

	@Override
	public void onConnectError(VolleyError error) {
	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject jobj = response.optJSONObject("data");
				// count is kept as the server's text, not a number, and shown as it is by update.
				count = jobj.optString("count");
				{
					// The "join" array fills joinList and the "follow" array fills followList,
					// each through ActivityEntity.parseArrays.
					Object joinlist = jobj.opt("join");
					ActivityEntity.parseArrays(joinlist, joinList);
				}
				{
					Object followlist = jobj.opt("follow");
					ActivityEntity.parseArrays(followlist, followList);
				}
				// Success returns 1 whatever the list sizes. A nonzero errcode goes to
				// dealVolleyFailRequest and ends in -1, as does a caught JSONException.
				return 1;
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
		// The count goes on a second line; for example, count "3" shows 活动 (activities) above 3.
		countText.setText("活动\n" + count);
		// Applies the same visibility rule as changeView to whichever tab is selected when the
		// reply arrives.
		if (curr_position == REG) {
			if (joinList.isEmpty()) {
				joinListView.setVisibility(View.GONE);
				followListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无记录");
			} else {
				joinListView.setVisibility(View.VISIBLE);
				followListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				joinAdapter.notifyDataSetChanged();
			}
		} else {
			if (followList.isEmpty()) {
				joinListView.setVisibility(View.GONE);
				followListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText("暂无记录");
			} else {
				joinListView.setVisibility(View.GONE);
				followListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				followAdapter.notifyDataSetChanged();
			}
		}
	}

}

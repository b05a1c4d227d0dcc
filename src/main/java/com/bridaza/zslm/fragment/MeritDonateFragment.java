/*
 * Shows two lists of temples from one paged request: the reply's "donated" array and its "list"
 * array, each with its own adapter. Tapping a temple opens it in Html5Activity with its id, name,
 * picture and amount. The first onCreateView inflates the layout and requests page 1. The reply
 * goes through responseHandler to parse, which fills both lists, and then to update, which shows
 * or hides the donated section and refreshes the adapters.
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
import com.bridaza.zslm.adapter.MeritDenateAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.MeritDenateEntity;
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

public class MeritDonateFragment extends BaseFragment implements UpdateDataListener{

	private static String TAG = "MeritDenateFragment";
	
	/**
	 * Wrapper around the donated list. update hides it while that list is empty.
	 */
	View donatedTemple_ll;
	protected ListView mDenotedTempleView, mLocalTempleView;
	protected BaseAdapter mDenotedAdapter, mLocalAdapter;
	/**
	 * Both lists are created once in the constructor and are only cleared or appended to, because
	 * each adapter keeps a reference to its list.
	 */
	protected List<BaseEntity> mDenotedTempleList;
	protected List<BaseEntity> mLocalTempleList;
	
	protected Activity activity;
	
	/**
	 * Supplies the access token and the request queue that requestData uses.
	 */
	AppApplication app = AppApplication.getInstance();
	/**
	 * Serves as both the success and the error listener of each request.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);
	View view;

	public MeritDonateFragment() {
		updateHandler = new PullToRefreshHandler();
		mDenotedTempleList = new ArrayList<BaseEntity>();
		mLocalTempleList = new ArrayList<BaseEntity>();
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
		// Setup and the first request run only when the view is first inflated. Later calls return
		// the cached view without fetching again.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_merit_donate, null);
			
			donatedTemple_ll = view.findViewById(R.id.fragment_donated_ll);
			
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_merit_donate_scrollView);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			
			mDenotedTempleView = (ListView)view.findViewById(R.id.fragment_merit_denated);
			mDenotedAdapter = new MeritDenateAdapter(activity,mDenotedTempleList);
			mDenotedTempleView.setAdapter(mDenotedAdapter);
			mDenotedTempleView.setFocusable(false);
			mDenotedTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the donated list directly because that list backs
					// mDenotedAdapter. The cast requires every element to be a MeritDenateEntity.
					MeritDenateEntity entity = (MeritDenateEntity) mDenotedTempleList.get(position);
					openHtml(entity);
				}
			});
			
			mLocalTempleView = (ListView)view.findViewById(R.id.fragment_merit_local);
			mLocalAdapter = new MeritDenateAdapter(activity,mLocalTempleList);
			mLocalTempleView.setAdapter(mLocalAdapter);
			mLocalTempleView.setFocusable(false);
			mLocalTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Same lookup as above, against the local list that backs mLocalAdapter.
					MeritDenateEntity entity = (MeritDenateEntity) mLocalTempleList.get(position);
					openHtml(entity);
				}
			});
			// Requests page 1, then sets the mode to FIRSTUPDATE so that update does not signal
			// the pull-to-refresh handler for this load.
			requestData(1);
			setUpdateMode(ConstServer.FIRSTUPDATE);
		}
		return view;
	}
	
	/**
	 * Shared by both lists' click handlers. Builds the page descriptor from the entity's name,
	 * detail URL and share fields, then adds the temple data as separate extras.
	 */
	private void openHtml(MeritDenateEntity entity){
		Intent intent = new Intent(activity, Html5Activity.class);
		
		Html5Entity html = new Html5Entity();
		html.setTitle(entity.getName());
		html.setDetail_url(entity.getDetail_url());
		html.setShare_content(entity.getShare_content());
		html.setShare_img(entity.getShare_img());
		html.setShare_url(entity.getShare_url());
		html.setShare_title(entity.getShare_title());
		
		intent.putExtra("html", html);
		// The id is sent as a String, e.g. 42 becomes "42".
		intent.putExtra("temple_id", entity.getId()+"");
		intent.putExtra("temple_name", entity.getName());
		intent.putExtra("temple_pic", entity.getPic());
		intent.putExtra("temple_money", entity.getMoney());
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view must lose its parent here so the next onCreateView can hand it out again
		// without an error.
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
		String PATH = ConstServer.BASEURL + ConstServer.MERITDENATE;

		StringBuffer b = new StringBuffer();
		// Every page, page 1 included, sends token, page and page_list, e.g.
		// "/?access_token=T&page=1&page_list=N".
		b.append("access_token").append("=").append(
				app.getAccess_token());
		b.append("&").append("page").append("=").append(page);
		b.append("&").append("page_list").append("=").append(ConstServer.PAGE_LIST);

		PATH = PATH + "/?" + b.toString();

		JsonObjectRequest req = new JsonObjectRequest(getContext() ,PATH, responseHandler, responseHandler);

		app.addToRequestQueue(req, TAG + "reqest data");

	}

	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				total_page = object.optInt("total_page"); // 总页数
				curr_page = object.optInt("page");       //当前页数
				// Clamps the reported page, e.g. page 4 with total_page 2 becomes 2.
				if(curr_page > total_page){
					curr_page = total_page;
				}
				
				// A refresh from the start empties both lists before parsing. The adapters are
				// only notified later, in update.
				if(updateMode == ConstServer.REFRESH_FROM_START){
					mDenotedTempleList.clear();
					mLocalTempleList.clear();
				}
				
				// Each array goes into its own list and the two counts are added, e.g. 2 donated
				// and 8 local items return 10.
				Object denoted = object.opt("donated");
				int add = MeritDenateEntity.parseArrays(denoted, mDenotedTempleList);
				
				Object local = object.opt("list");
				add += MeritDenateEntity.parseArrays(local, mLocalTempleList);
				return add;
			} else {
				// On a server error only dealVolleyFailRequest runs; nothing is sent to the
				// pull-to-refresh handler here.
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// -1 marks a server error or a JSON failure.
		return -1;
	}
	
	/**
	 * Removes from the local list each temple whose id matches a donated one. Because of the
	 * break, each donated entry removes at most one local entry. For example, donated ids {3, 7}
	 * with local ids {1, 3, 3, 7} leave local ids {1, 3}.
	 */
	public void removeRepeat() {
		for(int i = 0; i < mDenotedTempleList.size(); i++){
			MeritDenateEntity donated = (MeritDenateEntity) mDenotedTempleList.get(i);
			for(int j = 0; j < mLocalTempleList.size(); j++){
				MeritDenateEntity local = (MeritDenateEntity) mLocalTempleList.get(j);
				if(local.getId()==donated.getId()){
					// The break right after remove means indices shifted by the removal are never
					// read in this inner loop.
					mLocalTempleList.remove(j);
					break;
				}
			}
		}
		
	}

	@Override
	public void update(int length) {
		if (isFirst) {
			isFirst = false;
		}
		// With no donated temples the whole section is hidden, and its adapter is notified only
		// when the section is shown.
		if(mDenotedTempleList.isEmpty()){
			donatedTemple_ll.setVisibility(View.GONE);
		}else{
			donatedTemple_ll.setVisibility(View.VISIBLE);
			mDenotedAdapter.notifyDataSetChanged();
		}
		mLocalAdapter.notifyDataSetChanged();
		// Message 1 goes to the pull-to-refresh handler in every mode except FIRSTUPDATE.
		if (updateMode != ConstServer.FIRSTUPDATE) {
			updateHandler.obtainMessage(1).sendToTarget();
		}
	}

	@Override
	public void onConnectError(VolleyError error) {
	}
}

/*
 * Shows a paged list of hot articles with pull-to-refresh, using paging and mode state inherited
 * from BaseFragment (isFirst, updateMode, curr_page, total_page, updateHandler, app). The first
 * time the fragment is visible, it requests page 1 in FIRSTUPDATE mode. Pulls are handed to a
 * PullToRefreshListener built on this fragment. parse records the page numbers, clears the list in
 * REFRESH_FROM_START mode and appends the parsed articles. In any mode but FIRSTUPDATE, update,
 * onConnectError and an error response send message 1 to updateHandler. Tapping an article posts a
 * ToHtmlFragmentEvent built from its fields.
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
import com.bridaza.zslm.adapter.HotArticleAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.HotArticleEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.PullToRefreshListener;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门文章
 * 
 */
public class HotArticleFragment extends BaseFragment implements UpdateDataListener{
	
    private static String TAG = "HotArticleFragment";
    protected Activity activity;
    
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);
    
    View view;
    //listView
	protected ListView mListView;
	protected BaseAdapter mAdapter;
	protected List<BaseEntity> contentList;
    
    /**
     * contentList is created once here and shared with the adapter and getContentList; it is only
     * cleared or appended to, never replaced.
     */
    public HotArticleFragment() {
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
		if(isVisibleToUser){
			// isFirst is cleared only in update, so each visible hint before then requests page 1
			// again.
			if(isFirst){
				requestData(1);
				setUpdateMode(ConstServer.FIRSTUPDATE);
			//视图创建之前adapter为null
			}else if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is cached across onCreateView calls; onDestroyView detaches it so that it can
		// be reattached.
		if(view == null){
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
			//设置下拉刷新和上拉加载更多的监听器
			PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.newsfragment_scroll);
			scorllView.setOnRefreshListener(new PullToRefreshListener(this));
			mListView = (ListView) view.findViewById(R.id.newslist);
			mAdapter = new HotArticleAdapter(activity, contentList);
			mListView.setAdapter(mAdapter);
			mListView.setFocusable(false);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// The article fields are copied into an Html5Entity, the same way
                	// CultureFragment does for its introduction.
                	HotArticleEntity entity = (HotArticleEntity) contentList.get(position);
                    Html5Entity html = new Html5Entity();
                    html.setTitle(entity.getTitle());
                    html.setDetail_url(entity.getDetail_url());
                    html.setShare_content(entity.getShare_content());
                    html.setShare_img(entity.getShare_img());
                    html.setShare_url(entity.getShare_url());
                    html.setShare_title(entity.getShare_title());
                    ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 9,html);
                    EventBus.getDefault().post(event);
                }
            });
		}
		return view;
	}
	
	@Override
	public void requestData(int page) {
		String PATH = ConstServer.BASEURL + ConstServer.HOTARTICLE;
		StringBuffer b = new StringBuffer();
		// Page 1 sends only the token; page 3, for example, gives
		// "access_token=<token>&page=3&page_list=" plus PAGE_LIST.
		if(page==1){
			b.append("access_token").append("=").append(app.getAccess_token());
		}else{
			b.append("access_token").append("=").append(app.getAccess_token());
			b.append("&page").append("=").append(page);
			b.append("&page_list").append("=").append(ConstServer.PAGE_LIST);
		}
		PATH = PATH + "/?"+b.toString();
		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH, responseHandler,responseHandler);
		app.addToRequestQueue(req, TAG + "requestNews");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so the cached view must leave its old container before
		// onCreateView returns it again.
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
            	//更新分页信息
            	curr_page = object.optInt("page");
            	total_page = object.optInt("total_page");
            	// The page is clamped to the total, for example page 5 of 3 becomes 3.
            	if(curr_page>total_page){
            		curr_page = total_page;
            	}
            	
            	//根据更新模式清空数组
            	if(updateMode == ConstServer.REFRESH_FROM_START){
            		contentList.clear();
            		mAdapter.notifyDataSetChanged();
            	}
            	//解析文章信息
				Object list = object.opt("list");
				// Returns the parse count of appended articles; update notifies the adapter only
				// when this is above 0.
				return HotArticleEntity.parseArrays(list, contentList);
			} else {
				// Outside the first load, an error response still sends message 1 to
				// updateHandler, the same message as a success.
				if(updateMode!=ConstServer.FIRSTUPDATE){
            		updateHandler.obtainMessage(1).sendToTarget();
            	}
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		if(isFirst){
			isFirst = false;
		}
		if(length>0){
			mAdapter.notifyDataSetChanged();
		}
		
		// The first load sends no message to updateHandler, since no pull started it.
		if(updateMode!=ConstServer.FIRSTUPDATE){
    		updateHandler.obtainMessage(1).sendToTarget();
    	}
	}

	@Override
	public void onConnectError(VolleyError error) {
		if(updateMode!=ConstServer.FIRSTUPDATE){
    		updateHandler.obtainMessage(1).sendToTarget();
    	}
	}
	
	@Override
	public List<BaseEntity> getContentList(){
    	return contentList;
    }
}

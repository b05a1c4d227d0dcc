/*
 * Shows a list of news items that can be refreshed by pulling; a tap on an item posts an event
 * carrying what an HTML view needs to show and share it. The first time the page is shown to the
 * user, setUserVisibleHint sends the request for page 1; replies then pass through
 * VolleyResponseListener to parse, which fills contentList, and update redraws the list when parse
 * found items. The view is inflated once and cached, and every load except the first posts a
 * completion message to updateHandler.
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
import com.bridaza.zslm.adapter.NewsAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.NewsEntity;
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

public class NewsFragment extends BaseFragment implements UpdateDataListener{

    private static String TAG = "NewsFragment";
    protected Activity activity;
    protected ListView mListView;
    protected BaseAdapter mAdapter;
    View view;
    /**
     * Used as both the success and the error listener when a request is created.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);
    /**
     * One list shared by the adapter, the tap handler and getContentList; it is cleared and
     * refilled in place so the adapter keeps seeing it.
     */
    protected List<BaseEntity> contentList;
    
    public NewsFragment() {
        super();
        // Built in the constructor, because parse, update and onConnectError post to it.
        updateHandler = new PullToRefreshHandler();
        contentList = new ArrayList<BaseEntity>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        // Stored before the base call so the adapter can use it when the view is built.
        this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            // Set until update first runs, so only the first visible moment issues a request.
            if(isFirst) {
                // The mode is set just after queuing; the reply comes back later on the main
                // thread, so parse already sees FIRSTUPDATE.
                requestData(1);
                setUpdateMode(ConstServer.FIRSTUPDATE);
            } else {
                // The adapter is null if this hint arrives before onCreateView.
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflation, adapter and listeners run once; the cached view is returned on every later
        // call.
        if(view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView )view.findViewById(R.id.newsfragment_scroll);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            mListView = (ListView)view.findViewById(R.id.newslist);
            mAdapter = new NewsAdapter(activity,contentList);
            mListView.setAdapter(mAdapter);
            // Keeps the list from taking focus from the enclosing scroll view.
            mListView.setFocusable(false);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Positions map straight onto contentList, which only NewsEntity.parseArrays
                    // fills, so the cast holds.
                    NewsEntity entity = (NewsEntity)contentList.get(position);
                    // Only the title, the detail URL and the sharing fields are copied into the
                    // page description.
                    Html5Entity h5Entity =new Html5Entity();
                    h5Entity.setTitle(entity.getTitle());
                    h5Entity.setDetail_url(entity.getDetail_url());
                    h5Entity.setShare_content(entity.getShare_content());
                    h5Entity.setShare_img(entity.getShare_img());
                    h5Entity.setShare_url(entity.getShare_url());
                    h5Entity.setShare_title(entity.getShare_title());
                    // Delivered through the default EventBus to whichever subscriber handles this
                    // event type.
                    ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 1, h5Entity);
                    EventBus.getDefault().post(event);
                }
                
            });
        }
        return view;
    }
    
    @Override
    public void requestData(int curr_page_num) {
        String PATH = ConstServer.BASEURL + ConstServer.NEWS;
        StringBuffer b = new StringBuffer();
        // The first page carries only the token and relies on the server's default paging; page 2
        // appends "&page=2&page_list=<PAGE_LIST>".
        if(curr_page_num == 1) {
            b.append("access_token").append("=").append(app.getAccess_token());
        } else {
            b.append("access_token").append("=").append(app.getAccess_token());
            b.append("&");
            b.append("page").append("=").append(curr_page_num);
            b.append("&");
            b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
        }
        PATH = PATH + "/?" + b.toString();
        JsonObjectRequest req = new JsonObjectRequest(this.getContext(), PATH, responseHandler,responseHandler);
        // Every request from this class is queued under this one tag.
        app.addToRequestQueue(req, TAG + "requestNews");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its previous container; without this, returning it from
        // onCreateView again would fail because it still has a parent.
        if(view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public int parse(JSONObject response) {
        int error = -1;
        try {
            // optInt returns 0 when errcode is absent, so such a reply takes the success path.
            error = response.optInt("errcode");
            if(error == 0) {
                JSONObject object = response.optJSONObject("data");
                
                curr_page = object.optInt("page");
                total_page = object.optInt("total_page");
                if(curr_page > total_page) {
                    // Keeps curr_page in range: page 6 with total_page 4 becomes 4.
                    curr_page = total_page;
                }
                
                // Modes 0 and 1 discard the old items before adding this page; in mode 2 the items
                // are appended.
                if(updateMode != ConstServer.REFRESH_FROM_END) {
                    contentList.clear();
                    // The notify right after the clear makes the list drop old rows before the new
                    // items are added.
                    mAdapter.notifyDataSetChanged();
                }
                
                Object list = object.opt("list");
                // Returns the count that parseArrays reports for this page.
                return NewsEntity.parseArrays(list, contentList);
            } else {
                if(updateMode != ConstServer.FIRSTUPDATE) {
                    // Outside the first load, a rejected reply still signals the handler.
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                
               dealVolleyFailRequest(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned after a nonzero errcode or a JSONException.
        return -1;
    }

    @Override
    public void update(int msgInt) {
        if(isFirst) {
            isFirst = false;
        }
        // Zero or a negative count leaves the list as it is.
        if(msgInt > 0) {
            mAdapter.notifyDataSetChanged();
        }
        // Only loads after the first one send the completion message.
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onConnectError(VolleyError error) {
        if(updateMode != ConstServer.FIRSTUPDATE) {
            // A network failure means no update call, so the refresh is signalled here.
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public List<BaseEntity> getContentList() {
        // Returns the list the adapter is showing, not a copy.
        return contentList;
    }
    
}

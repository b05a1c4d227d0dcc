/*
 * Lists the temple donation records fetched with the app's access token, in a pull-to-refresh list
 * that gives way to an empty-state view when nothing comes back. onCreateView builds and wires the
 * list once and caches it, but requests page 1 every time it runs. Replies reach parse through
 * VolleyResponseListener; parse refills contentList, and update then picks list or empty view.
 * contentList is the one instance shared by the adapter, the click handler and getContentList, so
 * it is only cleared and refilled in place.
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
import com.bridaza.zslm.R;
import com.bridaza.zslm.TempleDonateActivity;
import com.bridaza.zslm.adapter.UserTempleDonateAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.TempleDonateEntity;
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

public class MineTempleFragment extends BaseFragment implements UpdateDataListener{

    private static String TAG = "MineTempleFragment";
    protected Activity activity;
    protected BaseAdapter mAdapter;
    protected ListView mListView;
    View view;
    /**
     * Handles both the success and the error callbacks of each request, which is why it is passed
     * twice when a JsonObjectRequest is built.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);
    /**
     * The adapter keeps this same list object, so it must never be reassigned; parse clears and
     * refills it instead.
     */
    protected List<BaseEntity> contentList;
    protected View emptyView;
    
    public MineTempleFragment() {
        super();
        // Created in the constructor so it already exists when the first refresh gesture or
        // response arrives.
        updateHandler = new PullToRefreshHandler();
        contentList = new ArrayList<BaseEntity>();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        // Kept for building the adapter and the detail Intent, which run after attachment.
        this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached, so later calls skip inflation and wiring and return the
        // same tree.
        if(view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_donation, null);
            emptyView = view.findViewById(R.id.mine_empty_ll);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView)view.findViewById(R.id.mine_tab_scroll);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            mListView = (ListView)view.findViewById(R.id.mine_merit_list);
            
            mAdapter = new UserTempleDonateAdapter(activity,contentList);
            mListView.setAdapter(mAdapter);
            // Stops the list taking focus inside the enclosing scroll view.
            mListView.setFocusable(false);
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The row position indexes contentList directly, so rows must match list order
                    // one to one; the cast holds because only TempleDonateEntity.parseArrays fills
                    // the list.
                    TempleDonateEntity entity = (TempleDonateEntity) contentList.get(position);
                    Intent intent = new Intent(activity,TempleDonateActivity.class);
                    // This putExtra overload needs TempleDonateEntity to be Serializable or
                    // Parcelable.
                    intent.putExtra("temple", entity);
                    startActivity(intent);
                }
                
            });
        }
        // Outside the cache check, so every recreation of the view reloads page 1. The mode is set
        // before the reply can be delivered, so parse already sees FIRSTUPDATE.
        requestData(1);
        setUpdateMode(ConstServer.FIRSTUPDATE);
        return view;
    }
    
    @Override
    public void requestData(int curr_page_num) {
        String PATH = ConstServer.BASEURL + ConstServer.TEMPLEDONATE;
        StringBuffer b = new StringBuffer();
        b.append("access_token").append("=").append(app.getAccess_token());
        b.append("&");
        b.append("page").append("=").append(curr_page_num);
        b.append("&");
        b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
        // With page 2 the URL ends in "/?access_token=<token>&page=2&page_list=<PAGE_LIST>".
        PATH = PATH + "/?" + b.toString();
        JsonObjectRequest req = new JsonObjectRequest(this.getContext(), PATH, responseHandler,responseHandler);
        app.addToRequestQueue(req, TAG + "requestNews");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets the next onCreateView add it to a new container, since
        // Android refuses a view that already has a parent.
        if(view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public int parse(JSONObject response) {
        int errcode = -1;
        try {
            // optInt gives 0 for a missing key, so a reply without errcode is treated as success.
            errcode = response.optInt("errcode");
            if(errcode == 0) {
                JSONObject object = response.optJSONObject("data");
                
                curr_page = object.optInt("page");
                total_page = object.optInt("total_page");
                // Keeps the page within range: page 5 with total_page 3 leaves curr_page at 3.
                if(curr_page > total_page) {
                    curr_page = total_page;
                }
                
                // Modes 0 and 1 replace the list with this page; mode 2 appends to it.
                if(updateMode != ConstServer.REFRESH_FROM_END) {
                    contentList.clear();
                }
                
                Object list = object.opt("list");
                return TempleDonateEntity.parseArrays(list, contentList);
            } else {
                if(updateMode != ConstServer.FIRSTUPDATE) {
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                
               // The body of a rejected reply goes to the base class's failure handling.
               dealVolleyFailRequest(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a nonzero errcode or a JSONException.
        return -1;
    }

    @Override
    public void update(int length) {
        // The choice between list and empty view comes from contentList itself; length is ignored.
        if(isFirst) {
            isFirst = false;
        }
        if(contentList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty case needs a redraw; when empty, the list is hidden and its stale
            // rows cannot be seen.
            mAdapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The first load had no pull gesture, so no completion message is sent for it.
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onConnectError(VolleyError error) {
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public List<BaseEntity> getContentList() {
        // Returns the live list, not a copy.
        return contentList;
    }
    
}

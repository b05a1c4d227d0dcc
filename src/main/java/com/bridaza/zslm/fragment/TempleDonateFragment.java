/*
 * Shows two lists of temples, donated ones above and local ones below, on one pull-to-refresh
 * screen; a tap on either list opens TempleDonateActivity with that entry. The view is built once
 * and the first request is sent only then. Each reply fills both lists at once, because one
 * response carries both arrays. update then hides the donated section when it is empty and redraws
 * both lists, and loads other than the first signal updateHandler.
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
import com.bridaza.zslm.adapter.TempleDenateAdapter;
import com.bridaza.zslm.app.AppApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TempleDonateFragment extends BaseFragment implements UpdateDataListener{

    private static String TAG = "TempleDenateFragment";
    
    /**
     * Upper list of donated temples, kept in a section that update hides when it has no entries.
     */
    protected ListView mDenotedTempleView;
    protected BaseAdapter mDenotedAdapter;
    /**
     * The adapter holds this list, so parse changes it in place.
     */
    protected ArrayList<BaseEntity> mDenotedTempleList;
    protected ListView mLocalTempleView;
    protected BaseAdapter mLocalAdapter;
    /**
     * Entries for the lower list, filled from the reply's "list" array.
     */
    protected ArrayList<BaseEntity> mLocalTempleList;
    protected Activity activity;
    View view;
    /**
     * requestData reads the access token from this application instance and queues the request on
     * it.
     */
    AppApplication app = AppApplication.getInstance();
    /**
     * Passed as both the success and the error listener of each request.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);
    /**
     * The section around the donated list; update hides or shows it as one block.
     */
    View donatedTemple_ll;
    
    public TempleDonateFragment() {
        super();
        // Created here so it exists before any pull gesture or reply.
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
        // Stored before the base call for the adapters and the Intents built later.
        this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Everything inside this block runs only on the first call, including the first request,
        // so later calls return the cached view without reloading.
        if(view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merit_donate, null);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView)view.findViewById(R.id.fragment_merit_donate_scrollView);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            donatedTemple_ll = view.findViewById(R.id.fragment_donated_ll);
            mDenotedTempleView = (ListView)view.findViewById(R.id.fragment_merit_denated);
            
            mDenotedAdapter = new TempleDenateAdapter(activity,mDenotedTempleList);
            mDenotedTempleView.setAdapter(mDenotedAdapter);
            // Keeps the list from taking focus inside the scroll view; the local list gets the
            // same setting.
            mDenotedTempleView.setFocusable(false);
            
            mDenotedTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Indexes the donated list by row position; it holds only what
                    // TempleDonateEntity.parseArrays added, so the cast matches.
                    TempleDonateEntity entity = (TempleDonateEntity) mDenotedTempleList.get(position);
                    Intent intent = new Intent(activity,TempleDonateActivity.class);
                    // The entity goes into the Intent, so it must be Serializable or Parcelable
                    // for this putExtra overload.
                    intent.putExtra("temple", entity);
                    startActivity(intent);
                }
                
            });
            
            mLocalTempleView = (ListView)view.findViewById(R.id.fragment_merit_local);

            mLocalAdapter = new TempleDenateAdapter(activity,mLocalTempleList);
            mLocalTempleView.setAdapter(mLocalAdapter);
            mLocalTempleView.setFocusable(false);
            mLocalTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Same as the donated list, but reads from the local list.
                    TempleDonateEntity entity = (TempleDonateEntity) mLocalTempleList.get(position);
                    Intent intent = new Intent(activity,TempleDonateActivity.class);
                    intent.putExtra("temple", entity);
                    startActivity(intent);
                }
                
            });
            requestData(1);
            // Set after queuing; the reply is delivered later on the main thread, so parse reads
            // this mode.
            setUpdateMode(ConstServer.FIRSTUPDATE);
        }
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the cached view from its old parent so it can be attached again; Android will
        // not add a view that already has one.
        if(view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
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
    public void requestData(int curr_page_num) {
        String PATH = ConstServer.BASEURL + ConstServer.TEMPLEDENATE;
        StringBuffer b = new StringBuffer();
        b.append("access_token").append("=").append(app.getAccess_token());
        b.append("&");
        // Always sends page and page size; page 1 ends the URL in
        // "/?access_token=<token>&page=1&page_list=<PAGE_LIST>".
        b.append("page").append("=").append(curr_page_num);
        b.append("&");
        b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
        PATH = PATH + "/?" + b.toString();
        JsonObjectRequest req = new JsonObjectRequest(this.getContext(), PATH, responseHandler,responseHandler);
        app.addToRequestQueue(req,TAG + "reqest data");
    }

    @Override
    public int parse(JSONObject response) {
        int error = -1;
        int length = -1;
        try {
            // A missing errcode reads as 0 through optInt and is treated as success.
            error = response.optInt("errcode");
            if(error == 0) {
                JSONObject object = response.optJSONObject("data");
                
                total_page = object.optInt("total_page");
                curr_page = object.optInt("page");
                // Caps curr_page at the last page: page 3 with total_page 2 becomes 2.
                if(curr_page > total_page) {
                    curr_page = total_page;
                }
                
                // Only REFRESH_FROM_START empties both lists; in every other mode the new entries
                // are added after the existing ones. The first load starts from the empty lists
                // made in the constructor.
                if(updateMode == ConstServer.REFRESH_FROM_START) {
                    mDenotedTempleList.clear();
                    mLocalTempleList.clear();
                }
                
                // "donated" fills the upper list, "list" the local temples below it
                Object denotedObj = object.opt("donated");
                length = TempleDonateEntity.parseArrays(denotedObj, mDenotedTempleList);
                Object localObj = object.opt("list");
                // The result is the total of both arrays: 2 donated and 10 local entries give 12.
                length += TempleDonateEntity.parseArrays(localObj, mLocalTempleList);
                return length;
            } else {
                // Loads after the first still signal the handler when the reply is rejected.
                if(updateMode != ConstServer.FIRSTUPDATE) {
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                
               // The rejected reply goes to the base class's failure handling.
               dealVolleyFailRequest(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned after a nonzero errcode or a JSONException.
        return -1;
    }

    @Override
    public void update(int length) {
        if(isFirst) {
            isFirst = false;
        }
        // The donated section stays hidden until at least one donated temple arrives, and it hides
        // again if a refresh empties it.
        if(mDenotedTempleList.isEmpty()) {
            donatedTemple_ll.setVisibility(View.GONE);
        } else {
            donatedTemple_ll.setVisibility(View.VISIBLE);
            mDenotedAdapter.notifyDataSetChanged();
        }
            
        // The local list is redrawn in every case, whatever the count passed in.
        mLocalAdapter.notifyDataSetChanged();
        // The first load had no pull gesture to end, so it sends no message.
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onConnectError(VolleyError error) {
        
    }

}

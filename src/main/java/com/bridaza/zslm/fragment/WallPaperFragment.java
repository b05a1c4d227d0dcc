/*
 * Loads pages of wallpaper photos from the wallpaper endpoint into a grid inside a pull-to-refresh
 * scroll view, and opens WallPaperPageActivity with the tapped PhotoEntity. Loading starts the
 * first time the fragment becomes visible. parse replaces or extends contentList depending on the
 * update mode and returns how many photos it added, and update refreshes the adapter for a
 * positive count. Outside first-update mode, update, both failure branches of parse and
 * onConnectError each send message 1 to the refresh handler. contentList is shared by parse, the
 * adapter, the click handler and getContentList.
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
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.WallPaperPageActivity;
import com.bridaza.zslm.adapter.WallPaperAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.PhotoEntity;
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

/**
 * 大众壁纸
 */

public class WallPaperFragment extends BaseFragment implements UpdateDataListener {

    /**
     * Prefix of the tag the request is queued under.
     */
    private static String TAG = "WallPhotoFragment";

    /**
     * Cached root view, so the grid and its adapter are built only once per fragment instance.
     */
    View view;
    protected Activity activity;
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);

    /**
     * 图片adapter
     */
    protected GridView mGridView;
    protected BaseAdapter mAdapter;
    protected List<BaseEntity> contentList = new ArrayList<>();

    /**
     * isFirst is not set here, so its starting value comes from BaseFragment.
     */
    public WallPaperFragment(){
        updateHandler = new PullToRefreshHandler();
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

    /**
     * Loads page 1 while isFirst is set; update clears it once a reply is handled.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirst){
            requestData(1);
            setUpdateMode(ConstServer.FIRSTUPDATE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls return the same view with its filled grid.
        if (view == null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wallpaper, null);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.wallphotofragment_scroll);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            mGridView = (GridView) view.findViewById(R.id.fragment_wallpaper_grid);
            mAdapter = new WallPaperAdapter(activity, contentList);
            mGridView.setAdapter(mAdapter);
            mGridView.setFocusable(false);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast relies on PhotoEntity.parseArrays having stored PhotoEntity items,
                    // and the entity travels to WallPaperPageActivity as the "entity" extra.
                    PhotoEntity entity = (PhotoEntity) contentList.get(position);
                    Intent intent = new Intent(activity.getApplicationContext(), WallPaperPageActivity.class);
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can return it
        // under a new parent.
        if(view != null){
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
    public void requestData(int page) {
        String PATH = ConstServer.BASEURL + ConstServer.WALLPAPER;
        StringBuffer b = new StringBuffer();
        // Every page sends the token, the page number and the page size, e.g. page 2 ends in
        // "&page=2&page_list=<PAGE_LIST>".
        b.append("access_token").append("=").append(app.getAccess_token());
        b.append("&");
        b.append("page").append("=").append(page);
        b.append("&");
        b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
        PATH += "/?" +b.toString();
        JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH,
                responseHandler, responseHandler);
        // The queue tag is "WallPhotoFragmentrequestBuddhistAcitvity".
        app.addToRequestQueue(req, TAG+"requestBuddhistAcitvity");
    }

    @Override
    public int parse(JSONObject response) {
        try {
            int errcode = response.optInt("errcode");
            if (errcode == 0){
                JSONObject object = response.optJSONObject("data");
                curr_page = object.optInt("page");
                total_page = object.optInt("total_page");
                // Clamps the page to the last one, e.g. page 4 with total_page 2 becomes 2.
                if (curr_page > total_page) curr_page = total_page;
                // Every mode except refresh from the end replaces the list; loading at the end
                // appends to it.
                if (updateMode != ConstServer.REFRESH_FROM_END){
                    contentList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                Object list = object.opt("list");
                // Returns the number of photos added, which update uses to decide whether to
                // refresh the grid.
                return PhotoEntity.parseArrays(list, contentList);
            }else{
                if (updateMode != ConstServer.FIRSTUPDATE){
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                dealVolleyFailRequest(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply also sends message 1 outside the first load, like a nonzero
            // errcode.
            if (updateMode != ConstServer.FIRSTUPDATE){
                updateHandler.obtainMessage(1).sendToTarget();
            }
        }
        // -1 signals a nonzero errcode or a JSONException.
        return -1;
    }

    @Override
    public void update(int length) {
        // Clearing isFirst stops setUserVisibleHint from loading again.
        if (isFirst) isFirst = false;
        if (length > 0) {
            mAdapter.notifyDataSetChanged();
        }
        if(updateMode != ConstServer.FIRSTUPDATE){
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onConnectError(VolleyError error) {
        // On connection failure the grid keeps its entries and only the refresh handler is
        // signalled.
        if(updateMode != ConstServer.FIRSTUPDATE){
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Returns the field itself, so callers see the same list the adapter displays.
     */
    @Override
    public List<BaseEntity> getContentList() {
        return contentList;
    }
}

/*
 * Shows music albums in a pull-to-refresh grid and turns a tap on an album into an event on the
 * default EventBus. Loading is lazy: the first time the page becomes visible to the user,
 * setUserVisibleHint requests page 1, and later visits only redraw. Replies go through
 * VolleyResponseListener into parse, which writes into contentList, and update then redraws the
 * grid when parse found items. Pull refreshes come in through PullToRefreshListener, and every
 * load except the first signals updateHandler when it ends.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.MusicBumAdapter;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.MusicBumEntity;
import com.bridaza.zslm.event.ToMusicListFragmentEvent;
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

public class MusicFragment extends BaseFragment implements UpdateDataListener{

    private static String TAG = "MusicFragment";
    protected Activity activity;
    protected GridView mListView;
    protected BaseAdapter mAdapter;
    View view;
    /**
     * Registered as both the response and the error listener of each request.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);
    /**
     * Shared with the grid adapter and the tap handler, so its contents change but the instance
     * does not.
     */
    protected List<BaseEntity> contentList;
    
    public MusicFragment() {
        super();
        // Set before any request, because parse, update and onConnectError all post to it.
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
        // Only becoming visible matters; being hidden does nothing beyond the base call.
        if(isVisibleToUser) {
            // isFirst stays set until update runs, so the first visible moment starts the load.
            if(isFirst) {
                requestData(1);
                setUpdateMode(ConstServer.FIRSTUPDATE);
            } else {
                // This hint can arrive before onCreateView has built the adapter, hence the null
                // check.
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
        if(view == null) {
            // Inflated with no parent and kept in view, so the grid and its listeners are set up
            // only once.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_musicalbum, null);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView )view.findViewById(R.id.music_album_scroll);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            mListView = (GridView)view.findViewById(R.id.music_fragment_list);

            mAdapter = new MusicBumAdapter(activity,contentList);
            mListView.setAdapter(mAdapter);
            // Keeps the grid from taking focus inside the surrounding scroll view.
            mListView.setFocusable(false);
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The tapped position maps straight into contentList, which
                    // MusicBumEntity.parseArrays fills, so the cast matches.
                    MusicBumEntity entity = (MusicBumEntity) contentList.get(position);
                    // The album's numeric id is sent as a string, with its name and picture, for a
                    // subscriber of this event to act on.
                    ToMusicListFragmentEvent event = new ToMusicListFragmentEvent(0, 6, entity.getId()+"", entity.getName(),entity.getPic());
                    EventBus.getDefault().post(event);
                }
                
            });
        }
        return view;
    }
    
    @Override
    public void requestData(int curr_page_num) {
        String PATH = ConstServer.BASEURL + ConstServer.MUSIC;
        StringBuffer b = new StringBuffer();
        // Page 1 sends only the token, so the first page uses the server's default paging; page 3,
        // for example, adds "&page=3&page_list=<PAGE_LIST>".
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
        // Every request from this class shares this tag in the application's queue.
        app.addToRequestQueue(req, TAG + "requestNews");
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    @Override
    public int parse(JSONObject response) {
        int error = -1;
        try {
            // A missing errcode reads as 0 with optInt and counts as success.
            error = response.optInt("errcode");
            if(error == 0) {
                JSONObject object = response.optJSONObject("data");
                
                curr_page = object.optInt("page");
                total_page = object.optInt("total_page");
                // Stops curr_page running past the last page: page 4 with total_page 2 becomes 2.
                if(curr_page > total_page) {
                    curr_page = total_page;
                }
                
                // Modes 0 and 1 replace the albums with this page; mode 2 appends the new page.
                if(updateMode != ConstServer.REFRESH_FROM_END) {
                    contentList.clear();
                    // Notifying straight after clearing makes the grid drop the old cells at once,
                    // before the new page is parsed.
                    mAdapter.notifyDataSetChanged();
                }
                
                Object list = object.opt("list");
                // The number of entries parsed is returned as the result of a successful reply.
                return MusicBumEntity.parseArrays(list, contentList);
            } else {
                if(updateMode != ConstServer.FIRSTUPDATE) {
                    // A rejected reply outside the first load still signals the handler, as update
                    // and onConnectError do.
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                
               dealVolleyFailRequest(response);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result for a nonzero errcode or a JSONException.
        return -1;
    }

    @Override
    public void update(int length) {
        if(isFirst) {
            isFirst = false;
        }
        // The grid is redrawn only when length is positive; zero or a negative value leaves it as
        // it was.
        if(length > 0) {
            mAdapter.notifyDataSetChanged();
        }
        // No completion is signalled for the first load, which no pull gesture started.
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onConnectError(VolleyError error) {
        // On a network failure no update runs, so this is where a pull refresh is signalled.
        if(updateMode != ConstServer.FIRSTUPDATE) {
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public List<BaseEntity> getContentList() {
        // Hands out the live list that the adapter shows.
        return contentList;
    }
    
}

/*
 * Loads temple listings from the temple endpoint and shows them in two lists inside a
 * pull-to-refresh scroll view: a donated list, whose block is hidden when it is empty, and a local
 * list. The first request is sent the first time the fragment becomes visible. parse fills both
 * lists from the JSON reply and returns how many entries it added, and update takes such a count
 * to decide whether to refresh the adapters before signalling the refresh handler. The lists are
 * shared by parse, the adapters and the click handlers, which all read entries by position.
 * Tapping an entry copies its title, detail and share fields into an Html5Entity and posts it on
 * the default EventBus.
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
import com.bridaza.zslm.adapter.TempleAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.TempleEntity;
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
 * 寺庙碑碣
 */

public class TempleFragment extends BaseFragment implements UpdateDataListener {

    /**
     * Prefix of the tag the request is queued under.
     */
    private static String TAG = "TempleFragment";

    /**
     * Cached root view, so the layout, lists and adapters are built only once per fragment
     * instance.
     */
    View view;
    protected Activity activity;
    AppApplication app = AppApplication.getInstance();
    /**
     * Built with this fragment and passed as both the success and the error listener of every
     * request.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);

    /**
     * Block holding the donated list; update shows or hides it.
     */
    View donatedTempleLL;
    protected ListView mDenotedTempleView;
    protected ListView mLocalTempleView;

    /**
     * 捐赠
     */
    protected List<BaseEntity> mDenotedTempleList = new ArrayList<>();
    /**
     * Created in onCreateView over mDenotedTempleList. parse notifies it when refreshing from the
     * start, so the view must have been created before such a reply is parsed.
     */
    protected  BaseAdapter mDenotedAdapter;
    /**
     * 本地
     */
    protected List<BaseEntity> mLocalTempleList = new ArrayList<>();
    protected BaseAdapter mLocalAdapter;

    /**
     * isFirst starts true so that the first visible hint triggers the initial load.
     */
    public TempleFragment(){
        updateHandler = new PullToRefreshHandler();
        isFirst = true;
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
     * Loads page 1 only while isFirst is set. Only update clears it, so until a reply reaches
     * update, becoming visible again sends another request. The request is only queued here, so
     * the mode is set to first update before its reply is parsed.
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
        // Inflate only on the first call; later calls return the same view with its filled lists.
        if (view == null){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_temple, null);
            PullToRefreshScrollView scorllView = (PullToRefreshScrollView) view.findViewById(R.id.fragment_temple_scrollView);
            scorllView.setOnRefreshListener(new PullToRefreshListener(this));
            donatedTempleLL = view.findViewById(R.id.fragment_donate_ll);
            mDenotedTempleView = (ListView) view.findViewById(R.id.fragment_denoted_temple);
            mDenotedAdapter  = new TempleAdapter(activity, mDenotedTempleList);
            mDenotedTempleView.setAdapter(mDenotedAdapter);
            mDenotedTempleView.setFocusable(false);
            mDenotedTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the backing list directly; the cast relies on
                    // TempleEntity.parseArrays having stored TempleEntity items.
                    TempleEntity entity = (TempleEntity) mDenotedTempleList.get(position);
                    Html5Entity html = new Html5Entity();
                    html.setTitle(entity.getTemple_name());
                    html.setDetail_url(entity.getDetail_url());
                    html.setShare_content(entity.getShare_content());
                    html.setShare_img(entity.getShare_img());
                    html.setShare_url(entity.getShare_url());
                    html.setShare_title(entity.getShare_title());
                    ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 4, html);
                    EventBus.getDefault().post(event);
                }
            });
            mLocalTempleView = (ListView) view.findViewById(R.id.fragment_local_temple);
            mLocalAdapter  = new TempleAdapter(activity, mLocalTempleList);
            mLocalTempleView.setAdapter(mLocalAdapter);
            mLocalTempleView.setFocusable(false);
            mLocalTempleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same mapping as the donated list, applied to the local list.
                    TempleEntity entity = (TempleEntity) mLocalTempleList.get(position);
                    Html5Entity html = new Html5Entity();
                    html.setTitle(entity.getTemple_name());
                    html.setDetail_url(entity.getDetail_url());
                    html.setShare_content(entity.getShare_content());
                    html.setShare_img(entity.getShare_img());
                    html.setShare_url(entity.getShare_url());
                    html.setShare_title(entity.getShare_title());
                    ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 4, html);
                    EventBus.getDefault().post(event);
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old container so the next onCreateView can return it
        // and it can be added to a new parent.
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
        // Page 1 sends only the token; other pages also send page and page size. For page 3 the
        // URL ends in "/?access_token=<token>&page=3&page_list=<PAGE_LIST>".
        String PATH = ConstServer.BASEURL + ConstServer.TEMPLE;
        StringBuffer b = new StringBuffer();
        if (page == 1){
            b.append("access_token").append("=").append(app.getAccess_token());
        }else {
            b.append("access_token").append("=").append(app.getAccess_token());
            b.append("&");
            b.append("page").append("=").append(page);
            b.append("&");
            b.append("page_list").append("=").append(ConstServer.PAGE_LIST);
        }
        PATH += "/?" +b.toString();
        JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH,
                responseHandler, responseHandler);
        // The queue tag is TAG followed by "requestBuddhistAcitvity".
        app.addToRequestQueue(req, TAG+"requestBuddhistAcitvity");
    }

    @Override
    public int parse(JSONObject response) {
        try {
            // optInt yields 0 when errcode is absent, so a reply without it takes the success
            // branch.
            int errcode = response.optInt("errcode");
            if (errcode == 0){
                JSONObject object = response.optJSONObject("data");
                total_page = object.optInt("total_page");
                curr_page = object.optInt("page");
                // Clamps the page to the last one, e.g. page 5 with total_page 3 becomes 3.
                if (curr_page > total_page) curr_page = total_page;
                // Only a refresh from the start empties both lists; in every other mode the new
                // entries are appended to the existing ones.
                if (updateMode == ConstServer.REFRESH_FROM_START){
                    mDenotedTempleList.clear();
                    mLocalTempleList.clear();
                    mDenotedAdapter.notifyDataSetChanged();
                    mLocalAdapter.notifyDataSetChanged();
                }
                Object denoted = object.opt("donated");
                // The result is the sum of entries added to both lists, e.g. 2 donated plus 10
                // local gives 12.
                int add = TempleEntity.parseArrays(denoted, mDenotedTempleList);
                Object local = object.opt("list");
                add += TempleEntity.parseArrays(local, mLocalTempleList);
                return add;
            }else{
                // Outside the first load, a nonzero errcode sends message 1 to the refresh
                // handler, the same message update sends after a reply.
                if (updateMode != ConstServer.FIRSTUPDATE){
                    updateHandler.obtainMessage(1).sendToTarget();
                }
                dealVolleyFailRequest(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // -1 is returned both for a nonzero errcode and for a JSONException.
        return -1;
    }

    @Override
    public void update(int length) {
        // Clearing isFirst stops setUserVisibleHint from loading again.
        if (isFirst) isFirst = false;
        // The donated block is visible only when the donated list has entries.
        if (mDenotedTempleList.isEmpty()){
            donatedTempleLL.setVisibility(View.GONE);
        }else{
            donatedTempleLL.setVisibility(View.VISIBLE);
        }
        if (length > 0) {
            // The donated adapter is refreshed only when the current page is 1, while the local
            // adapter is refreshed for any positive count.
            if (curr_page == 1 ) mDenotedAdapter.notifyDataSetChanged();
            mLocalAdapter.notifyDataSetChanged();
        }
        // During the first load no message is sent to the refresh handler.
        if(updateMode != ConstServer.FIRSTUPDATE){
            updateHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Connection errors leave the lists and the refresh handler untouched.
     */
    @Override
    public void onConnectError(VolleyError error) {

    }
}

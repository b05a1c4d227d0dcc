/*
 * Shows the user's score and a list of score orders, loads the orders from the server and opens a
 * clicked order in Html5Activity. onCreate reads score and the lastGroup/lastTab pair from the
 * arguments, then starts the request. responseHandler is built with this fragment as its
 * UpdateDataListener. parse fills orderList, which is the same list the adapter reads, and update
 * then shows that list or an empty message. Back posts a NavBackEvent with the saved pair, and the
 * mall link posts a fixed NavToEvent(0, 11).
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
import com.bridaza.zslm.adapter.UserScoreOrderAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.MallProductEntity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.NavToEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExchangeFragment extends BasicFragment implements UpdateDataListener{
    private View view;
    private static String TAG="UserExchangeActivity";

    protected BaseAdapter orderAdapter;
    private ListView orderListView;
    private TextView countText;
    private TextView emptyText;
    private View emptyView;

    private int lastTab=0;
	private int lastGroup=0;

    private String score;
    protected List<BaseEntity> orderList =new ArrayList<BaseEntity>();

    /**
     * Passed as both the success and the error listener of the request built in requestData.
     */
    VolleyResponseListener responseHandler = new VolleyResponseListener(this);

    protected AppApplication app = AppApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            score = bundle.getString("score");
            lastGroup= bundle.getInt("lastGroup");
            lastTab= bundle.getInt("lastTab");
        }
        // onCreate runs once per instance, so the list is loaded once and is not reloaded when
        // onCreateView runs again.
        requestData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view==null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mine_score, null);
            initView();
        }
        return view;
    }

    private void initView() {
        countText=(TextView)view.findViewById(R.id.score_activity_total);

        View back=view.findViewById(R.id.score_activity_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NavBackEvent(lastGroup,lastTab));
            }
        });

        TextView tomall=(TextView)view.findViewById(R.id.score_activity_mall);
        tomall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavToEvent event=new NavToEvent(0, 11);
                EventBus.getDefault().post(event);
            }
        });
        emptyView = view.findViewById(R.id.mine_empty_ll);
        emptyText = (TextView) view.findViewById(R.id.mine_empty_text);

        initOrder();
    }

    private void initOrder() {
        orderListView = (ListView) view.findViewById(R.id.score_activity_list);
        orderAdapter = new UserScoreOrderAdapter(getActivity(), orderList);
        orderListView.setAdapter(orderAdapter);
        orderListView.setFocusable(false);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
                // Every entry is cast to MallProductEntity, so orderList must only hold that type,
                // as parse fills it. The title, detail and share fields are copied into an
                // Html5Entity for the page. The entity itself also travels as score_entity, with
                // type Html5Type.SCORE.
                MallProductEntity entity = (MallProductEntity) orderList.get(position);
                Html5Entity html = new Html5Entity();
                html.setTitle(entity.getTitle());
                html.setDetail_url(entity.getDetail_url());
                html.setShare_content(entity.getShare_content());
                html.setShare_img(entity.getShare_img());
                html.setShare_url(entity.getShare_url());
                html.setShare_title(entity.getShare_title());
                Intent intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("html", html);
                intent.putExtra("score_entity", entity);
                intent.putExtra("type", Html5Type.SCORE);
                startActivity(intent);
            }
        });
    }

    public void requestData() {
        String PATH = ConstServer.BASEURL + ConstServer.USERSCORE;
        StringBuffer b = new StringBuffer();
        // The URL is BASEURL, then USERSCORE, then "/?access_token=" and the token, e.g. ending in
        // "/?access_token=abc".
        b.append("access_token").append("=").append(app.getAccess_token());
        PATH = PATH + "/?" + b.toString();
        JsonObjectRequest req = new JsonObjectRequest(getActivity(), PATH,
                responseHandler, responseHandler);
        app.addToRequestQueue(req, TAG + "request data");
    }

    @Override
    public int parse(JSONObject response) {
        try {
            // optInt gives 0 when errcode is absent, so a reply without it is taken as success.
            int errcode = response.optInt("errcode");
            if(errcode== 0){
                // The "order" value is passed on untyped; MallProductEntity.parseArrays decides
                // how to read it and writes the entries into orderList.
                Object orderlist = response.optJSONObject("data").opt("order");
                MallProductEntity.parseArrays(orderlist, orderList);
                // 1 marks success. A nonzero errcode or a JSONException leads to -1, and only the
                // errcode case is handed to dealVolleyFailRequest.
                return 1;
            }else {
                dealVolleyFailRequest(response);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void update(int length) {
        // The score shown comes from the arguments, not from this reply, so it does not change
        // when the list reloads.
        countText.setText("功德值\n"+score);

        // An empty list is replaced by the empty view reading "暂无记录". Otherwise the list is shown
        // and the adapter redraws from the shared orderList.
        if(orderList.isEmpty()){
            emptyText.setText("暂无记录");
            emptyView.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectError(VolleyError e) {

    }


}

/*
 * Shows the signed-in user's profile summary and a menu of account actions in one view that is
 * built once and then reused. The user info that the header and most click handlers read lives in
 * the shared AppApplication object, and parse replaces it there. Taps on the summary rows and on
 * most menu rows post EventBus events that carry fields from that user info, such as total pay or
 * score. Other rows start the invite, profile edit, version and login screens. Returning from
 * profile edit with an "update" flag starts a new request and refreshes the header.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.UserInfoEntity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.bridaza.zslm.event.ToUserActivityRecordFragmentEvent;
import com.bridaza.zslm.event.ToUserDonateFragmentEvent;
import com.bridaza.zslm.event.ToUserExchangeFragmentEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.tools.PreferenceUitl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class Tab4Fragment extends Fragment  implements UpdateDataListener {
	/**
	 * Tag of this fragment's requests. Cached user info is shown when present; otherwise it is
	 * requested, parse stores it in the application, and update redraws the view from it.
	 */
	private static String TAG = "UserInformationActivity";

	/**
	 * Shared application object: it supplies the access token and the request queue, and it holds
	 * the user info that initData and the click handlers read and parse writes.
	 */
	private AppApplication app = AppApplication.getInstance();

	/**
	 * Inflated on the first onCreateView and kept, so later calls return the same view without
	 * binding listeners or loading data again.
	 */
	private View view;

	private ImageView headimg;

	private TextView name;
	//积分
	private TextView score;
	// 捐款次数
	private TextView donate_num;
	// 认筹次数
	private TextView crowdfunding_num;
	// 功德金
	private TextView total_pay;

	/**
	 * Built with this fragment as its UpdateDataListener and passed as both the success and the
	 * error listener of each request.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (view != null) {
			// the view is cached, so detach it from its old parent
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and initializes. With a null root nothing is attached here,
		// and the fragment framework attaches the returned view to its container.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_tab_mine, null);
			initView();
			initContentView();
		}

		return view;
	}

	/**
	 * Finds the header views before wiring the summary rows, because initData, called at the end,
	 * writes into them.
	 */
	private void initView() {

		headimg = (ImageView) view.findViewById(R.id.mine_page_user_pic);

		name = (TextView)  view.findViewById(R.id.mine_page_user_name);

		score = (TextView)  view.findViewById(R.id.mine_page_user_score);

		donate_num = (TextView)  view.findViewById(R.id.mine_page_temple_num);

		crowdfunding_num = (TextView)  view.findViewById(R.id.mine_page_fundraising_num);

		total_pay = (TextView)  view.findViewById(R.id.mine_page_money);
		
		 LinearLayout temple_ll = (LinearLayout) view.findViewById(R.id.mine_page_temple_ll);
 		temple_ll.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				// The three summary rows ignore taps until user info has loaded, since each event
 				// needs total_pay from it.
 				if (app.getUserInfo() == null) {
 					return;
 				}
 				// The temple row, the money row and setting1 all pass 0 as the last argument; only
 				// the fundraising row passes 1, and the other arguments match in all four.
 				ToUserDonateFragmentEvent event = new ToUserDonateFragmentEvent(3,-1,app.getUserInfo().getTotal_pay(),0);
 			 	EventBus.getDefault().post(event);
 			}

 		});
		
		LinearLayout fundraising_ll = (LinearLayout) view.findViewById(R.id.mine_page_fundraising_ll);
		fundraising_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserInfo() == null) {
					return;
				}
				ToUserDonateFragmentEvent event = new ToUserDonateFragmentEvent(3,-1,app.getUserInfo().getTotal_pay(),1);
				EventBus.getDefault().post(event);
			}

		});
		
		LinearLayout money_ll = (LinearLayout) view.findViewById(R.id.mine_page_money_ll);
		money_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserInfo() == null) {
					return;
				}
				ToUserDonateFragmentEvent event = new ToUserDonateFragmentEvent(3,-1,app.getUserInfo().getTotal_pay(),0);
			 	EventBus.getDefault().post(event);
			}

		});
		// With cached user info the header is filled at once; otherwise the fields keep the
		// layout's defaults until the request returns.
		if(app.getUserInfo() != null){
			initData();
		}else{
			requestData();
		}
	}

	/**
	 * Rows whose handler passes user fields or opens profile edit return early while user info is
	 * null; the activity record, invite and version rows act without that check.
	 */
	private void initContentView(){
		LinearLayout donate_ll = (LinearLayout) view.findViewById(R.id.mine_page_setting1);
		donate_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserInfo() == null) {
					return;
				}
				ToUserDonateFragmentEvent event = new ToUserDonateFragmentEvent(3,-1, app.getUserInfo().getTotal_pay(),0);
			 	EventBus.getDefault().post(event);
			}
		});
		
		LinearLayout donate_activity = (LinearLayout) view.findViewById(R.id.mine_page_setting2);
		donate_activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToUserActivityRecordFragmentEvent event = new ToUserActivityRecordFragmentEvent(3,-1);
			 	EventBus.getDefault().post(event);
			}
		});
		
		
		LinearLayout donate_score = (LinearLayout) view.findViewById(R.id.mine_page_setting3);
		donate_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserInfo() == null) {
					return;
				}
				// Score is passed as the raw string from the user info.
				ToUserExchangeFragmentEvent event = new ToUserExchangeFragmentEvent(3,-1,app.getUserInfo().getScore());
			 	EventBus.getDefault().post(event);
			}
		});
		
		LinearLayout donate_invite = (LinearLayout) view.findViewById(R.id.mine_page_setting4);
		donate_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), UserInviteActivity.class);
                 startActivity(intent);
			}
		});
		
		
		
		LinearLayout donate_edit = (LinearLayout) view.findViewById(R.id.mine_page_setting5);
		donate_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app.getUserInfo() == null) {
					return;
				}
				// Request code 1; onActivityResult looks for an "update" extra in the result to
				// decide whether to fetch the profile again.
				Intent intent = new Intent(getActivity(), ChangeProfileActivity.class);
                intent.putExtra("person", app.getUserInfo());
                startActivityForResult(intent, 1);
			}
		});
		
		LinearLayout donate_copyright = (LinearLayout) view.findViewById(R.id.mine_page_setting6);
		donate_copyright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), Html5Activity.class);
	                 Html5Entity html = new Html5Entity();
	                   html.setTitle("版本信息");
	                   html.setDetail_url(ConstServer.VERSION);
	                   intent.putExtra("html", html);
	                   intent.putExtra("type", Html5Type.COPYRIGHT);
	                   startActivity(intent);
			}
		});
		
	    Button logout = (Button) view.findViewById(R.id.logout_button);
	    logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout resets isFirstStart to true and clears the token in both preferences and
				// the application object. It then opens the login screen and finishes the host
				// activity, so Back does not return here.
				PreferenceUitl.setSharedPreBoolean(getActivity(), "isFirstStart", true);
	            PreferenceUitl.setSharedPre(getActivity(), "access_token", "");
	            app.setAccess_token("");
	            startActivity(new Intent(getActivity(), LoginActivity.class));
	            getActivity().finish();
			}
	    	
	    });
	}
	/**
	 * 请求数据
	 */
	private void requestData() {
		// Sends the stored access token as the only parameter; the request tag is TAG plus
		// "request data", that is "UserInformationActivityrequest data".
		String PATH = ConstServer.BASEURL + ConstServer.USERINFO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", app.getAccess_token());

		JsonObjectRequest req = new JsonObjectRequest(getActivity(), PATH,
				responseHandler, responseHandler, params);
		app.addToRequestQueue(req, TAG + "request data");
	}
	
	@Override
	public void onConnectError(VolleyError error) {
		
	}

	/**
	 * Returns 1 after storing the parsed user info when errcode is 0, and -1 otherwise. optInt
	 * yields 0 when "errcode" is absent, so a response without that key also counts as success.
	 */
	@Override
	public int parse(JSONObject response) {
		try {
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");
				UserInfoEntity userInfo = UserInfoEntity.parseObject(object);
				app.setUserInfo(userInfo);
				return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void update(int length) {
		initData();
		
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		 // Expects user info to be set; initView calls this only in that case.
		 UserInfoEntity userInfo = app.getUserInfo();
		 // The round default head shows while loading, for an empty URL and on failure. The image
		 // is cached in memory and on disk and drawn as a circle with a white 5.0 border.
		 DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_round_head)
	                .showImageForEmptyUri(R.drawable.default_round_head)
	                .showImageOnFail(R.drawable.default_round_head).cacheInMemory(true).cacheOnDisk(true)
	                .considerExifParams(true).displayer(new CircleBitmapDisplayer(Color.WHITE, 5.0F))
	                .build();
	        ImageLoader.getInstance().displayImage(userInfo.getHeadimg(),headimg,options);
		 // An empty nickname leaves the name view's current text. The four counters fall back
		 // instead: a null score shows "我的功德值：0" and an empty total pay shows "0".
		 if(!CommonUtil.isEmpty(userInfo.getNickname())){
			 name.setText(userInfo.getNickname());
		 }
		 
		 if(!CommonUtil.isEmpty(userInfo.getScore())){
			 score.setText("我的功德值：" + userInfo.getScore());
		 }else{
			 score.setText("我的功德值：0");
		 }
		 
		 if(!CommonUtil.isEmpty(userInfo.getTotal_pay())){
			 total_pay.setText(userInfo.getTotal_pay());
		 }else{
			 total_pay.setText("0");
		 }
		 
		 if(!CommonUtil.isEmpty(userInfo.getDonate_num())){
			 donate_num.setText(userInfo.getDonate_num());
		 }else{
			 donate_num.setText("0");
		 }
		 
		 if(!CommonUtil.isEmpty(userInfo.getCrowdfunding_num())){
			 crowdfunding_num.setText(userInfo.getCrowdfunding_num());
		 }else{
			 crowdfunding_num.setText("0");
		 }
	}
	
	
	
	   @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // A missing "update" extra reads as false, so no new request is sent.
	        if (resultCode == Activity.RESULT_OK) {
	            Bundle extras = data.getExtras();
	            boolean update = extras.getBoolean("update");
	            if (update) {
	                requestData();
	            }

	        }
	    }
}

/*
 * Shows the culture page: a banner image, a list of culture entries and four buttons. Its data
 * loads once, the first time the fragment becomes visible, through a single request made with the
 * access token. parse fills the banner list, the introduction entity and the culture list from the
 * response's "data" object. update then shows the first banner and refreshes the list adapter.
 * Every button and list click posts a navigation event on the default EventBus instead of
 * switching screens itself.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.R;
import com.bridaza.zslm.adapter.CultureAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BannerEntity;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.BudIntroduction;
import com.bridaza.zslm.bean.ClassicBookEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.ToCultureCategoryFragmentEvent;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.ToTermFragmentEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文化
 * 
 */
public class CultureFragment extends BasicFragment implements UpdateDataListener {

	private static final String TAG = "CultureFragment";
	/**
	 * Set in onAttach and used as the adapter context in initCultureView, which runs from
	 * onCreateView after attachment.
	 */
	Activity activity;
	private View view;
	ImageView banner;
	/**
	 * Introduction parsed from the response; it stays null until parse runs, so the zen button
	 * ignores clicks before then.
	 */
	BudIntroduction entity;
	// 存放banner数据的list
	private List<BaseEntity> mBannerList = new ArrayList<BaseEntity>();

	private List<BaseEntity> mCultureList = new ArrayList<BaseEntity>();
	private ListViewForScrollView mCultureView;
	private BaseAdapter mCultureAdapter;
	AppApplication app = AppApplication.getInstance();
	/**
	 * Wraps this fragment as its UpdateDataListener and is passed as both the success and the
	 * error listener of the request.
	 */
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);
	
	/**
	 * Guards the request so it is sent at most once per fragment instance.
	 */
	private boolean isLoaded = false;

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
		// Only the first visible hint triggers a load; later visibility changes never reload, even
		// if that request failed.
		if(isVisibleToUser && !isLoaded){
			requestData();
			isLoaded = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated layout is kept in a field, so a later onCreateView returns it as is and
		// does not attach the listeners again.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_culture, null);
			banner = (ImageView) view.findViewById(R.id.culture_banner);
			initCultureView(view);
			initZenSummaryView(view);
			initBasicTermView(view);
			initPersonTermView(view);
			initDisciplineView(view);
		}
		return view;
	}

	/**
	 * 初始化禅概况按钮
	 * 
	 * @param view
	 */
	private void initZenSummaryView(View view) {
		ImageView btnZen = (ImageView) view.findViewById(R.id.fragment_culture_btnzen);
		btnZen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 简介尚未加载
				if (entity == null) {
					return;
				}
				// Copies the introduction's title, detail URL and share fields into an Html5Entity
				// that is carried by the HTML page event.
				Html5Entity html = new Html5Entity();
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0, 3,html);
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * 基本禅名词
	 * 
	 * @param view
	 */
	private void initBasicTermView(View view) {
		ImageView btnBasicTerm = (ImageView) view.findViewById(R.id.fragment_culture_btnbasicterm);
		btnBasicTerm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three term buttons differ only in the label and type they pass: 1 basic, 2
				// person, 3 discipline.
				redirectTo("基本名词", 1);
			}
		});

	}

	/**
	 * 人物禅名词
	 * 
	 * @param view
	 */
	private void initPersonTermView(View view) {
		ImageView btnPersonTerm = (ImageView) view.findViewById(R.id.fragment_culture_btnpersonterm);
		btnPersonTerm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectTo("人物名词", 2);
			}
		});
	}

	/**
	 * 戒律禅名词
	 * 
	 * @param view
	 */
	private void initDisciplineView(View view) {
		ImageView btnDiscipline = (ImageView) view.findViewById(R.id.fragment_culture_btndiscipline);
		btnDiscipline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectTo("戒律名词", 3);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void requestData() {

		// The URL built here is BASEURL + CULTURE + "/?access_token=<token>".
		String PATH = ConstServer.BASEURL + ConstServer.CULTURE;
		StringBuffer b = new StringBuffer();
		b.append("access_token").append("=").append(app.getAccess_token());
		PATH = PATH + "/?" + b.toString();
		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH, responseHandler, responseHandler);
		app.addToRequestQueue(req, TAG + "requestMainPageContent");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int parse(JSONObject response) {
		try {
			// optInt yields 0 when "errcode" is absent, so a response without it is treated as
			// success.
			int errcode = response.optInt("errcode");
			if (errcode == 0) {
				JSONObject object = response.optJSONObject("data");

				// 解析banner
				int add = 0;
				Object ads = object.opt("ads");
				// add holds the value BannerEntity.parseArrays returns for the "ads" part; banners
				// are appended to mBannerList.
				add = BannerEntity.parseArrays(ads, mBannerList);
				
				//获取简介
				Object intro= object.opt("introduction");
				entity = BudIntroduction.parseObject(intro);

				// 解析文化列表
				Object culture = object.opt("list");
				// The result is the sum of the two parse counts, for example 2 banners and 5
				// entries give 7; update receives it but ignores it.
				return add + ClassicBookEntity.parseArrays(culture, mCultureList);
			} else {
				// A nonzero errcode goes to dealVolleyFailRequest and then falls through to return
				// -1, as a JSONException does.
				dealVolleyFailRequest(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void onConnectError(VolleyError error) {

	}

	@Override
	public void update(int length) {
		// Both views are refreshed unconditionally, whatever length is passed.
		updateBanner();
		mCultureAdapter.notifyDataSetChanged();
	}

	private void initCultureView(View view) {

		mCultureView = (ListViewForScrollView) view.findViewById(R.id.culture_intro_list);
		mCultureAdapter = new CultureAdapter(activity, mCultureList);
		mCultureView.setAdapter(mCultureAdapter);
		// Keeps the embedded list from taking focus away from the enclosing layout.
		mCultureView.setFocusable(false);
		mCultureView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mCultureList directly, since the adapter was built on that same
				// list.
				ClassicBookEntity entity = (ClassicBookEntity) mCultureList.get(position);
				ToCultureCategoryFragmentEvent event = new ToCultureCategoryFragmentEvent(0, 3, entity.getId());
				EventBus.getDefault().post(event);
			}
		});

	}

	public void updateBanner() {
		// pic stays empty when no banner was parsed; otherwise it is the first banner's picture,
		// and any others are never shown.
		String pic = "";
		if (mBannerList.size() > 0) {
			pic = ((BannerEntity) mBannerList.get(0)).getPic();
		}
		ImageLoader.getInstance().displayImage(pic, banner, AppApplication.getInstance().getDisplayImageOption());
	}

	private void redirectTo(String name, int type) {
		// Every term event carries the same first two arguments, 0 and 3, plus the label and type.
		ToTermFragmentEvent event = new ToTermFragmentEvent(0, 3, name, type);
		EventBus.getDefault().post(event);
	}

}

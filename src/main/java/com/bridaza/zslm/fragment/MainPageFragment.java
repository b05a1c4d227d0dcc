/*
 * Builds the home tab: a banner carousel, news and hot-article lists, a charity grid, shortcut
 * buttons that switch the parent fragment's page, a daily check-in button with a popup, and a
 * calendar line taken from a local HTML page through a JavaScript bridge. requestData posts to the
 * main endpoint, and responseHandler is built with this fragment as its listener. parse fills the
 * four shared lists that the adapters were built over, and update then redraws them. The refresh
 * flag links a pull-to-refresh gesture to parse, which clears the old lists, and to update or
 * onConnectError, which close the refresh indicator.
 */
package com.bridaza.zslm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bridaza.zslm.Html5Activity;
import com.bridaza.zslm.R;
import com.bridaza.zslm.Tab1Fragment;
import com.bridaza.zslm.adapter.CharityAdapter;
import com.bridaza.zslm.adapter.HotArticleAdapter;
import com.bridaza.zslm.adapter.NewsAdapter;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.BannerEntity;
import com.bridaza.zslm.bean.BaseEntity;
import com.bridaza.zslm.bean.CharityEntity;
import com.bridaza.zslm.bean.HotArticleEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.NewsEntity;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.ToUserExchangeFragmentEvent;
import com.bridaza.zslm.event.UpdateCheckEvent;
import com.bridaza.zslm.handler.PullToRefreshHandler;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.tools.PreferenceUitl;
import com.bridaza.zslm.view.GridViewForScrollView;
import com.bridaza.zslm.view.imageshow.NetworkImageHolderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateDataListener so responseHandler, constructed with this instance, can pass the
 * main-page JSON to parse and the outcome to update or onConnectError.
 */
public class MainPageFragment extends BasicFragment implements UpdateDataListener {
	public static final int SET_NEWSLIST = 0;

	private final static String TAG = "MainPageFragment";

	private ListView mNewsView;
	private BaseAdapter mNewsAdapter;
	/**
	 * The NewsAdapter is built over this same list instance, so parse fills it in place and
	 * notifyDataSetChanged shows the change; replacing the list object would detach it from the
	 * adapter.
	 */
	private List<BaseEntity> mNewsList = new ArrayList<>();

	private List<BaseEntity> mBannerList = new ArrayList<>();
	/**
	 * Picture URLs rebuilt by updateBanner in the same order as mBannerList, so a banner page
	 * index is also an index into mBannerList.
	 */
	private List<String> mBannerPic = new ArrayList<>();
	ConvenientBanner banner;

	TextView calendarText;

	private GridViewForScrollView mCharityView;
	private BaseAdapter mCharityAdapter;
	private List<BaseEntity> mCharityList = new ArrayList<>();


	private ListView mHotArticleView;
	private BaseAdapter mHotArticleAdapter;
	private List<BaseEntity> mHotArticleList = new ArrayList<>();

	/**
	 * Taken from getParentFragment in onCreate; the cast throws if the parent fragment is not a
	 * Tab1Fragment.
	 */
	private Tab1Fragment parent;

	/**
	 * Cached root view, so later onCreateView calls reuse the inflated layout and its listeners
	 * instead of building them again.
	 */
	View view;

	AppApplication app = AppApplication.getInstance();
	
	VolleyResponseListener responseHandler = new VolleyResponseListener(this);

	Activity  activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		parent = (Tab1Fragment) this.getParentFragment();
		// Registers for onEventMainThread(UpdateCheckEvent); onDestroy unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Lets only the first time the tab becomes visible start requestData; later loads come from
	 * pull-to-refresh.
	 */
	private boolean isLoaded = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser) {
			// mBannerPic is only non-empty after an earlier updateBanner call, so banner is
			// already bound here and the pages are rebuilt from mBannerList.
			if(mBannerPic != null && !mBannerPic.isEmpty()) {
				mBannerPic.clear();
				updateBanner();
			}
			if(!isLoaded) {
				requestData();
				isLoaded = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Inflation and wiring happen only once; on later calls only the calendar page and
		// calendarAction are set up again.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mainpage, null);
			banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
			calendarText = (TextView)view.findViewById(R.id.mainpage_calendar);
			initNewsView(view);
			initHotArticleView(view);
			initCharityView(view);
			initCentralNavView(view);
			initCheckView(view);
			
			PullToRefreshScrollView scorll = (PullToRefreshScrollView)view.findViewById(R.id.mainpage_fragment_scroll);
			scorll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					String label = "最近更新："
							+ DateUtils.formatDateTime(getActivity(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					// Shows the time of this pull as the last-updated text on the refresh header.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);

					requestData();
					
					// Volley delivers the response later on the main thread, so the flag is
					// already true when parse runs and the old list contents are cleared rather
					// than appended to.
					refresh  = true;
			
					// The handler keeps the pulled view, so the message 1 sent from update or
					// onConnectError can end its refreshing state.
					refreshHandler.setmRefreshedView(refreshView);

				}
			});
			LinearLayout ca_ll = (LinearLayout)view.findViewById(R.id.mainpage_calendar_ll);
			ca_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parent.selectPage(8);
				}
			});


		}

		// Runs on every onCreateView, so the calendar page is reloaded even when the cached view
		// is reused.
		getCalendar(view);
		
		// Posted from JsInteration.onResult; it shows the text only when todayTxt is non-empty and
		// then clears it, so a repeated post without a new result does nothing.
		calendarAction = new Runnable() {
			
			@Override
			public void run() {
				if(!TextUtils.isEmpty(todayTxt)) {
					calendarText.setText(todayTxt);
					todayTxt = "";
					// Drops any copies of this runnable still queued on the view once the text has
					// been shown.
					view.removeCallbacks(calendarAction);
				}
			}
		};
		return view;
	}
	
	
	private Runnable calendarAction;
	/**
	 * Loads a local asset page with JavaScript on; when it finishes loading, its get() function is
	 * called, and JsInteration, exposed as myjs, is the entry point for a result string from the
	 * page.
	 */
	private void getCalendar(View view) {
		WebView web = (WebView)view.findViewById(R.id.mainpage_webview);
		web.setWebChromeClient(new WebChromeClient());

		web.getSettings().setJavaScriptEnabled(true);
		web.addJavascriptInterface(new JsInteration(), "myjs");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				web.loadUrl("javascript:get()");
			}
		});
		web.loadUrl("file:///android_asset/demo.html");
	}


	/**
	 * Decides whether the check-in button is disabled: with code 0 the server flag on the user
	 * info decides, and otherwise the last check-in day stored in preferences is compared with
	 * today.
	 */
	public void onEventMainThread(UpdateCheckEvent event) {
		if(event.getCode() == 0) {
			if(app.getUserInfo().getIs_sign_allow().equalsIgnoreCase("0")) {
				check.setImageDrawable(getResources().getDrawable(R.drawable.btn_qiandao2_pressed));
				check.setEnabled(false);
			}
		}else {
			GregorianCalendar today = new GregorianCalendar();
			// Day key is year*1000 plus the day of the year, for example day 45 gives
			// year*1000+45; day of year is at most 366, so keys from later years are always
			// larger.
			int currentTime = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
			int lastTime = PreferenceUitl.getSharedPreInt(activity.getApplicationContext(), "check_time", -1);
			// -1 means no check-in was ever stored and a larger key means a new day; both keep the
			// button enabled, and only a stored key equal to or after today disables it.
			if(lastTime == -1) {
			}else if(currentTime > lastTime) {
			}else {

				check.setImageDrawable(getResources().getDrawable(R.drawable.btn_qiandao2_pressed));
				check.setEnabled(false);
			}
		}
	}




	private ImageView check;
	private void initCheckView(View view) {
		// The popup is built first so popupWindow_view exists when the click handler looks up the
		// score text in it.
		initPopupWindow();
		check = (ImageView)view.findViewById(R.id.check_btn);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
				// Captured by the response callback below, which writes the points earned into the
				// popup that was just shown.
				final TextView todayScore = (TextView)popupWindow_view.findViewById(R.id.check_today_score);
				// 1.取得请求路径
				String PATH = ConstServer.BASEURL + ConstServer.SIGN;

				// 2.建立参数传递键值对
				Map<String, String> params = new HashMap<String, String>();
				params.put("access_token",app.getAccess_token());



                JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
						try {
							int errcode = response.optInt("errcode");
							if(errcode == 0) {
								JSONObject object = response.optJSONObject("data");
								int score = object.optInt("score");
								// The stored score is a string, so it is parsed, added to and
								// written back: "120" plus 5 earned gives "125". A non-numeric
								// string throws here, and the catch below ends the handler before
								// the button or stored day change.
								int newScore = Integer.parseInt(app.getUserInfo().getScore()) + score;
								app.getUserInfo().setScore(newScore + "");
								todayScore.setText("恭喜获得今日签到"+score+"功德");
								check.setImageDrawable(getResources().getDrawable(R.drawable.btn_qiandao2_pressed));
								check.setEnabled(false);
								GregorianCalendar today = new GregorianCalendar();
								int ct = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
								// Saves today's day key so a later UpdateCheckEvent with a nonzero
								// code keeps the button disabled for the rest of the day.
								PreferenceUitl.setSharedPre(activity.getApplicationContext(), "check_time", ct);
							} else {
								dealVolleyFailRequest(response);
							}
						}catch (Exception e) {

						}

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },params);
                app.addToRequestQueue(req, "MainPageFragmentrequestMainPageContent");
			}
		});

	}
	
	private PopupWindow popupWindow;

	private View popupWindow_view;
	@SuppressWarnings("deprecation")
	private void initPopupWindow(){
		if(popupWindow_view == null ){
			popupWindow_view = LayoutInflater.from(getActivity())
					.inflate(R.layout.popup_check, null);
			ImageView btnCloseSelect = (ImageView) popupWindow_view
					.findViewById(R.id.check_close_btn);
			btnCloseSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			TextView toScore = (TextView)popupWindow_view.findViewById(R.id.check_to_score);
			toScore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Passes the user's current score string along with the event.
					ToUserExchangeFragmentEvent event = new ToUserExchangeFragmentEvent(0, 0, app.getUserInfo().getScore());
					EventBus.getDefault().post(event);
				}
			});
			
			TextView toMarket = (TextView)popupWindow_view.findViewById(R.id.check_to_market);
			toMarket.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					
					parent.selectPage(11);
				}
			});
			
			// Full-screen and created focusable; with outside touches off, it closes through its
			// own buttons.
			popupWindow = new PopupWindow(popupWindow_view,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
			popupWindow.setOutsideTouchable(false);
		}	
	}
	
	private void showPopupWindow(){
		// Centered over the fragment's root view, so it needs onCreateView to have run.
		popupWindow.showAtLocation(view,Gravity.CENTER, 0, 0);
	}




	/**
	 * Each shortcut only calls selectPage with a fixed index; the news button and the today-info
	 * bar both use 1, and the donation bar uses 10, like any charity grid cell.
	 */
	private void initCentralNavView(View view) {
		LinearLayout news_ll = (LinearLayout)view.findViewById(R.id.fragment_main_btn_news);
		news_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(1);
			}
		});
		
		LinearLayout activity_ll= (LinearLayout)view.findViewById(R.id.fragment_main_btn_activity);
		activity_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(2);
			}
		});
		
		LinearLayout music_ll= (LinearLayout)view.findViewById(R.id.fragment_main_btn_music);
		music_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(6);
			}
		});
		
		LinearLayout book_ll= (LinearLayout)view.findViewById(R.id.fragment_main_btn_book);
		book_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(5);
			}
		});
		
		LinearLayout today_info_ll= (LinearLayout)view.findViewById(R.id.today_infos_topbar);
		today_info_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(1);
			}
		});
		
		LinearLayout hot_artical_ll = (LinearLayout)view.findViewById(R.id.hot_artical);
		hot_artical_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(9);
			}
		});
		
		LinearLayout donate_ll = (LinearLayout)view.findViewById(R.id.donation_infos_topbar);
		donate_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.selectPage(10);
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// The banner pages turn every 3000 ms while the fragment is resumed; onPause stops it.
		// banner is set in onCreateView, which runs before onResume.
		this.banner.startTurning(3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		banner.stopTurning();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * A tapped news item is copied into an Html5Entity (title, detail URL and share fields) and
	 * posted as a ToHtmlFragmentEvent.
	 */
	private void initNewsView(View view) {
		mNewsView = (ListView)view.findViewById(R.id.mainpage_newslist);
		mNewsAdapter = new NewsAdapter(activity, mNewsList);
		mNewsView.setAdapter(mNewsAdapter);
		mNewsView.setFocusable(false);
		mNewsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mNewsList directly, which holds because the adapter was
				// built over this list.
				NewsEntity entity = (NewsEntity)mNewsList.get(position);
				Html5Entity html = new Html5Entity() ;
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0,0,html);
				EventBus.getDefault().post(event);
			}
		});
	}
	
	/**
	 * Same flow as the news list, but over mHotArticleList and HotArticleEntity items.
	 */
	private void initHotArticleView(View view) {
		mHotArticleView = (ListView)view.findViewById(R.id.mainpage_hotarticlelist);
		mHotArticleAdapter = new HotArticleAdapter(activity, mHotArticleList);
		mHotArticleView.setAdapter(mHotArticleAdapter);
		mHotArticleView.setFocusable(false);
		mHotArticleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotArticleEntity entity = (HotArticleEntity)mHotArticleList.get(position);
				Html5Entity html = new Html5Entity() ;
				html.setTitle(entity.getTitle());
				html.setDetail_url(entity.getDetail_url());
				html.setShare_content(entity.getShare_content());
				html.setShare_img(entity.getShare_img());
				html.setShare_url(entity.getShare_url());
				html.setShare_title(entity.getShare_title());
				ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0,0,html);
				EventBus.getDefault().post(event);
			}
		});
	}

	private void initCharityView(View view) {
		mCharityView = (GridViewForScrollView)view.findViewById(R.id.mainpage_charitylist);
		mCharityAdapter = new CharityAdapter(activity, mCharityList);
		mCharityView.setAdapter(mCharityAdapter);
		mCharityView.setFocusable(false);
		// Every cell opens page 10, whatever its position.
		mCharityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> theparent, View view,
					int position, long id) {
				parent.selectPage(10);
			}
		});
	}

	/**
	 * Posts the access token and a fixed "string" value to the main endpoint; responseHandler is
	 * passed as both the success and the error listener.
	 */
	private void requestData() {
		// 1.取得请求路径
		String PATH = ConstServer.BASEURL + ConstServer.MAIN;

		// 2.建立参数传递键值对
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token",app.getAccess_token());
		params.put("string","13900000000");


		JsonObjectRequest req = new JsonObjectRequest(getContext(), PATH, responseHandler,responseHandler,params);
      
        app.addToRequestQueue(req, "MainPageFragmentrequestMainPageContent");

	}

	/**
	 * Rebuilds mBannerPic from mBannerList in order, resets the banner pages and indicator icons,
	 * and sets a click listener that opens the item's URL.
	 */
	public void updateBanner() {
		Iterator<BaseEntity> iter = mBannerList.iterator();
		mBannerPic.clear();

		while (iter.hasNext()) {
			mBannerPic.add(((BannerEntity) iter.next()).getPic());
		}

		this.banner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, mBannerPic)
				//设置指示器的图标
				.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
		this.banner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				BannerEntity entity = (BannerEntity)mBannerList.get(position);
				// Banners with an empty URL do nothing when tapped.
				if(!CommonUtil.isEmpty(entity.getUrl())) {
					Html5Entity html = new Html5Entity();
					html.setDetail_url(entity.getUrl());
					html.setTitle(entity.getTitle());
					ToHtmlFragmentEvent event = new ToHtmlFragmentEvent(0,0,html);
					EventBus.getDefault().post(event);
				}
			}
		});
	}

	@Override
	public int parse(JSONObject response) {
        try {
            int errcode = response.optInt("errcode");
            if(errcode == 0){
                JSONObject object = response.optJSONObject("data");
                Object ads = object.opt("ads");
                
                // Clearing only on refresh makes a pull replace the old content, while other loads
                // add to it.
                if(refresh){
                	mBannerList.clear();
                	mNewsList.clear();
                	mCharityList.clear();
                	mHotArticleList.clear();
                }
                // Each parseArrays call fills its list from one data key and returns a count; the
                // counts are added, so 3 ads, 5 news, 2 charity and 4 hot give 14.
                int add = BannerEntity.parseArrays(ads, mBannerList);
                
                Object news = object.opt("news");
                add += NewsEntity.parseArrays(news, mNewsList);
                
                Object charity = object.opt("charity");
                add += CharityEntity.parseArrays(charity, mCharityList);
                
                Object hot = object.opt("hot");
                add += HotArticleEntity.parseArrays(hot, mHotArticleList);
                return add;
            }else{
                dealVolleyFailRequest(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return -1;
	}

	@Override
	public void update(int length) {
        updateBanner();
        mNewsAdapter.notifyDataSetChanged();
        mHotArticleAdapter.notifyDataSetChanged();
        mCharityAdapter.notifyDataSetChanged();
        if(refresh) {
    		this.refreshHandler.obtainMessage(1).sendToTarget();
    		refresh = false;
        }
	}

	@Override
	public void onConnectError(VolleyError error) {
		if(refresh) {
			this.refreshHandler.obtainMessage(1).sendToTarget();
			refresh = false;
		}
	}
	

	private void openWebActivity( Html5Entity html) {
		Intent intent = new Intent(activity,Html5Activity.class);
		intent.putExtra("html", html);
		intent.putExtra("type", Html5Type.NOMARL);
		startActivity(intent);
	}



	/**
	 * Written from the JavaScript bridge and read by calendarAction on the UI thread, with an
	 * empty string meaning no new result.
	 */
	private String todayTxt = "";
	public class JsInteration {

		@JavascriptInterface
		public void onResult(String result) {
			todayTxt = result;
			// Bridge methods are not called on the UI thread, so the TextView update is posted to
			// the view's thread instead of being made here.
			view.post(calendarAction);
		}
	}
	private PullToRefreshHandler refreshHandler = new PullToRefreshHandler();
	/**
	 * Set by a pull-to-refresh and cleared by update or onConnectError once the response or error
	 * arrives.
	 */
	private boolean refresh = false;
}

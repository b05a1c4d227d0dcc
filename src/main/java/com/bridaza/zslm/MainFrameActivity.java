/*
 * Hosts twelve fragment pages in one container and switches between them by hiding every page but
 * one, with pages 0–3 tied to the four footer buttons and pages 4–11 as secondary screens.
 * Navigation arrives mostly as EventBus events handled on the main thread; each handler packs its
 * arguments (including the group and tab it came from) into a Bundle and calls enterFragment.
 * mEnterIndex holds the page shown and mLastEnterIndex the one before it, which the back key
 * returns to. At start-up it fires user-info, merit-config and push-registration requests and
 * schedules an update check on a timer thread.
 */
package com.bridaza.zslm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.app.MeritConfiguration;
import com.bridaza.zslm.app.SencondNavManage;
import com.bridaza.zslm.app.UpdateManager;
import com.bridaza.zslm.base.BasicActivity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.UserInfoEntity;
import com.bridaza.zslm.content.fragment.CultureCategoryFragment;
import com.bridaza.zslm.content.fragment.CultureCategoryListFragment;
import com.bridaza.zslm.content.fragment.Html5Fragment;
import com.bridaza.zslm.content.fragment.MusicListFragment;
import com.bridaza.zslm.content.fragment.TermFragment;
import com.bridaza.zslm.content.fragment.UserActivityRecordFragment;
import com.bridaza.zslm.content.fragment.UserDonateFragment;
import com.bridaza.zslm.content.fragment.UserExchangeFragment;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.NavToEvent;
import com.bridaza.zslm.event.OpenUrlEvent;
import com.bridaza.zslm.event.ToCultureCategoryFragmentEvent;
import com.bridaza.zslm.event.ToCultureCategoryListFragmentEvent;
import com.bridaza.zslm.event.ToHtmlFragmentEvent;
import com.bridaza.zslm.event.ToMusicListFragmentEvent;
import com.bridaza.zslm.event.ToTermFragmentEvent;
import com.bridaza.zslm.event.ToUserActivityRecordFragmentEvent;
import com.bridaza.zslm.event.ToUserDonateFragmentEvent;
import com.bridaza.zslm.event.ToUserExchangeFragmentEvent;
import com.bridaza.zslm.event.UpdateCheckEvent;
import com.bridaza.zslm.event.UpdateCultureCategoryEvent;
import com.bridaza.zslm.event.UpdateCultureCategoryListEvent;
import com.bridaza.zslm.event.UpdateDonateTabEvent;
import com.bridaza.zslm.event.UpdateHtmlEvent;
import com.bridaza.zslm.event.UpdateMainTabEvent;
import com.bridaza.zslm.event.UpdateMusicListEvent;
import com.bridaza.zslm.event.UpdateTermEvent;
import com.bridaza.zslm.listener.UpdateDataListener;
import com.bridaza.zslm.listener.VolleyResponseListener;
import com.bridaza.zslm.mipush.ShowNotification;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFrameActivity extends BasicActivity {
	private static final String TAG = "MainFrameActivity";
	private AppApplication app;
	/**
	 * Time of the last back press on a footer page; a second press within 2000 ms of it exits.
	 */
	private long mExitTime;
	/**
	 * Index into fragments of the page now shown; saved and restored under the key "position".
	 */
	private int mEnterIndex = 0;
	/**
	 * Page shown before the last three-argument enterFragment call; the back key returns here
	 * unless onKeyDown overrides it. The one-argument enterFragment leaves it untouched.
	 */
	private int mLastEnterIndex;
	/**
	 * Footer tab to open first, from the intent extra "tab" (default 0); -1 means the first page
	 * gets no argument bundle.
	 */
	private int tabIndex = 0;
	/**
	 * The index order set by initFragments is shared by every handler, setItemState and onKeyDown:
	 * 0–3 are the footer tabs, 4–11 the secondary pages.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private UpdateManager update;
	private String push_type, push_url;
	/**
	 * Set when a URL is opened from a push or an OpenUrlEvent, so that back from the web page
	 * (index 4) goes to home instead of mLastEnterIndex.
	 */
	private boolean isPushOpenUrl = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No fragments are restored from the saved state: initFragments builds every page anew, and
		// restored ones would stay in the containers beside the new ones.
		super.onCreate(null);
		exitAll(this);
		setContentView(R.layout.activity_main_frame);
		EventBus.getDefault().register(this);
		app = AppApplication.getInstance();
		// The three requests are queued before any view exists; their responses arrive
		// asynchronously and touch only app-level state and the event bus.
		requestUserInfo();
		requestMeritConfig();
		registerPush();
		if (savedInstanceState != null) {
			mEnterIndex = savedInstanceState.getInt("position");
		}
		// Any extras replace the saved position; an intent with extras but no "position" key
		// starts at page 0 even after a restore.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mEnterIndex = extras.getInt("position", 0);
			tabIndex = extras.getInt("tab", 0);
			push_url = extras.getString("push_url");
			push_type = extras.getString("push_type");
		}
		initView();
		// A push type sends start-up through the notification dispatcher instead of entering a
		// page here; type "url" (any case) also marks isPushOpenUrl.
		if (!CommonUtil.isEmpty(push_type)) {
			if (push_type.equalsIgnoreCase("url")) {
				isPushOpenUrl = true;
			}
			ShowNotification.BackgoundEnterDispach(this, push_type, push_url);
		} else {
			Bundle data = null;
			if (tabIndex != -1) {
				data = new Bundle();
				data.putInt("tab", tabIndex);
			}
			enterFragment(mEnterIndex, data, false);
		}
		checkUpdate();
	}

	/**
	 * Runs update.checkUpdate on a Timer thread after 2 ms, not on the main thread, so onCreate
	 * returns first.
	 */
	public void checkUpdate() {
		update = new UpdateManager(this);
		TimerTask task = new TimerTask() {
			public void run() {
				update.checkUpdate();
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 2);
	}

	/**
	 * event.group names a footer page 0–3; other in-range groups do nothing. For home and donate,
	 * an already-visible page gets the tab as an update event instead of being re-entered.
	 */
	public void onEventMainThread(NavToEvent event) {
		Fragment currentFragment = fragments.get(event.group);
		switch (event.group) {
		case 0:
			if (currentFragment.isVisible()) {
				Bundle bundle = new Bundle();
				bundle.putInt("tab", event.tab);
				EventBus.getDefault().post(new UpdateMainTabEvent(bundle));
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("tab", event.tab);
				enterFragment(0, bundle, false);
			}
			break;
		case 1:
			if (currentFragment.isVisible()) {
				Bundle bundle = new Bundle();
				bundle.putInt("tab", event.tab);
				EventBus.getDefault().post(new UpdateDonateTabEvent(bundle));
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("tab", event.tab);
				enterFragment(1, bundle, false);
			}
			break;
		case 2:
			if (!currentFragment.isVisible()) {
				enterFragment(2, null, false);
			}
			break;
		case 3:
			if (!currentFragment.isVisible()) {
				enterFragment(3, null, false);
			}
			break;
		}
	}

	/**
	 * If home is hidden it is entered first with the URL in its bundle; in both cases a
	 * ToHtmlFragmentEvent with group 0 and tab 0 follows, which this activity's own handler turns
	 * into page 4.
	 */
	public void onEventMainThread(OpenUrlEvent event) {
		Fragment currentFragment = fragments.get(0);
		if (!currentFragment.isVisible()) {
			Bundle bundle = new Bundle();
			bundle.putInt("tab", 0);
			bundle.putString("push_url", event.url);
			enterFragment(0, bundle, false);
		}
		Html5Entity html = new Html5Entity();
		html.setDetail_url(event.url);
		EventBus.getDefault().post(new ToHtmlFragmentEvent(0, 0, html));
		isPushOpenUrl = true;
	}

	/**
	 * An empty share title selects the BANNER type, otherwise NOMARL; event.html must be non-null.
	 */
	public void onEventMainThread(ToHtmlFragmentEvent event) {
		Bundle args = new Bundle();
		args.putParcelable("html", event.html);
		if (CommonUtil.isEmpty(event.html.getShare_title())) {
			args.putInt("type", Html5Type.BANNER);
		} else {
			args.putInt("type", Html5Type.NOMARL);
		}
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(4, args, false);
	}

	/**
	 * This handler and the ones below share one pattern: copy the event fields into a bundle,
	 * record the group and tab the user came from, and enter a fixed index (5 through 11 in
	 * order).
	 */
	public void onEventMainThread(ToCultureCategoryFragmentEvent event) {
		Bundle args = new Bundle();
		args.putInt("id", event.id);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(5, args, false);
	}

	public void onEventMainThread(ToCultureCategoryListFragmentEvent event) {
		Bundle args = new Bundle();
		args.putString("cid", event.cid);
		args.putString("name", event.name);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(6, args, false);
	}

	public void onEventMainThread(ToTermFragmentEvent event) {
		Bundle args = new Bundle();
		args.putInt("type", event.type);
		args.putString("name", event.name);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(7, args, false);
	}

	public void onEventMainThread(ToMusicListFragmentEvent event) {
		Bundle args = new Bundle();
		args.putString("cid", event.cid);
		args.putString("name", event.name);
		args.putString("pic", event.pic);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(8, args, false);
	}

	public void onEventMainThread(ToUserDonateFragmentEvent event) {
		Bundle args = new Bundle();
		args.putInt("tab", event.tab);
		args.putString("total_pay", event.total_pay);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(9, args, false);
	}

	public void onEventMainThread(ToUserActivityRecordFragmentEvent event) {
		Bundle args = new Bundle();
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(10, args, false);
	}

	public void onEventMainThread(ToUserExchangeFragmentEvent event) {
		Bundle args = new Bundle();
		args.putString("score", event.score);
		args.putInt("lastGroup", event.currentGroup);
		args.putInt("lastTab", event.currentTab);
		enterFragment(11, args, false);
	}

	/**
	 * Uses the one-argument enterFragment, so no arguments are passed, no page is recreated and
	 * mLastEnterIndex is not updated. The cast holds because index 0 is always a Tab1Fragment.
	 */
	public void onEventMainThread(NavBackEvent event) {
		enterFragment(event.group);
		if (event.group == 0) {
			Tab1Fragment homeTab = (Tab1Fragment) fragments.get(0);
			homeTab.selectPage(event.tab);
		}
	}

	/**
	 * Sends the access token and push registration id; only errcode 403 is acted on, and network
	 * errors are ignored.
	 */
	private void registerPush() {
		String PATH = ConstServer.BASEURL + ConstServer.PUSH;
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", app.getAccess_token());
		params.put("push_token", app.getPushRegID());
		JsonObjectRequest req = new JsonObjectRequest(this,PATH, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(1, "data", response.toString());
							int errcode = response.optInt("errcode");
							if (errcode == 403) {
								dealVolleyFailRequest(response);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params);
		app.addToRequestQueue(req, "MainFrameActivityrequestRechargeData");
	}

	/**
	 * An errcode of 0 (also what optInt gives when the key is absent) stores the parsed user; 403
	 * goes to the shared failure handler. UpdateCheckEvent is posted with the errcode for every
	 * response reaching this point, success or not.
	 */
	private void requestUserInfo() {
		String PATH = ConstServer.BASEURL + ConstServer.USERINFO;
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", app.getAccess_token());
		JsonObjectRequest req = new JsonObjectRequest(this,PATH, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(1, "data", response.toString());
							int errcode = response.optInt("errcode");
							if (errcode == 0) {
								JSONObject object = response.optJSONObject("data");
								UserInfoEntity userInfo = UserInfoEntity.parseObject(object);
								app.setUserInfo(userInfo);
							} else if (errcode == 403) {
								dealVolleyFailRequest(response);
							}
							EventBus.getDefault().post(new UpdateCheckEvent(errcode));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, params);
		app.addToRequestQueue(req, "MainFrameActivityrequest data");
	}

	private void requestMeritConfig() {
		String PATH = ConstServer.BASEURL + ConstServer.MERITCONFIG;
		StringBuffer query = new StringBuffer();
		query.append("access_token").append("=").append(app.getAccess_token());
		// Unlike the other two requests, the token travels in the query string, giving BASEURL +
		// MERITCONFIG + "/?access_token=" + token.
		PATH += "/?" + query.toString();
		VolleyResponseListener responseHandler = new VolleyResponseListener(
				new UpdateDataListener() {
					@Override
					public int parse(JSONObject response) {
						int errcode = response.optInt("errcode");
						try {
							if (errcode == 0) {
								// The shared configuration is cleared before refilling, so a
								// JSONException from a non-integer "money" entry leaves only the
								// amounts added before it. A non-array "money" adds none; a
								// missing "pic" stores an empty string.
								MeritConfiguration merit = app.getMeritConfig();
								merit.clear();
								JSONObject object = response.optJSONObject("data");
								Object money = object.opt("money");
								if (money instanceof JSONArray) {
									JSONArray moneys = ((JSONArray) money);
									for (int i = 0; i < moneys.length(); i++) {
										merit.addMoney(moneys.getInt(i));
									}
								}
								String pic = object.optString("pic");
								merit.setPic(pic);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The parse result is always 0, and the update and connect-error callbacks
						// below do nothing.
						return 0;
					}

					@Override
					public void update(int length) {
					}

					@Override
					public void onConnectError(VolleyError error) {
					}
				});
		JsonObjectRequest req = new JsonObjectRequest(this,PATH, responseHandler, responseHandler);
		app.addToRequestQueue(req, "MainFrameActivityrequest data");
	}

	private void initFragments() {
		// Clearing first keeps the list at exactly twelve pages if this runs again.
		fragments.clear();
		fragments.add(new Tab1Fragment());
		fragments.add(new Tab2Fragment());
		fragments.add(new Tab3Fragment());
		fragments.add(new Tab4Fragment());
		fragments.add(new Html5Fragment());
		fragments.add(new CultureCategoryFragment());
		fragments.add(new CultureCategoryListFragment());
		fragments.add(new TermFragment());
		fragments.add(new MusicListFragment());
		fragments.add(new UserDonateFragment());
		fragments.add(new UserActivityRecordFragment());
		fragments.add(new UserExchangeFragment());
	}

	private void initView() {
		initFragments();
		initFootView();
	}

	/**
	 * Footer-click path: sets no arguments, never recreates a page and keeps mLastEnterIndex.
	 * commitAllowingStateLoss lets it run after the state is saved, at the cost of losing the
	 * transaction on restore. For indices 4–11 setItemState leaves the footer unchanged.
	 */
	public void enterFragment(int index) {
		mEnterIndex = index;
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment currentFragment = fragments.get(index);
		if (!currentFragment.isAdded()) {
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index) {
					mFragmentTransaction.hide(fragments.get(i));
				}
			}
			mFragmentTransaction.add(R.id.fragment_container, currentFragment);
			mFragmentTransaction.show(currentFragment);
			mFragmentTransaction.commitAllowingStateLoss();
		} else {
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index) {
					mFragmentTransaction.hide(fragments.get(i));
				}
			}
			mFragmentTransaction.show(currentFragment);
			mFragmentTransaction.commitAllowingStateLoss();
		}
		setItemState(index);
	}

	public void enterFragment(int index, Bundle args, boolean isBack) {
		// Example: on donate (1), opening a web page (4) stores 1 here, so back from page 4
		// returns to donate.
		mLastEnterIndex = mEnterIndex;
		mEnterIndex = index;
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment currentFragment = fragments.get(index);
		// Re-entering an added secondary page forward removes it and builds a fresh instance from
		// SencondNavManage's class for that index, so the new arguments reach it through
		// setArguments. Back passes isBack true to reuse the existing instance with its state.
		if (currentFragment.isAdded() && index > 3 && !isBack) {
			mFragmentTransaction.remove(currentFragment);
			Class<?> theClass = SencondNavManage.getInstance().fragmentLoader.get(index);
			Constructor<?> con;
			try {
				con = theClass.getConstructor(new Class[] {});
				currentFragment = (Fragment) con.newInstance(new Object[] {});
				fragments.set(index, currentFragment);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		if (args != null) {
			if (!currentFragment.isAdded()) {
				currentFragment.setArguments(args);
			} else {
				// A fragment that is already added cannot take new arguments, so they go out as an
				// update event instead. Indices 2, 3, 9, 10 and 11 have no case here, so their
				// args are dropped once the fragment is added.
				switch (index) {
				case 0:
					EventBus.getDefault().post(new UpdateMainTabEvent(args));
					break;
				case 1:
					EventBus.getDefault().post(new UpdateDonateTabEvent(args));
					break;
				case 4:
					EventBus.getDefault().post(new UpdateHtmlEvent(args));
					break;
				case 5:
					EventBus.getDefault().post(
							new UpdateCultureCategoryEvent(args));
					break;
				case 6:
					EventBus.getDefault().post(
							new UpdateCultureCategoryListEvent(args));
					break;
				case 7:
					EventBus.getDefault().post(new UpdateTermEvent(args));
					break;
				case 8:
					EventBus.getDefault().post(new UpdateMusicListEvent(args));
					break;
				}
			}
		}
		// This branch runs on a page's first visit and for an instance just recreated above, since
		// the queued remove has not committed yet.
		if (!currentFragment.isAdded()) {
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index) {
					mFragmentTransaction.hide(fragments.get(i));
				}
			}
			mFragmentTransaction.add(R.id.fragment_container, currentFragment);
			mFragmentTransaction.show(currentFragment);
			mFragmentTransaction.commitAllowingStateLoss();
		} else {
			for (int i = 0; i < fragments.size(); i++) {
				if (i != index) {
					mFragmentTransaction.hide(fragments.get(i));
				}
			}
			mFragmentTransaction.show(currentFragment);
			mFragmentTransaction.commitAllowingStateLoss();
		}
		// The footer highlight follows the screen being entered: 9–11 light "my" (3), 4–8 light
		// home (0), and a footer tab lights itself.
		if (index >= 9 && index <= 11) {
			index = 3;
		} else if (index > 3 && index < 9) {
			index = 0;
		}
		setItemState(index);
	}

	/**
	 * Lights exactly one footer item and dims the other three; indices outside 0–3 change nothing.
	 */
	private void setItemState(int index) {
		switch (index) {
		case 0:
			enableItem(R.id.btn_homepage, R.id.btn_homepage_txt,
					R.drawable.btn_home_pressed);
			disableItem(R.id.btn_denote, R.id.btn_denote_txt,
					R.drawable.btn_gongde_normal);
			disableItem(R.id.btn_merit, R.id.btn_merit_txt,
					R.drawable.btn_bushi_normal);
			disableItem(R.id.btn_my, R.id.btn_my_txt,
					R.drawable.btn_wode_normal);
			break;
		case 1:
			disableItem(R.id.btn_homepage, R.id.btn_homepage_txt,
					R.drawable.btn_home_normal);
			enableItem(R.id.btn_denote, R.id.btn_denote_txt,
					R.drawable.btn_gongde_pressed);
			disableItem(R.id.btn_merit, R.id.btn_merit_txt,
					R.drawable.btn_bushi_normal);
			disableItem(R.id.btn_my, R.id.btn_my_txt,
					R.drawable.btn_wode_normal);
			break;
		case 2:
			disableItem(R.id.btn_homepage, R.id.btn_homepage_txt,
					R.drawable.btn_home_normal);
			disableItem(R.id.btn_denote, R.id.btn_denote_txt,
					R.drawable.btn_gongde_normal);
			enableItem(R.id.btn_merit, R.id.btn_merit_txt,
					R.drawable.btn_bushi_pressed);
			disableItem(R.id.btn_my, R.id.btn_my_txt,
					R.drawable.btn_wode_normal);
			break;
		case 3:
			disableItem(R.id.btn_homepage, R.id.btn_homepage_txt,
					R.drawable.btn_home_normal);
			disableItem(R.id.btn_denote, R.id.btn_denote_txt,
					R.drawable.btn_gongde_normal);
			disableItem(R.id.btn_merit, R.id.btn_merit_txt,
					R.drawable.btn_bushi_normal);
			enableItem(R.id.btn_my, R.id.btn_my_txt, R.drawable.btn_wode_pressed);
			break;
		}
	}

	/**
	 * Both enableItem and disableItem set the given icon and only differ in text colour; the
	 * caller picks the pressed or normal drawable.
	 */
	private void enableItem(int imgViewId, int textViewId, int imgResourceID) {
		ImageView img = (ImageView) findViewById(imgViewId);
		img.setImageDrawable(getResources().getDrawable(imgResourceID));
		TextView text = (TextView) findViewById(textViewId);
		text.setTextColor(getResources().getColor(R.color.foot_bar_enable));
	}

	private void disableItem(int imgViewId, int textViewId, int imgResourceID) {
		ImageView img = (ImageView) findViewById(imgViewId);
		img.setImageDrawable(getResources().getDrawable(imgResourceID));
		TextView text = (TextView) findViewById(textViewId);
		text.setTextColor(getResources().getColor(R.color.foot_bar_false));
	}

	/**
	 * Home goes through the NavToEvent handler with tab 0, so a visible home just resets to tab 0.
	 * Because mEnterIndex is set to 0 first, that path also sets mLastEnterIndex to 0. The other
	 * three buttons do nothing when their page is already current.
	 */
	private void initFootView() {
		LinearLayout ll_home = (LinearLayout) findViewById(R.id.ll_homepage);
		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEnterIndex = 0;
				onEventMainThread(new NavToEvent(0, 0));
			}
		});
		LinearLayout ll_denote = (LinearLayout) findViewById(R.id.ll_denote);
		ll_denote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnterIndex != 1) {
					mEnterIndex = 1;
					enterFragment(mEnterIndex);
				}
			}
		});
		LinearLayout ll_merit = (LinearLayout) findViewById(R.id.ll_merit);
		ll_merit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnterIndex != 2) {
					mEnterIndex = 2;
					enterFragment(mEnterIndex);
				}
			}
		});
		LinearLayout ll_my = (LinearLayout) findViewById(R.id.ll_my);
		ll_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnterIndex != 3) {
					mEnterIndex = 3;
					enterFragment(mEnterIndex);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate and onRestoreInstanceState under the same key.
		outState.putInt("position", mEnterIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate has already chosen the page, so it only updates the field that
		// the footer click guards compare against.
		mEnterIndex = savedInstanceState.getInt("position");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the bus from delivering events to this destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		System.gc();
	}

	/**
	 * Back on a secondary page returns to a page; back on a footer page needs two presses within
	 * 2000 ms to exit. Menu is consumed; other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int currentGroup = getVisibleFragment();
			if (currentGroup > 3) {
				// Fixed targets override mLastEnterIndex for pages 5, 6, 7 and 9. Example: 0 → 5 →
				// 6, back: 6 goes to 5 and enterFragment stores 6 as last; back again: 5 is forced
				// to 0 instead of returning to 6.
				if (currentGroup == 4 && isPushOpenUrl) {
					mLastEnterIndex = 0;
					isPushOpenUrl = false;
				}
				if (currentGroup == 5) {
					mLastEnterIndex = 0;
				} else if (currentGroup == 6) {
					mLastEnterIndex = 5;
				} else if (currentGroup == 7) {
					mLastEnterIndex = 0;
				} else if (currentGroup == 9) {
					mLastEnterIndex = 3;
				}
				enterFragment(mLastEnterIndex, null, true);
			} else {
				// Example: presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press
				// only shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					// Exiting stops the playback service and the shared static player, then clears
					// it so later code sees no player.
					Intent intent = new Intent(this, ControlPlay.class);
					stopService(intent);
					if (ControlPlay.myMediaPlayer != null) {
						ControlPlay.myMediaPlayer.stop();
						ControlPlay.myMediaPlayer.release();
						ControlPlay.myMediaPlayer = null;
					}
					finish();
				}
			}
		} else if (keyCode != KeyEvent.KEYCODE_MENU) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns the first visible page in list order, or 0 when none is visible, which sends back
	 * into the footer exit path.
	 */
	public int getVisibleFragment() {
		int index = 0;
		for (int i = 0; i < this.fragments.size(); i++) {
			Fragment fr = fragments.get(i);
			if (fr.isVisible()) {
				index = i;
				break;
			}
		}
		return index;
	}
}

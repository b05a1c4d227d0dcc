package com.bridaza.zslm.content.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridaza.zslm.R;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.app.SocialShare;
import com.bridaza.zslm.base.BasicFragment;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.event.NavBackEvent;
import com.bridaza.zslm.event.UpdateHtmlEvent;
import com.bridaza.zslm.tools.CommonUtil;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

public class Html5Fragment extends BasicFragment{

	/**
	 * Captured in onAttach, which runs before onCreate, so it is already set when onCreate builds
	 * SocialShare.
	 */
	private Activity activity;

	private AppApplication app = AppApplication.getInstance();
	private WebView browser;
	private View view;
	private Html5Entity html;
	private SocialShare socialShare;
	private int type;

	private int lastGroup = 0;
	private int lastTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.LOG = true;
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// The html Parcelable is read under the "html" key; the type falls back to
			// Html5Type.NOMARL.
			html = bundle.getParcelable("html");
			type = bundle.getInt("type", Html5Type.NOMARL);
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
			socialShare = new SocialShare(activity);
			socialShare.setShareContent(html);
		}

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	public void onEventMainThread(UpdateHtmlEvent event) {
		if (event.html != null) {
			Bundle bundle = event.html;
			html = bundle.getParcelable("html");
			type = bundle.getInt("type", Html5Type.NOMARL);
			lastGroup = bundle.getInt("lastGroup");
			lastTab = bundle.getInt("lastTab");
			// The object is created only when onCreate had no arguments to build it, and it is
			// reused otherwise.
			if (socialShare == null) {
				socialShare = new SocialShare(activity);
			}
			socialShare.setShareContent(html);
		}
		// The view is rebuilt even when the event carries no bundle, which reloads the current
		// URL.
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and reused, so later onCreateView calls do not reload the page.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_html5_page, null);
			initView();
		}
		return view;
	}

	private void initView() {
		initBrowse();
		initTitle();
	}
	
	private void initBrowse() {
		browser = (WebView) view.findViewById(R.id.activity_html5);
		// A null or empty detail_url leaves the WebView without a load, but the settings are still
		// applied.
		if (html != null && html.getDetail_url() != null && !html.getDetail_url().isEmpty()) {
			browser.loadUrl(html.getDetail_url());
		}
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps followed links inside this WebView rather than
		// passing them to another app.
		browser.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initTitle() {
		LinearLayout btnBack = (LinearLayout) view.findViewById(R.id.activity_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavBackEvent event = new NavBackEvent(lastGroup, lastTab);
				EventBus.getDefault().post(event);
			}
		});

		TextView title = (TextView) view.findViewById(R.id.activity_title);
		if (html != null && html.getTitle() != null && !html.getTitle().isEmpty()) {
			// Truncate the title so it fits between the back and share buttons
			int width = app.getScreenWidth() - CommonUtil.dip2px(activity, 70);
			// For example, if the width after subtracting 70 dip is 870 px and one 19 sp character
			// takes 57 px, then 870 / 57 = 15, and 15 - 2 = 13. A longer title is then cut to 13
			// characters followed by "...".
			int number = width / CommonUtil.sp2px(activity, 19) - 2;
			String temp = html.getTitle();
			if (temp.length() > number) {
				temp = temp.substring(0, number) + "...";
			}
			title.setText(temp);
		}
		LinearLayout btnShare = (LinearLayout) view.findViewById(R.id.activity_share);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				socialShare.openShare();
			}
		});
		// INVISIBLE keeps the button's space in the bar, so the title's position does not change.
		if (type == Html5Type.COPYRIGHT || type == Html5Type.BANNER) {
			btnShare.setVisibility(View.INVISIBLE);
		}

	}
}

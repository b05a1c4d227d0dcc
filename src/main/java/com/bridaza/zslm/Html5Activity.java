/*
 * Shows a web page described by the Html5Entity in the launch extras and, depending on the integer
 * "type" extra, reveals one bottom panel: donation for 2, points exchange for 3, or activity
 * follow and registration for 4. onCreate copies the extras into fields, then initView builds the
 * browser, the title bar and the bottom panel in that order. The click handlers later send those
 * fields on to other screens. In the donation flow, a popup lists preset amounts plus a
 * custom-amount cell, and checkIndex holds the current choice. Paying starts EpayActivity with
 * request code 2, and onActivityResult closes the popup on return. A successful exchange (request
 * code 1) lowers the shown stock count by one.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.SocialShare;
import com.bridaza.zslm.bean.ActivityEntity;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.bean.MallProductEntity;
import com.bridaza.zslm.dialog.InputMoneyDialog;
import com.bridaza.zslm.dialog.InputMoneyDialog.MoneyListener;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 网页详情页面，底部按类型显示捐助、积分兑换或活动报名
 *
 * */
public class Html5Activity extends Activity {

	private WebView browser;
	private Html5Entity html;
	private int type;
	private Activity activity;
	private AppApplication app;
	private String temple_id;
	private String temple_pic;
	private String temple_name;
	private ActivityEntity activity_entity;
	private SocialShare socialShare;
	private MallProductEntity score_entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the static logging flag on the Umeng social Log class before any sharing code runs.
		Log.LOG = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5_page);
		Bundle bundle = this.getIntent().getExtras();
		if ( bundle != null ){
			html = bundle.getParcelable("html");
			// Defaults to 1 when the extra is absent, and 1 matches no case in initBottom, so no
			// bottom panel is shown.
			type = bundle.getInt("type",1);
			socialShare = new SocialShare(this);
			socialShare.setShareContent(html);
			if ( type == 2 ){
				temple_id = bundle.getString("temple_id");
				temple_name = bundle.getString("temple_name");
				temple_pic = bundle.getString("temple_pic");
				// Pre-fills the amount from the extras, but the pay button overwrites it with the
				// chosen amount before sendPayMoney is called.
				pay_money = bundle.getString("temple_money");
			}
			if ( type == 4 ){
				activity_entity = bundle.getParcelable("activity_entity");
			}
			if ( type == 3 ){
				score_entity = bundle.getParcelable("score_entity");
			}
		}
		app = AppApplication.getInstance();
		activity = this;
		initView();
	}
	
	/**
	 * 初始化各主要组件
	 * */
	private void initView() {
		initBrowse();
		initTitle();
		initBottom();
	}

	/**
	 * 初始化浏览器组件
	 * */
	private void initBrowse() {
		browser = (WebView) findViewById(R.id.activity_html5);
		// Only a non-null, non-empty detail URL is loaded; otherwise the WebView stays blank.
		if ( html != null && html.getDetail_url() != null && !"".equals(html.getDetail_url()) ){
			browser.loadUrl(html.getDetail_url());
		}
		browser.getSettings().setSupportZoom(true);
		browser.getSettings().setBuiltInZoomControls(true);
		browser.getSettings().setJavaScriptEnabled(true);
		// Loads every followed link inside this WebView and returns true, so navigation never
		// leaves the activity.
		browser.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	       		view.loadUrl(url);
	               return true;
	            }
	    });
	}

	/**
	 * 初始化标题栏
	 * */
	private void initTitle(){
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.activity_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.activity_title);
		if ( html != null && html.getTitle() != null && !"".equals(html.getTitle()) ){
			// The usable title width is the screen width minus 70dp for the side buttons, and
			// division binds before the "- 2". For example, with 1010 px of width and 19sp equal
			// to 57 px, number = 1010/57 - 2 = 15, so a 20-character title is cut to 15 characters
			// plus "...".
			int width = app.getScreenWidth() - CommonUtil.dip2px(activity, 70);
			int number = width / CommonUtil.sp2px(activity, 19)-2;
			String temp = html.getTitle();
			if ( temp.length() > number ){
				temp = temp.substring(0, number)+"...";
			}
			title.setText(temp);
		}
		
		LinearLayout shareBack = (LinearLayout) findViewById(R.id.activity_share);
		shareBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				socialShare.openShare();
			}
		});
		
		// INVISIBLE rather than GONE keeps the share button's space, so the title position does
		// not shift for types 5 and 6.
		if ( type == 5 || type == 6 ){
			shareBack.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * 初始化底部表单界面
	 * */
	private void initBottom() {
		switch (type) {
		case 2:
			initDonate();
			break;
		case 3:
			initScore();
			break;
		case 4:
			initFocusReg();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化捐助界面
	 * 功能类型为2
	 * */
	private void initDonate() {
		
		LinearLayout donate = (LinearLayout) findViewById(R.id.html_donate_ll);
		donate.setVisibility(View.VISIBLE);
		
		Button btnDenate = (Button) findViewById(R.id.html_donate_btn);
		btnDenate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on every tap, so the previous selection and any custom
				// amount label are discarded.
				initPopupWindow();
				popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
	}
	
	private PopupWindow popupWindow;
	private String pay_money;
	private int checkIndex;
	private String other_money;

	/**
	 * popupWindow实现捐款页面
	 * */
	private void initPopupWindow() {
		// -1 means nothing chosen, and the pay button refuses to continue while it stays negative.
		this.checkIndex = -1;
		View popupWindow_view = getLayoutInflater().inflate(R.layout.donation_chosen_panel, null, false);
		GridView userGridView = (GridView) popupWindow_view.findViewById(R.id.donation_chosen_gridView);
		List<Map<String, String>> moneyObject = new ArrayList<Map<String, String>>();
		// Each configured amount becomes one "¥"-prefixed cell, and one extra cell is appended
		// last. With config ["10","50","100"], positions 0 to 2 are presets and position 3 is the
		// custom-amount cell.
		Iterator<String> iter = app.getMeritConfig().getMoney().iterator();
		while (iter.hasNext()) {
			String item = iter.next();
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "¥"+item);
			moneyObject.add(map);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "其他金额");
		moneyObject.add(map);
		String[] from = { "name" };
		int[] to = { R.id.item_denate_account_text };
		SimpleAdapter userAdapter = new SimpleAdapter(this, moneyObject, R.layout.item_donate_account_chosen, from, to);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing is chosen until a preset is tapped or an amount is entered below.
				checkIndex = -1;
				View item;
				TextView text;
				// Reset every shown cell to the unselected style before the tapped one is highlighted.
				for ( int i = 0; i < parent.getChildCount(); i++ ){
					item = parent.getChildAt(i);
					text = (TextView) item.findViewById(R.id.item_denate_account_text);
					text.setTextColor(getResources().getColor(R.color.sex_text_false));
					text.setBackground(getResources().getDrawable(R.drawable.btn_jine002));
				}
				text = (TextView)view.findViewById(R.id.item_denate_account_text);
				// Any position before the last cell is a preset and is selected at once. The last
				// cell only becomes selected if the dialog returns a non-empty amount.
				if ( position < parent.getCount()-1 ){
					text.setBackground(getResources().getDrawable(R.drawable.btn_jine001));
					text.setTextColor(getResources().getColor(R.color.merit_money_pressed));
					checkIndex = position;
				}else{
					openInputMoneyDialog(text, position);
				}
			}
		});
		Button btnPay = (Button) popupWindow_view.findViewById(R.id.activity_denate_pay);
		btnPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( checkIndex < 0 ){
					CommonUtil.showToast(getApplicationContext(), "请选择或输入一个金额!"); 
				}else{
					// An index equal to the preset count can only come from the custom cell. With
					// 3 presets, checkIndex 3 selects other_money.
					if ( checkIndex < app.getMeritConfig().getMoney().size() ){
						pay_money = app.getMeritConfig().getMoney().get(checkIndex);
					}else{
						pay_money = other_money;
					}
					sendPayMoney(pay_money);
				}
			}
		});
		
		// Created as focusable, so the popup takes key and touch focus while shown.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		// Any touch on the panel's root view dismisses the popup and nulls the field, so a later
		// request-code-2 result finds nothing to dismiss. Returning false lets the touch continue
		// to the view's normal handling.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	
	private InputMoneyDialog inputDialog;
	/**
	 * A new dialog is created only when none is showing, which prevents stacked dialogs from
	 * repeated taps on the custom cell.
	 */
	private void openInputMoneyDialog( final TextView textView, final int position) {
		if ( inputDialog == null || !inputDialog.isShowing() ){
			inputDialog = new InputMoneyDialog(activity, R.style.share_dialog,new MoneyListener() {
				@Override
				public void payMoney(String money) {
					// Empty input is ignored, so checkIndex stays at the -1 set by the item click
					// and the pay button shows its prompt.
					if ( !CommonUtil.isEmpty(money)){
						other_money =money;
						// The entered value is displayed with ".00" appended, so input "20" shows
						// "¥20.00".
						textView.setText("¥"+other_money+".00");
						textView.setBackground(getResources().getDrawable(R.drawable.btn_jine001));
						textView.setTextColor(getResources().getColor(R.color.merit_money_pressed));
						checkIndex = position;
					}
				}
			});
			inputDialog.setCanceledOnTouchOutside(false);
			inputDialog.show();
		}
	}

	/**
	 * Passes the temple details taken from the launch extras, and uses request code 2 so
	 * onActivityResult can close the donation popup afterwards.
	 */
	private void sendPayMoney(String pay_money) {
		Intent intent = new Intent(getApplicationContext(),EpayActivity.class);
		intent.putExtra("money", pay_money);
		intent.putExtra("title", "确认布施");
		intent.putExtra("id", temple_id);
		intent.putExtra("name", temple_name);
		intent.putExtra("pic", temple_pic);
		intent.putExtra("order_type", ConstServer.TEMPLE_MERTI);
		intent.putExtra("money_name","布施金额");
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 初始化活动关注与报名
	 * 功能类型为4
	 * */
	private void initFocusReg() {
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.html_focus_reg_ll);
		ll.setVisibility(View.VISIBLE);
		
		Button lookBtn = (Button) findViewById(R.id.web_activity_look);
		lookBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),FocusRegActivity.class);
				intent.putExtra("entity", activity_entity);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		Button regBtn = (Button) findViewById(R.id.web_activity_reg);
		regBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),FocusRegActivity.class);
				intent.putExtra("entity", activity_entity);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		
		// When CommonUtil.ifIsToday returns a negative value for the end date, both buttons are
		// disabled and dimmed to alpha 100 of 255.
		int expires = CommonUtil.ifIsToday(activity_entity.getEnd_date());
		if ( expires < 0 ){
			lookBtn.setEnabled(false);
			lookBtn.getBackground().setAlpha(100);
			regBtn.setEnabled(false);
			regBtn.getBackground().setAlpha(100);
		}
	}
	
	/**
	 * 初始化积分兑换
	 * 功能类型3
	 * */
	private void initScore() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.html_score_exchange_ll);
		ll.setVisibility(View.VISIBLE);
		
		TextView count = (TextView) findViewById(R.id.html_score_exchange_count);
		if ( score_entity != null ){
			count.setText("剩余"+score_entity.getLeft()+"件");
		}
		
		Button confirm = (Button) findViewById(R.id.pay_donate_confirm_button);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ScoreExchangeActivity.class);
				intent.putExtra("score_entity", score_entity);
				startActivityForResult(intent, 1);
			}
		});
		
		// Stock of zero or less disables the exchange button and dims it the same way as the
		// expired activity buttons.
		int left = Integer.parseInt(score_entity.getLeft());
		if ( left <= 0 ){
			confirm.setEnabled(false);
			confirm.getBackground().setAlpha(100);
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "isSuccess" extra is checked, not resultCode. The stock is lowered by one and
		// clamped at 0; for example, "3" becomes "2". It is then written back into score_entity so
		// the next exchange screen receives the new count.
		if ( requestCode == 1 ){
			if ( data != null && data.getExtras().getBoolean("isSuccess")){
				TextView count = (TextView) findViewById(R.id.html_score_exchange_count);
				if ( score_entity != null ){
					int left = Integer.parseInt(score_entity.getLeft()) - 1;
					if ( left < 0 ){
						left = 0;
					}
					score_entity.setLeft(left+"");
					count.setText("剩余"+left+"件");
				}
			}
		}else if ( requestCode == 2 && popupWindow != null ){
			popupWindow.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean keyReturn = true;
		switch (keyCode) {
		// Back always finishes directly and reports the key as handled. Every other key goes to
		// the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			keyReturn = super.onKeyDown(keyCode, keyevent);
			break;
		}
		return keyReturn;
	}
	
	@Override
	public void finish() {
		// Removes every view, including the WebView, from the window's decor view before the
		// activity finishes.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}
	
}

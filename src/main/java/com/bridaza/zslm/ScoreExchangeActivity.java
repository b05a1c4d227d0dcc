/*
 * Shows one mall product passed in through the intent, collects the receiver's name, phone, region
 * and street address, and posts an exchange request for it. The fields are prefilled from the
 * signed-in user's stored profile. The region is picked in AddressDialog, and setAddress writes it
 * back as "prov,city,zone". The confirm button checks the four fields in order before
 * confirmExchange sends anything. The server's reply sets isSuccess and opens a result popup, and
 * that popup's action finishes the activity. The overridden finish hands isSuccess back to the
 * caller.
 */
package com.bridaza.zslm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseActivity;
import com.bridaza.zslm.bean.MallProductEntity;
import com.bridaza.zslm.dialog.ActionStatePopup;
import com.bridaza.zslm.dialog.AddressDialog;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.net.VolleyPostListner;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class ScoreExchangeActivity extends BaseActivity implements AddressDialog.AddressListener {

	private LinearLayout exchange_ll;
	private AppApplication app;
	private MallProductEntity product;
	private String strAddr;
	private String strDetail;
	private String strName;
	private String strPhone;
	private ActionStatePopup dialog;
	/**
	 * Becomes true only when the exchange reply carries errcode 0, and is reported to the caller
	 * by finish.
	 */
	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_details);
		app = AppApplication.getInstance();
		// The product read here supplies the picture and title in initView and the id sent by
		// confirmExchange.
		product = this.getIntent().getExtras().getParcelable("score_entity");
		isSuccess = false;
		initView();
	}

	@Override
	public void finish() {
		// Every way out of the screen (the back button, the popup action) goes through this
		// override, so the result code is always RESULT_OK and callers must read the "isSuccess"
		// extra to learn the outcome.
		Intent intent = new Intent();
		intent.putExtra("isSuccess", isSuccess);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	private void initView() {
		
		exchange_ll = (LinearLayout)findViewById(R.id.exchange_ll);
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.activity_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setText("兑换商品");

		LinearLayout shareBtn = (LinearLayout) findViewById(R.id.activity_share);
		shareBtn.setVisibility(View.GONE);

		ImageView product_img = (ImageView) findViewById(R.id.product_img);
		ImageLoader.getInstance().displayImage(product.getPic(), product_img,
				app.getDisplayImageOption());

		TextView product_name = (TextView) findViewById(R.id.product_name);
		product_name.setText(product.getTitle());

		final EditText name = (EditText) findViewById(R.id.customer_name);
		if (!CommonUtil.isEmpty(app.getUserInfo().getName())) {
			name.setText(app.getUserInfo().getName());
			Editable etext = name.getText();
			// Moves the cursor to the end of the prefilled text so typing continues after it.
			Selection.setSelection(etext, etext.length());
		}

		final EditText phone = (EditText) findViewById(R.id.customer_phone);
		if (!CommonUtil.isEmpty(app.getUserInfo().getPhone())) {
			phone.setText(app.getUserInfo().getPhone());
			Editable etext = phone.getText();
			Selection.setSelection(etext, etext.length());
		}

		// Holds the region as comma-separated province, city and district, taken either from the
		// stored profile or from setAddress.
		final TextView addrView = (TextView) findViewById(R.id.customer_city);
		if (!CommonUtil.isEmpty(app.getUserInfo().getAddress())) {
			addrView.setText(app.getUserInfo().getAddress());
		}
		LinearLayout address = (LinearLayout) findViewById(R.id.customer_address);
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty region opens the picker with no preselection; otherwise the current
				// text is split so the picker starts on it.
				String addr = addrView.getText().toString();
				if (CommonUtil.isEmpty(addr)) {
					openAddressDialog();
				} else {
					openAddressDialog(addr);
				}

			}
		});
		final EditText detail = (EditText) findViewById(R.id.customer_detail_address);

		Button confirm = (Button) findViewById(R.id.confirm_exchange);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in the order phone, name, region, detail. The first one that
				// fails shows a toast and stops there, so a request goes out only when all four
				// pass.
				strPhone = phone.getText().toString();
				if (CommonUtil.isEmpty(strPhone) || !CommonUtil.isMobileNO(strPhone)) {
					CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
				} else {
					strName = name.getText().toString();
					if (CommonUtil.isEmpty(strName)) {
						CommonUtil.showToast(getApplicationContext(), "请输入姓名");
					} else {
						strAddr = addrView.getText().toString();
						if (CommonUtil.isEmpty(strAddr)) {
							CommonUtil.showToast(getApplicationContext(), "请输入正确的地址");
						} else {
							strDetail = detail.getText().toString();
							if (CommonUtil.isEmpty(strDetail)) {
								CommonUtil.showToast(getApplicationContext(), "请输入详细地址");
							} else {
								confirmExchange();
								// Hides the soft keyboard once the request has been queued.
								hideSoft(detail);
							}
						}
					}
				}

			}

		});
	}

	public void confirmExchange() {
		String path = ConstServer.BASEURL + ConstServer.MALL_EXCHAGE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", app.getAccess_token());
		params.put("id", product.getId() + "");
		params.put("name", strName);
		params.put("phone", strPhone);
		// The region text must split into at least three parts. For example "A,B,C" sends prov=A,
		// city=B, dist=C.
		String[] region = strAddr.split(",");
		params.put("prov", region[0]);
		params.put("city", region[1]);
		params.put("dist", region[2]);
		params.put("addr", strDetail);

		// The tag is 0. The outcome arrives on the two callbacks below.
		JsonObjectRequest.requestPost(getApplicationContext(), params, path, 0, new VolleyPostListner() {

					@Override
					public void volleyPostSuccess(int tag, JSONObject response) {
						try {

							// optInt yields 0 when "errcode" is absent, so a reply without it
							// takes the success branch.
							int errcode = response.optInt("errcode");

							if (errcode == 0) {
								showStateDialog("兑换成功", "感谢你的兑换",R.drawable.ic_success);
								isSuccess = true;
							} else {
								String msg = app.getErrorMsg(errcode);
								showStateDialog("兑换失败", msg,R.drawable.ic_delete);
								isSuccess = false;
								
								// On 403 the reply is also handed to dealVolleyFailRequest, after
								// the failure popup has been shown.
								if(errcode == 403){
									dealVolleyFailRequest(response);
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void volleyPostError(int tag, VolleyError error) {
						// A network error shows the failure popup but leaves isSuccess unchanged.
						showStateDialog("兑换失败", "网络连接不成功",R.drawable.ic_delete);
					}

				}, null, "ScoreExchangeActivity");

	}

	/**
	 * The popup is created once and reused. Its action always finishes the activity, so
	 * acknowledging either outcome closes the screen. While it is already showing, new content is
	 * dropped.
	 */
	private void showStateDialog(String name, String msg,int pic) {
		if (dialog == null) {

			dialog = new ActionStatePopup(this, new ActionStatePopup.ActionListener() {

				@Override
				public void doAction() {
					finish();
				}
			});
			dialog.setOutsideTouchable(false);
		}

		if (!dialog.isShowing()) {
			dialog.setContent(name, msg,pic);
			dialog.showAtLocation(exchange_ll, Gravity.CENTER, 0, 0);
		}
	}

	// 选择地址弹出对话框
	public void openAddressDialog() {
		AddressDialog addressDialog = new AddressDialog(this,
				R.style.share_dialog, this);
		addressDialog.show();
	}

	/**
	 * Expects at least three comma-separated parts, as written by setAddress, and preselects them
	 * in the picker.
	 */
	public void openAddressDialog(String addr) {
		String[] region = addr.split(",");
		AddressDialog addressDialog = new AddressDialog(this,
				R.style.share_dialog, this, region[0], region[1], region[2]);
		addressDialog.show();
	}

	// 选择城市结束
	@Override
	public void setAddress(String prov, String city, String zone) {
		TextView view = (TextView) findViewById(R.id.customer_city);
		// Only a complete province, city and district replaces the text; otherwise the previous
		// region stays.
		if (!TextUtils.equals(prov, "") && !TextUtils.equals(city, "") && !TextUtils.equals(zone, "")) {
			view.setText(prov + "," + city + "," + zone);
		} 
	}

}

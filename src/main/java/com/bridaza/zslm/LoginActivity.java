/*
 * Handles phone-and-password login and opens the main screen on success. Push extras captured in
 * onCreate are forwarded to MainFrameActivity after a successful login. The login button checks
 * the phone format and a non-empty password, then queues a request on the application's queue
 * under TAG. Error code 0 stores the token in the application and in preferences, then navigates.
 * Any other code shows the application's message for that code. Forgot-password opens
 * ResetPasswordActivity for a result, and a RESULT_OK return goes straight to the main screen
 * without the push extras.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.bridaza.zslm.tools.PreferenceUitl;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Used both as the log tag and as the tag the request is queued under.
	 */
	private static String TAG = "LoginActivity";

	private AppApplication app;
	private Context context;

	private String push_type;
	private String push_url;

	private EditText mPhone;
	private EditText mPassword;
	private Button mBtnLogin;
	private TextView mBtnRegister;
	private TextView mBtnForget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpage);

		app = AppApplication.getInstance();
		context = getApplicationContext();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			push_type = bundle.getString("push_type");
			push_url = bundle.getString("push_url");
		}

		initView();
	}

	public void hideSoft(EditText edittext) {
		if (edittext != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}

	private void initView() {

		mPhone = (EditText) findViewById(R.id.login_edit_phone);
		mPassword = (EditText) findViewById(R.id.login_edit_vcode);
		mBtnLogin = (Button) findViewById(R.id.login_button);
		mBtnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String phone = mPhone.getText().toString();
				// An empty phone and a malformed phone get the same prompt. The password is
				// checked only after the phone passes.
				if (!CommonUtil.isEmpty(phone)
						&& CommonUtil.isMobileNO(phone)) {
					String pass = mPassword.getText().toString();
					if (CommonUtil.isEmpty(pass)) {
						CommonUtil.showToast(getApplicationContext(), "请输入登录密码");
					} else {
						login(phone, pass);
						// The keyboard is hidden only after the request has been queued, so a
						// failed validation leaves it open.
						hideSoft(mPassword);
					}
				} else {
					CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
				}
			
			}
		});

		mBtnForget = (TextView) findViewById(R.id.login_forget_button);
		mBtnForget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whatever phone text is present, possibly empty, is handed on, along with "login"
				// as the source.
				String phone = mPhone.getText().toString();
				Intent intent = new Intent(getApplicationContext(),ResetPasswordActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("source", "login");
				startActivityForResult(intent, 1);
			}
		});

		mBtnRegister = (TextView) findViewById(R.id.login_regist_button);
		mBtnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectTo(RegistionActivity.class);
			}
		});
	}
	
	/**
	 * Must run after the application token has been updated, because it copies
	 * app.getAccess_token() into preferences together with the cleared first-start flag.
	 */
	private void setIsFirstStart(){
		PreferenceUitl.setSharedPreBoolean(context, "isFirstStart", false);
		PreferenceUitl.setSharedPre(context, "access_token", app.getAccess_token());
	}

	private void login(String phone, String pass) {
		String PATH = ConstServer.BASEURL + ConstServer.LOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", pass);
		JsonObjectRequest req = new JsonObjectRequest(getApplicationContext(),PATH, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// optInt yields 0 when "errcode" is missing, so such a response takes
							// the success path.
							int errcode = response.optInt("errcode");
							if (errcode == 0) {
								JSONObject data = response.optJSONObject("data");
								String token = data.optString("access_token");
								app.setAccess_token(token);
								setIsFirstStart();
								Intent intent = new Intent(getApplicationContext(),MainFrameActivity.class);
								intent.putExtra("push_type", push_type);
								intent.putExtra("push_url", push_url);
								startActivity(intent);
								finish();
							} else {
								String msg = app.getErrorMsg(errcode);
								Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; the user sees no message.
						Log.e(TAG,String.valueOf(error.getMessage()));
					}
				}, params);
		app.addToRequestQueue(req, TAG);
	}
	
	public void redirectTo(Class<?> theActivity) {
		Intent intent = new Intent(getApplicationContext(), theActivity);
		startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is started here, so RESULT_OK means the password reset succeeded. The
		// user is marked as logged in and sent to the main screen.
		if ( resultCode == Activity.RESULT_OK ){
			CommonUtil.showToast(this.getApplicationContext(), "重置密码成功");
			setIsFirstStart();
			redirectTo(MainFrameActivity.class);
			this.finish();
		}
	}

}

package com.bridaza.zslm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bridaza.zslm.LoginActivity;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.PreferenceUitl;

import org.json.JSONObject;

public class BaseActivity extends Activity {

	public void hideSoft(EditText edittext) {
		if (edittext != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}

	public void dealVolleyFailRequest(JSONObject response) {
		dealVolleyFailRequest(this, response);
	}

	/**
	 * Shows the server's error text. A 403 means the token is no longer valid: it is cleared as
	 * logging out does and the login screen opens in place of the app's screens.
	 */
	public static void dealVolleyFailRequest(Activity activity, JSONObject response) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		AppApplication app = AppApplication.getInstance();
		int errcode = response.optInt("errcode");
		CommonUtil.showToast(activity.getApplicationContext(), app.getErrorMsg(errcode));
		if (errcode == 403) {
			PreferenceUitl.setSharedPreBoolean(activity, "isFirstStart", true);
			PreferenceUitl.setSharedPre(activity, "access_token", "");
			app.setAccess_token("");
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}

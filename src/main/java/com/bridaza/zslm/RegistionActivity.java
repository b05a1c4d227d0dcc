/*
 * Runs the sign-up form: phone number, password, SMS code and optional invite code. Asking for a
 * code validates the phone and sends it to the server. Only when the reply's errcode is 0 does a
 * 60-second countdown start, keeping the code view unclickable; it ticks on a Timer thread and is
 * applied on the main thread through handler. Registering validates the fields in order and sends
 * them; on success it stores the returned access token in AppApplication and replaces this screen
 * with MainFrameActivity. Server error codes become text through app.getErrorMsg, and network
 * failures show a generic toast.
 */
package com.bridaza.zslm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.app.Html5Type;
import com.bridaza.zslm.bean.Html5Entity;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistionActivity extends Activity {

    private static String TAG = "RegistionActivity";

    private AppApplication app;
    private Context context;

    private EditText mPhone;
    private EditText mPassword;
    private EditText mCaptcha;
    private EditText mInvitecode;
    private TextView mGetVcode;
    private Button mBtnRegister;

    /**
     * Length of the resend countdown in seconds. recodeLength holds the remaining count, and
     * clearTimer restores it to this value.
     */
    int countLength = 60;
    int recodeLength = countLength;
    /**
     * A daemon Timer, so its thread does not keep the process alive. A cancelled Timer cannot
     * schedule again, which is why startTimer replaces it with a new one each time.
     */
    Timer calculateTimer = new Timer(true);

    /**
     * Built on the main thread, so its messages run there and may change the views. Trace from 60:
     * the immediate first tick shows 59 and disables the view, and later ticks count down to 1.
     * The next tick finds recodeLength at 1, shows the get-again text, makes the view clickable
     * and calls clearTimer, which puts the count back to 60.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recodeLength > 1) {
                recodeLength--;
                String countStr = String.format(context.getString(R.string.e_text_send_time), recodeLength);
                mGetVcode.setText(countStr);
                mGetVcode.setClickable(false);
            } else {
                mGetVcode.setText(getString(R.string.e_text_get_again));
                mGetVcode.setClickable(true);
                clearTimer();
            }
            super.handleMessage(msg);
        }
    };

    Timer timer = null;
    TimerTask task;
    boolean canSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_page);
        app = AppApplication.getInstance();
        context = getApplicationContext();
        initView();
    }

    private void initView() {
        mPhone = (EditText) findViewById(R.id.regist_edit_phone);
        mPassword = (EditText) findViewById(R.id.regist_edit_pass);
        mCaptcha = (EditText) findViewById(R.id.regist_edit_vcode);
        mInvitecode = (EditText) findViewById(R.id.regist_edit_invitecode);
        mGetVcode = (TextView) findViewById(R.id.registcode_get_vcode);
        mGetVcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVcode();
            }
        });
        mBtnRegister = (Button) findViewById(R.id.regist_button);
        mBtnRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in the order phone, SMS code, password, and the first failure shows
                // its toast and stops. The invite code is sent as typed, even when empty.
                String phone = mPhone.getText().toString();
                if (CommonUtil.isEmpty(phone) || !CommonUtil.isMobileNO(phone)) {
                    CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
                    return;
                }
                String captcha = mCaptcha.getText().toString();
                if (CommonUtil.isEmpty(captcha)) {
                    CommonUtil.showToast(getApplicationContext(), "请输入短信验证码");
                    return;
                }

                String pass = mPassword.getText().toString();
                if (CommonUtil.isEmpty(pass)) {
                    CommonUtil.showToast(getApplicationContext(), "请输入登录密码");
                    return;
                }

                String invite = mInvitecode.getText().toString();
                regist(phone, captcha, pass, invite);
            }
        });

        Button btnAgree = (Button)findViewById(R.id.agreement_buttom);
        btnAgree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Html5Activity.class);
                Html5Entity html = new Html5Entity();
                html.setTitle("注册协议");
                html.setDetail_url(ConstServer.AGREEMENT);

                intent.putExtra("html", html);
                intent.putExtra("type", Html5Type.COPYRIGHT);

                startActivity(intent);
            }
        });
        View btnBack = findViewById(R.id.regist_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getVcode() {
        String phone = mPhone.getText().toString().trim();

        // Only a non-empty number accepted by isMobileNO is sent. The keyboard is hidden once the
        // request has been queued.
        if (!CommonUtil.isEmpty(phone) && CommonUtil.isMobileNO(phone)) {
            // 验证成功
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            getPhoneVcodeRequest(params);

            hideSoft(mPhone);
        } else {
            CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
        }
    }

    private void getPhoneVcodeRequest(Map<String, String> params) {
        String PATH = ConstServer.BASEURL + ConstServer.GETVCODE;
        JsonObjectRequest req = new JsonObjectRequest(getApplicationContext(), PATH,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optInt yields 0 when errcode is absent, so such a reply takes the
                            // success path.
                            int errcode = response.optInt("errcode");
                            if (errcode == 0) {
                                // The countdown starts only after the server accepts the request.
                                // Until then, and after any error, the code view stays clickable.
                                setClickAgain();
                            } else {
                                String msg = app.getErrorMsg(errcode);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast(context, R.string.inc_err_net_toast);
            }
        }, params);
        // The tag joins the activity name and the method, setting these requests apart from the
        // registration request, which uses TAG alone.
        app.addToRequestQueue(req, TAG + "getPhoneVcodeRequest");
    }

    private void regist(String phone, String captcha, String pass, String invite) {
        String PATH = ConstServer.BASEURL + ConstServer.USERREGISTER;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", pass);
        // The phone number doubles as the initial nickname.
        params.put("nickname", phone);
        params.put("captcha", captcha);
        params.put("invite", invite);

        JsonObjectRequest req = new JsonObjectRequest(getApplicationContext(), PATH,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errcode = response.optInt("errcode");
                            if (errcode == 0 ) {
                                // Reads data.access_token. If data is absent, the resulting
                                // exception reaches the catch below, which only prints it, and the
                                // form stays open without a message.
                                String token = response.optJSONObject("data").optString("access_token");
                                app.setAccess_token(token);
                                redirectTo(MainFrameActivity.class);
                            } else {
                                String msg = app.getErrorMsg(errcode);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast(context, R.string.inc_err_net_toast);
            }
        }, params);
        app.addToRequestQueue(req, TAG);
    }

    /**
     * Cancels any current task and the old Timer, then schedules a new task on a fresh Timer to
     * run at once and every 1000 ms. Each run only posts an empty Message, so the counting itself
     * happens in handler on the main thread.
     */
    private void startTimer() {// 用于控制发送短信时间间隔
        if (calculateTimer != null) {
            if (task != null) {
                task.cancel();
            }
            calculateTimer.cancel();
            calculateTimer = new Timer(true);
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    handler.sendMessage(message);
                }
            };
            calculateTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Cancels the timer so no further ticks are scheduled after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        calculateTimer.cancel();
        super.onDestroy();
    }

    private void clearTimer() {
        // Returns early when no countdown has started yet, since task is still null then.
        if (this.calculateTimer == null || task == null) {
            return;
        }
        this.task.cancel();
        this.calculateTimer.cancel();
        // Restoring the count here makes the next successful code request count down from the full
        // 60 again.
        this.recodeLength = this.countLength;
    }

    private void setClickAgain() {
        startTimer();
    }

    /**
     * Finishing right after the start removes the form from the back stack.
     */
    public void redirectTo(Class<?> theActivity) {
        startActivity(new Intent(getApplicationContext(), theActivity));
        finish();
    }

    /**
     * Hides the soft keyboard shown for the given field's window; a null field is ignored.
     */
    public void hideSoft(EditText edittext) {
        if (edittext != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
    }

}

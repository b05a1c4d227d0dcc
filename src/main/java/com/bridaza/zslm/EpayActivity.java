/*
 * Payment screen for one order: it reads the order details from the intent extras, formats the
 * amount to two decimals and lets the user choose WeChat Pay or Alipay, with WeChat preselected.
 * Confirming posts an order request to the server. On success it starts a short countdown that
 * blocks the confirm button, then passes the returned data to the Alipay helper or the WeChat SDK.
 * Payment outcomes arrive as EventBus events on the main thread and are shown in a single reused
 * popup whose action finishes the screen. EventBus registration in onCreate and unregistration in
 * onDestroy must stay paired.
 */
package com.bridaza.zslm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridaza.zslm.app.AppApplication;
import com.bridaza.zslm.base.BaseActivity;
import com.bridaza.zslm.bean.AlipayResult;
import com.bridaza.zslm.bean.WXpayResult;
import com.bridaza.zslm.dialog.ActionStatePopup;
import com.bridaza.zslm.epay.Alipay;
import com.bridaza.zslm.event.AlipayEvent;
import com.bridaza.zslm.event.WxpayEvent;
import com.bridaza.zslm.net.JsonObjectRequest;
import com.bridaza.zslm.tools.CommonUtil;
import com.bridaza.zslm.tools.ConstServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EpayActivity extends BaseActivity {
    /**
     * Prefix of the tag under which the order request is added to the application request queue.
     */
    private final String TAG = "DonateEpayActivity";
    private LinearLayout epay_view;
    private Context context;
    private AppApplication app;
    private Button confirmBtn;
    private TextView topMoney;
    private TextView bottomMoney;
    private ImageView wxpay;
    private ImageView alipay;
    /**
     * Holds 0 until a method row is tapped, then the ConstServer code of the chosen method; it is
     * sent as pay_type.
     */
    private int payType;
    private ActionStatePopup dialog;
    private String money;
    private String title;
    private String name;
    private String pic;
    private String money_name;
    private String order_type;
    private String id;
    private Alipay aliPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_merit_pay);
        Bundle bundle = getIntent().getExtras();
        money = bundle.getString("money");
        // The "money" extra must be a numeric string: Double.parseDouble throws on null or
        // non-numeric text, so a missing amount crashes onCreate.
        double fm = Double.parseDouble(money);
        DecimalFormat df = new DecimalFormat("#0.00");
        // The pattern keeps a leading zero and exactly two decimals, e.g. "5" becomes "5.00" and
        // "0.5" becomes "0.50"; this formatted string is both displayed and sent to the server.
        money = df.format(fm);
        id = bundle.getString("id");
        title = bundle.getString("title");
        money_name = bundle.getString("money_name");
        name = bundle.getString("name");
        pic = bundle.getString("pic");
        order_type = bundle.getString("order_type");
        // 0 means no method chosen yet, which the confirm listener checks before ordering.
        payType = 0;
        context = getApplicationContext();
        app = AppApplication.getInstance();
        aliPay = new Alipay(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops any pending countdown ticks so the handler does not touch the button after the
        // screen is gone.
        calculateTimer.cancel();
        super.onDestroy();
    }

    private void initView() {
        epay_view = (LinearLayout) findViewById(R.id.activity_epay_view);
        View btnBack = findViewById(R.id.activity_epay_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tilteView = (TextView) findViewById(R.id.activity_epay_title);
        tilteView.setText(title);
        TextView nameView = (TextView) findViewById(R.id.activity_epay_name);
        nameView.setText(name);
        TextView money_nameView = (TextView) findViewById(R.id.activity_epay_money_name);
        money_nameView.setText(money_name);
        // The picture view keeps its layout visibility unless a pic URL was passed.
        if (pic != null) {
            ImageView picView = (ImageView) findViewById(R.id.activity_epay_pic);
            ImageLoader.getInstance().displayImage(pic, picView, app.getDisplayImageOption());
            picView.setVisibility(View.VISIBLE);
        }
        topMoney = (TextView) findViewById(R.id.pay_donate_money_top);
        topMoney.setText("¥" + money);
        bottomMoney = (TextView) findViewById(R.id.pay_donate_money_bottom);
        bottomMoney.setText(money + " 元");
        confirmBtn = (Button) findViewById(R.id.pay_donate_confirm_button);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 0) {
                    Toast.makeText(context, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    confirmPay();
                }
            }
        });
        wxpay = (ImageView) findViewById(R.id.pay_donate_wxpay);
        LinearLayout wx_ll = (LinearLayout) findViewById(R.id.pay_wx_ll);
        wx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ConstServer.WXPAY;
                // The wx listener uses the alipay view, so the performClick below must run only
                // after alipay is assigned.
                alipay.setImageDrawable(getResources().getDrawable(R.drawable.btn_select_normal));
                wxpay.setImageDrawable(getResources().getDrawable(R.drawable.btn_select_pressed));
            }
        });
        LinearLayout ali_ll = (LinearLayout) findViewById(R.id.pay_ali_ll);
        alipay = (ImageView) findViewById(R.id.pay_donate_alipay);
        ali_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ConstServer.ALIPAY;
                alipay.setImageDrawable(getResources().getDrawable(R.drawable.btn_select_pressed));
                wxpay.setImageDrawable(getResources().getDrawable(R.drawable.btn_select_normal));
            }
        });
        // Simulated tap that preselects WeChat Pay and sets payType before the user chooses.
        wx_ll.performClick();
    }

    /**
     * Countdown length in ticks; recodeLength counts down from it and is reset to it when the
     * countdown ends.
     */
    int countLength = 3;
    int recodeLength = countLength;
    /**
     * Daemon timer, so a pending schedule does not keep the process alive.
     */
    Timer calculateTimer = new Timer(true);
    TimerTask task;
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
     * change confirmBtn. Trace with countLength 3: tick 1 (3 to 2) and tick 2 (2 to 1) keep the
     * button unclickable, and tick 3 makes it clickable and clears the timer. At one tick per
     * second from time zero, the button is blocked for about two seconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recodeLength > 1) {
                recodeLength--;
                confirmBtn.setClickable(false);
            } else {
                confirmBtn.setClickable(true);
                //计时完毕关闭计时器
                clearTimer();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels any pending task and its timer before scheduling a new one, so two countdowns never
     * decrement recodeLength at once.
     */
    private void startTimer() {
        if (null != calculateTimer) {  //每隔1s执行一次，用于子线程与主线程通信改变UI状态。
            if (null != task) {
                task.cancel();
            }
            calculateTimer.cancel();
            // A cancelled Timer cannot schedule again, so a fresh one is needed for each
            // countdown.
            calculateTimer = new Timer(true);
            //任务内容
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    //发送消息
                    handler.sendMessage(message);
                }
            };
            //开启任务
            calculateTimer.schedule(task, 0, 1000);    //延时为0,周期时间为1s
        }
    }

    //关闭定时器
    private void clearTimer() {
        // recodeLength is reset only when a task exists, so the next startTimer counts the full
        // length again.
        if (null != calculateTimer && null != task) {
            task.cancel();
            calculateTimer.cancel();
            recodeLength = countLength;
        }
    }

    Timer timer = null;

    private void confirmPay() {
        String PATH = ConstServer.BASEURL + ConstServer.ORDER;
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", app.getAccess_token());
        params.put("type", order_type);
        params.put("money", money);
        // payType is sent as its decimal string.
        params.put("pay_type", payType + "");
        // The id is sent only when it is non-null and non-empty.
        if (id != null && !id.equalsIgnoreCase("")) {
            params.put("id", id);
        }
        JsonObjectRequest req = new JsonObjectRequest(this, PATH, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CommonUtil.log(1, "data", response.toString());
                    int errcode = response.optInt("errcode");
                    if (errcode == 0) {
                        JSONObject value = response.optJSONObject("data");
                        // The countdown starts before the payment app is launched, which keeps the
                        // confirm button blocked while the handoff happens.
                        startTimer();
                        // Any type other than ALIPAY goes to WeChat, the only other choice the
                        // screen offers.
                        if (payType == ConstServer.ALIPAY) {
                            AlipayResult resultData = AlipayResult.parseObject(value);
                            aliPay.pay(resultData, money);
                        } else {
                            WXpayResult resultData = WXpayResult.parseObject(value);
                            sendPayWithWX(resultData);
                        }

                    } else {
                        String msg = app.getErrorMsg(errcode);
                        showStateDialog("支付失败", "失败原因：" + msg, R.drawable.ic_delete);
                        // A 403 also passes the raw response to the base class handler, after the
                        // failure dialog is shown.
                        if (errcode == 403) {
                            dealVolleyFailRequest(response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showStateDialog("支付失败", "失败原因：订单数据有误", R.drawable.ic_delete);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showStateDialog("支付失败", "失败原因：网络连接不成功", R.drawable.ic_delete);
            }
        }, params);
        app.addToRequestQueue(req, TAG + "requestRechargeData");
    }


    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. "9000" is
     * reported as success, "8000" as a result still being confirmed, and any other status shows
     * the event's info text.
     */
    public void onEventMainThread(AlipayEvent event) {
        if (TextUtils.equals(event.getStatus(), "9000")) {
            showStateDialog("支付成功", "感谢你的捐助", R.drawable.ic_success);
        } else if (TextUtils.equals(event.getStatus(), "8000")) {
            showStateDialog("支付失败", "失败原因：支付结果确认中", R.drawable.ic_delete);
        } else {
            showStateDialog("支付失败", "失败原因：" + event.getInfo(), R.drawable.ic_delete);
        }
    }


    /**
     * Codes not listed below show the event's own error message.
     */
    public void onEventMainThread(WxpayEvent event) {
        switch (event.getErrCode()) {
            case 0: // 支付成功
                showStateDialog("支付成功", "感谢你的捐助", R.drawable.ic_success);
                break;
            case -2: // 用户取消
                showStateDialog("支付失败", "失败原因：用户已取消", R.drawable.ic_delete);
                break;
            case -4: // 拒绝
                showStateDialog("支付失败", "失败原因：支付拒绝", R.drawable.ic_delete);
                break;
            default:
                showStateDialog("支付失败", "失败原因：" + event.getErrMsg(), R.drawable.ic_delete);
                break;
        }
    }


    /**
     * The popup is built once and reused, and each call replaces its content. Its action sets
     * RESULT_OK and finishes for success and failure alike, so the caller cannot tell the outcome
     * from the result code.
     */
    private void showStateDialog(String name, String msg, int pic) {
        if (dialog == null) {
            dialog = new ActionStatePopup(this, new ActionStatePopup.ActionListener() {
                @Override
                public void doAction() {
                    setResult(RESULT_OK, null);
                    finish();
                }
            });
            dialog.setOutsideTouchable(false);
        }
        dialog.setContent(name, msg, pic);
        // Anchored to the root layout, centred; update applies the new content if the popup is
        // already showing.
        dialog.showAtLocation(epay_view, Gravity.CENTER, 0, 0);
        dialog.update();
    }


    private void sendPayWithWX(WXpayResult resultData) {
        PayReq req = new PayReq();
        // The API is created without an app id and registered with the id the server returned, so
        // the request targets that app id.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(resultData.getAppid());
        req.appId = resultData.getAppid();
        req.partnerId = resultData.getPartnerid();
        req.prepayId = resultData.getPrepayid();
        req.packageValue = resultData.getPackagename();
        req.nonceStr = resultData.getNoncestr();
        req.timeStamp = resultData.getTimestamp();
        req.sign = resultData.getSign();
        // The payment outcome is not returned here; this screen reacts to it only through
        // onEventMainThread(WxpayEvent).
        msgApi.sendReq(req);
    }


}

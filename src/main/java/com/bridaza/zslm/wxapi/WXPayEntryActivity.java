/*
 * Receives the WeChat SDK's result intent, lets the SDK call onResp with the response, and closes
 * without showing anything.
 */
package com.bridaza.zslm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bridaza.zslm.event.WxpayEvent;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果：以WxpayEvent转给支付界面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Subscribers on the default EventBus get the response's errCode and errStr unchanged.
		EventBus.getDefault().post(new WxpayEvent(resp.errCode, resp.errStr));
	}
}

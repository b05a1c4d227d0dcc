/*
 * Carries a WeChat payment response's error code and message, as built by
 * WXPayEntryActivity.onResp, to event subscribers.
 */
package com.bridaza.zslm.event;

/**
 * 微信支付结果事件
 */
public class WxpayEvent {

	private int errCode;
	private String errMsg;

	public WxpayEvent(int errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}

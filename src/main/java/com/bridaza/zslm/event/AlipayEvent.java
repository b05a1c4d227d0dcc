/*
 * Carries an Alipay payment outcome to event subscribers as a status string and an info text.
 */
package com.bridaza.zslm.event;

/**
 * 支付宝支付结果事件
 */
public class AlipayEvent {

	private String status;
	private String info;

	public AlipayEvent(String status, String info) {
		this.status = status;
		this.info = info;
	}

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}

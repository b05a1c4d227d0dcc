/*
 * Carries one integer return code to event subscribers; it cannot change after construction.
 */
package com.bridaza.zslm.event;

/**
 * 签到状态事件
 * <br>code为获取用户信息的返回码，0表示成功
 */
public class UpdateCheckEvent {

	private int code;

	public UpdateCheckEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

// Stand-in for the WeChat SDK's response: the result code and its text.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	public String errStr;
}

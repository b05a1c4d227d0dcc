// Stand-in for the WeChat SDK's handler of answers given to the app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}

// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.IWXAPI): the app's line to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	void unregisterApp();
}

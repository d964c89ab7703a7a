/*
 * Broadcast receiver that registers the app ID from WXAppConst with the WeChat OpenSDK whenever it
 * receives an intent, whatever the intent's action.
 */
package com.zenroro.abc01.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 注册微信客户端
 */
public class AppRegister extends BroadcastReceiver {

	private String WX_APP_ID = WXAppConst.WX_APP_ID;

	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该应用程序的appid注册到微信中。
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WX_APP_ID);
	}

}

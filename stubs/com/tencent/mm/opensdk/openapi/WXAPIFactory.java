// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory) and, behind it, the WeChat
// app itself: the IWXAPI it makes answers a sign-in request as WeChat does, by starting the app's
// <package>.wxapi.WXEntryActivity with the answer (a fresh one-time code) in the Intent's extras.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class WXAPIFactory {

	/** When set, the user refuses sign-in: the answer is ERR_AUTH_DENIED with no code. Off by default. */
	public static volatile boolean denySignIn = false;

	/** The app ids registered with the stand-in WeChat app, as WeChat itself keeps them. */
	private static final Set<String> registeredApps = Collections.synchronizedSet(new HashSet<String>());

	public static boolean isRegistered(String appId) {
		return registeredApps.contains(appId);
	}

	/** The version of the API the stand-in WeChat app reports. */
	private static final int SUPPORTED_API = 0x27000D00;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored; the SDK, when it is true, checks the WeChat app's signing
	 * certificate.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				if (id != null) {
					registeredApps.add(id);
				}
				return id != null;
			}

			@Override
			public boolean isWXAppInstalled() {
				// Always true, where the SDK checks that the WeChat app is installed on the
				// device.
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return SUPPORTED_API;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registeredId == null) {
					return false;
				}
				if (req instanceof SendAuth.Req) {
					answerSignIn((SendAuth.Req) req);
					return true;
				}
				// a share needs a message with content; the stand-in WeChat takes it and answers nothing
				return req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null
						&& ((SendMessageToWX.Req) req).message.mediaObject != null;
			}

			private void answerSignIn(SendAuth.Req req) {
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.transaction = req.transaction;
				resp.state = req.state;
				if (denySignIn) {
					resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
				} else {
					resp.errCode = BaseResp.ErrCode.ERR_OK;
					resp.code = UUID.randomUUID().toString().replace("-", "");
					Locale locale = Locale.getDefault();
					resp.lang = locale.toString();
					resp.country = locale.getCountry();
				}
				Bundle extras = new Bundle();
				resp.toBundle(extras);
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtras(extras);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

			@Override
			public void unregisterApp() {
				registeredApps.remove(registeredId);
				registeredId = null;
			}
		};
	}
}

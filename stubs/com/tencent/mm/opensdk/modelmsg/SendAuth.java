// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendAuth): the sign-in request and the
// answer WeChat hands back to the app's WXEntryActivity in the Intent's extras.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		/** What the app asks to see, e.g. snsapi_userinfo. */
		public String scope;
		/** Handed back unchanged in the answer. */
		public String state;
	}

	public static class Resp extends BaseResp {
		/**
		 * These extras keys belong to this stub only; the SDK writes the answer under its own key
		 * names, so its extras do not read back here.
		 */
		private static final String PREFIX = "wx_auth_resp_";

		/** The one-time code the app trades for an access token. */
		public String code;
		public String state;
		public String lang;
		public String country;

		public Resp() {
		}

		/** Reads an answer back from extras written by {@link #toBundle}. */
		public Resp(Bundle bundle) {
			if (bundle == null) {
				return;
			}
			errCode = bundle.getInt(PREFIX + "errcode");
			transaction = bundle.getString(PREFIX + "transaction");
			openId = bundle.getString(PREFIX + "openid");
			code = bundle.getString(PREFIX + "code");
			state = bundle.getString(PREFIX + "state");
			lang = bundle.getString(PREFIX + "lang");
			country = bundle.getString(PREFIX + "country");
		}

		public void toBundle(Bundle bundle) {
			bundle.putInt(PREFIX + "errcode", errCode);
			bundle.putString(PREFIX + "transaction", transaction);
			bundle.putString(PREFIX + "openid", openId);
			bundle.putString(PREFIX + "code", code);
			bundle.putString(PREFIX + "state", state);
			bundle.putString(PREFIX + "lang", lang);
			bundle.putString(PREFIX + "country", country);
		}
	}
}

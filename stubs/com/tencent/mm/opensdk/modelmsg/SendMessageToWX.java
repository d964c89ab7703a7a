// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendMessageToWX): sharing a message to a chat.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		/** Share to a chat the user picks. */
		public static final int WXSceneSession = 0;

		public WXMediaMessage message;
		public int scene;
	}
}

// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelbase.BaseReq): a request the app sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

	/** The caller's own tag for the request; the answer carries it back. */
	public String transaction;
}

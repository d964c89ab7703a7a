// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXMediaMessage): a message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

	/** What the message carries (app data, a picture, ...). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
}

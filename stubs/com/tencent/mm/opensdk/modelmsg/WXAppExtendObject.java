// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject): app data (a file and
// extra info) carried by a shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String filePath;
	public String extInfo;
}

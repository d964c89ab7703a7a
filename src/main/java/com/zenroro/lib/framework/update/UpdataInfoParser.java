/*
 * Walks the pull-parser events once. On each start tag named version, type, devlist or url, it
 * copies the trimmed element text into a new UpdataInfo. Every other tag, including the root, is
 * skipped. If a tag appears twice, the later value overwrites the earlier one.
 */
package com.zenroro.lib.framework.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器返回的版本 XML，例如
 * &lt;info&gt;&lt;version&gt;1.1&lt;/version&gt;&lt;type&gt;all&lt;/type&gt;&lt;devlist&gt;&lt;/devlist&gt;&lt;url&gt;http://...apk&lt;/url&gt;&lt;/info&gt;
 */
public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// 编码按 XML 声明判断，没有声明时为 UTF-8
		parser.setInput(is, null);
		UpdataInfo info = new UpdataInfo();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					// nextText leaves the parser on the end tag, so the next() call below steps
					// past it. nextText throws if the element contains child elements.
					info.setVersion(parser.nextText().trim());
				} else if ("type".equals(name)) {
					info.setType(parser.nextText().trim());
				} else if ("devlist".equals(name)) {
					info.setDevlist(parser.nextText().trim());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText().trim());
				}
			}
			eventType = parser.next();
		}
		return info;
	}
}

/*
 * Holds the app ID and app secret used for WeChat registration and for exchanging login codes for
 * tokens.
 */
package com.zenroro.abc01.wxapi;

public class WXAppConst {
	// 应用APP_ID
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	// 应用SECRET
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}

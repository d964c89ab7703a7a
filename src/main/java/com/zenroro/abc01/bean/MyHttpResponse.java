/*
 * An immutable holder for the status code HttpKitV2 returns after an upload; the body is not kept.
 */
package com.zenroro.abc01.bean;

/**
 * HttpKitV2 上传的应答：服务器返回的 HTTP 状态码。
 */
public class MyHttpResponse {
	private final int statusCode;

	public MyHttpResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}

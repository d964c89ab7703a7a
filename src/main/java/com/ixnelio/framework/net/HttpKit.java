/*
 * Sends HTTP requests with the Apache client. The name-value postJson builds a JSON object and
 * hands its text to the string postJson, which wraps it as a UTF-8 JSON entity and passes it to
 * post. post adds the headers and runs the request on a new client. getStringResponse is a
 * separate GET path that returns the body only for status 200.
 */
package com.ixnelio.framework.net;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求工具：以 JSON 报文 POST 到服务（名值对转成 JSON 对象，或原样发送字符串），以及 GET 取文本。
 * 返回服务器的应答，由调用方检查状态码并读取 entity。
 */
public class HttpKit {
	private static final int TIMEOUT = 30000;

	/**
	 * Each request builds a new client with 30-second connect and read timeouts; nothing is pooled
	 * or shared between calls.
	 */
	private static DefaultHttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/** 名值对转成 JSON 对象 {name:value} 后 POST；值为 null 的项不发送 */
	public static HttpResponse postJson(String url, Header[] headers, List<NameValuePair> list) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		// A repeated name overwrites the earlier value, so only the last pair with that name is
		// sent. A null name makes put throw JSONException.
		for (NameValuePair pair : list) {
			json.put(pair.getName(), pair.getValue());
		}
		return postJson(url, headers, json.toString());
	}

	/** 把 body 原样（UTF-8）作为请求体 POST，例如一个用户编号 */
	public static HttpResponse postJson(String url, Header[] headers, String body) throws IOException {
		// The body is not checked to be JSON; for example, the string 12345 goes out as those five
		// bytes with a JSON content type.
		StringEntity entity = new StringEntity(body, "UTF-8");
		entity.setContentType("application/json; charset=utf-8");
		return post(url, headers, entity);
	}

	public static HttpResponse post(String url, Header[] headers, HttpEntity entity) throws IOException {
		HttpPost post = new HttpPost(url);
		if (headers != null) {
			// setHeaders replaces any headers already on the request, so the caller's array is the
			// full header set, apart from what the entity and client add.
			post.setHeaders(headers);
		}
		post.setEntity(entity);
		return newClient().execute(post);
	}

	/** GET 取应答文本（未声明字符集时按 UTF-8），状态码不是 200 时返回 null */
	public static String getStringResponse(String url) throws IOException {
		HttpResponse response = newClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		// UTF-8 is only the fallback; a charset declared in the response Content-Type takes
		// precedence.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}

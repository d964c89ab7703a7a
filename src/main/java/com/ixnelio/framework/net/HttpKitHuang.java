/*
 * Makes one request per call with HttpURLConnection, using 30-second connect and read timeouts,
 * and returns the whole body decoded as a string. The json argument alone picks the method, and
 * the connection is always disconnected before returning.
 */
package com.ixnelio.framework.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用 HttpURLConnection 访问 http/https 服务：json 非空时以 POST 发送，为空时 GET。
 * 应答按其 Content-Type 声明的字符集解码，未声明时按 HTTP 缺省的 ISO-8859-1
 * （微信接口不声明字符集，WXEntryActivity 再按 UTF-8 还原）。
 */
public class HttpKitHuang {
	private static final int TIMEOUT = 30000;
	/**
	 * Captures the charset token after "charset=", with an optional opening quote, ignoring case;
	 * for text/plain; charset="GBK", group 1 is GBK.
	 */
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	/** 返回应答文本；连接失败或状态码不是 200 时返回 null */
	public static String httpsConnect(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (json != null && json.length() > 0) {
				// The length is the UTF-8 byte count, not the character count; a two-character
				// Chinese body gives 6 bytes for fixed-length streaming.
				byte[] body = json.getBytes("UTF-8");
				// The method and output mode must be set before getOutputStream opens the
				// connection.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For a GET, this call is what sends the request. A non-200 status returns null
			// without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			String charset = "ISO-8859-1";
			String type = conn.getContentType();
			if (type != null) {
				Matcher m = CHARSET.matcher(type);
				if (m.find()) {
					charset = m.group(1);
				}
			}
			// An unknown charset name raises UnsupportedEncodingException, which is an
			// IOException, so it also ends in null.
			return new String(bytes.toByteArray(), charset);
		} catch (IOException e) {
			// Malformed URLs, timeouts and I/O errors all end here; other runtime exceptions
			// propagate.
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

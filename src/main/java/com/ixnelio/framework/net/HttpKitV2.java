/*
 * Builds a multipart/form-data body entirely in memory and sends it with a 60-second Apache
 * client. Text fields are written first, then each file is copied in from disk. Only the status
 * code is handed back as MyHttpResponse; the response body is read and discarded. Any IOException
 * while reading files or sending is rethrown as HttpException, with the original as its cause.
 */
package com.ixnelio.framework.net;

import com.zenroro.abc01.bean.FilePart;
import com.zenroro.abc01.bean.MyHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * multipart/form-data 上传：文本字段和文件（每个文件一段，段名为 Map 的键，文件名为文件本身的名字）。
 */
public class HttpKitV2 {
	private static final int TIMEOUT = 60000;

	public static MyHttpResponse post(String url, Header[] headers, Map<String, String> fields,
			Map<String, FilePart> files) throws HttpException {
		// The boundary is "----abc01" plus the 32 hex digits of a random UUID with the dashes
		// removed, so it is unlikely to occur inside field values or file bytes.
		String boundary = "----abc01" + UUID.randomUUID().toString().replace("-", "");
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					// Each field becomes the boundary line, a Content-Disposition line with the
					// key, a text/plain UTF-8 type line, a blank line, the value (null sent as
					// empty) and CRLF. Part order follows the map's iteration order.
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
							+ (field.getValue() == null ? "" : field.getValue()) + "\r\n");
				}
			}
			if (files != null) {
				for (Map.Entry<String, FilePart> file : files.entrySet()) {
					FilePart part = file.getValue();
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + part.getFile().getName() + "\"\r\nContent-Type: "
							+ part.getContentType() + "\r\n\r\n");
					// The whole file is copied into the buffer, so memory use grows with the total
					// size of all files. The stream is closed in finally even if a read fails.
					InputStream in = new FileInputStream(part.getFile());
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							body.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					// This CRLF separates the file bytes from the next boundary line.
					write(body, "\r\n");
				}
			}
			// The closing delimiter has "--" after the boundary; without it the body is
			// unterminated.
			write(body, "--" + boundary + "--\r\n");

			HttpPost post = new HttpPost(url);
			if (headers != null) {
				post.setHeaders(headers);
			}
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpResponse response = new DefaultHttpClient(params).execute(post);
			// Reading the entity fully consumes it so the connection is freed; the text itself is
			// not kept.
			EntityUtils.toString(response.getEntity());
			return new MyHttpResponse(response.getStatusLine().getStatusCode());
		} catch (IOException e) {
			// initCause attaches the IOException so callers can still inspect the underlying
			// failure.
			HttpException exception = new HttpException("上传失败: " + url);
			exception.initCause(e);
			throw exception;
		}
	}

	/**
	 * Encodes text as UTF-8, matching the charset declared for text parts; file bytes are written
	 * raw and never pass through here.
	 */
	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}

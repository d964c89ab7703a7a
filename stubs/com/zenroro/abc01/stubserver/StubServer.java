/*
 * Stand-in for the app's servers, which can't be had here: the JSON service
 * (JsonServicePreCounter/Service1.svc, MPFM_*), the version service (WCF_JSONService/Service1.svc
 * GetAppVersion, update/version.xml and the APK), the upload service (UpLoadService/Default.aspx,
 * files served back by GET), the payment-terminal service (service2.svc: UpdateSPTDeviceInfo2/3,
 * ListSPTFlowByUnionID), the WeChat sign-in API (sns/oauth2/access_token, sns/userinfo) and the
 * account web pages (SXJ/*.aspx). One HTTP server on 127.0.0.1 at the port that
 * src/main/assets/app.properties names; the state lives in Store, seed data in data/.
 *
 * Use from a test (Robolectric or plain JUnit):
 *   @Before public void setUp() { StubServer.ensureStarted(); }   // once per JVM, then a no-op
 *   StubServer.lastVerifyCode()   the SMS code last issued by MPFM_GetVerifyCode (no SMS here)
 *   StubServer.reset()            forget all state (customers, card bindings, entries, uploads...);
 *                                 call it before binding one of the bank's cards in data/cards.json
 *                                 (e.g. 6228480000000000011, 张三, 13800000011, password 123456)
 *   StubServer.setVersion("1.0")  serve this app version (GetAppVersion, version.xml, the APK) instead
 *                                 of data/version.properties' one; setVersion(null) goes back to it
 * The sign-in stand-in's user (data/wechat.json) has unionid uWx-standin-0001, which has
 * payment-terminal transactions in data/spt_flows.json.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.zenroro.abc01.stubserver.StubServer
 *            -Dexec.classpathScope=test
 */
package com.zenroro.abc01.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	private static HttpServer server;
	private static volatile Store store;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[stand-in] serving http://127.0.0.1:" + port() + "/ (Ctrl-C to stop)");
	}

	/** Starts the stand-in once per JVM. Robolectric loads classes anew in each sandbox, so the
	 * server lives in the class loaded by the system class loader when that one can see it. A port
	 * held by another process (another test run) is waited for. */
	public static void ensureStarted() {
		if (home() != StubServer.class) {
			call("ensureStarted");
			return;
		}
		synchronized (StubServer.class) {
			if (server != null) {
				return;
			}
			try {
				for (int waited = 0;; waited++) {
					try {
						start();
						return;
					} catch (BindException e) {
						if (waited == 0) {
							System.out.println("[stand-in] port " + port() + " busy, waiting for it");
						}
						if (waited > 300) {
							throw e;
						}
						Thread.sleep(1000);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
	}

	public static String lastVerifyCode() {
		return home() == StubServer.class ? store.lastVerifyCode : (String) call("lastVerifyCode");
	}

	/** Whether a device of this WeChat user was reported (UpdateSPTDeviceInfo2/3). */
	public static boolean hasDevice(String unionId) {
		if (home() != StubServer.class) {
			return (Boolean) call("hasDevice", unionId);
		}
		return store.hasDevice(unionId);
	}

	/** The feedback texts received from this user (MPFM_Feedback), oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> feedback(String userId) {
		if (home() != StubServer.class) {
			return (List<String>) call("feedback", userId);
		}
		return store.feedback(userId);
	}

	public static void reset() {
		if (home() != StubServer.class) {
			call("reset");
			return;
		}
		store = new Store();
	}

	public static void setVersion(String version) {
		if (home() != StubServer.class) {
			call("setVersion", version);
			return;
		}
		Store.servedVersion = version;
	}

	private static Class<?> home() {
		try {
			return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StubServer.class;
		}
	}

	/** Calls this class's method, with no argument or one String, as loaded by the system class loader. */
	private static Object call(String method, String... args) {
		try {
			return home().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class })
					.invoke(null, (Object[]) args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The port of json.service.url in assets/app.properties. */
	static int port() throws IOException {
		Properties p = new Properties();
		try (InputStream in = StubServer.class.getResourceAsStream("/assets/app.properties")) {
			p.load(in);
		}
		return URI.create(p.getProperty("json.service.url")).getPort();
	}

	private static synchronized void start() throws IOException {
		if (store == null) {
			store = new Store();
		}
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 50);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", StubServer::handle);
		s.start();
		server = s;
	}

	// ---- dispatcher ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = readAll(ex.getRequestBody());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Store st = store;
			if (path.startsWith("/JsonServicePreCounter/Service1.svc/")) {
				Object reply = st.json(method, new String(body, StandardCharsets.UTF_8).trim(), base);
				if (reply == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such method: " + method);
				} else {
					sendJson(ex, reply);
				}
			} else if (path.equals("/WCF_JSONService/Service1.svc/GetAppVersion")) {
				JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
				sendJson(ex, st.appVersion(req.optString("AppID")));
			} else if (path.startsWith("/wcf_jsonservice/service2.svc/")) {
				Object reply = st.spt(method, new JSONObject(new String(body, StandardCharsets.UTF_8)));
				if (reply == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such method: " + method);
				} else {
					sendJson(ex, reply);
				}
			} else if (path.equals("/UpLoadService/Default.aspx") && "POST".equals(ex.getRequestMethod())) {
				String saved = st.upload(multipart(ex, body), base);
				send(ex, saved == null ? 400 : 200, "text/plain; charset=utf-8", saved == null ? "bad upload" : saved);
			} else if (path.startsWith("/UpLoadService/files/")) {
				byte[] file = st.uploaded(path.substring("/UpLoadService/files/".length()));
				sendBytes(ex, file, path);
			} else if (path.equals("/update/version.xml")) {
				send(ex, 200, "text/xml; charset=utf-8", st.versionXml(base));
			} else if (path.equals("/update/SPTVoice.apk")) {
				sendBytes(ex, st.apk(), path);
			} else if (path.startsWith("/sns/headimg/")) {
				sendBytes(ex, Store.resource("headimg.png"), path);
			} else if (path.startsWith("/sns/")) {
				// WeChat names no charset: the client decodes ISO-8859-1, WXEntryActivity re-decodes UTF-8
				send(ex, 200, "text/plain", st.wechat(path.substring(5), query(ex), base).toString());
			} else if (path.startsWith("/SXJ/")) {
				String page = st.webPage(method, query(ex).get("userid"));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "no such page" : page);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
			}
		} catch (JSONException | IllegalArgumentException e) {
			send(ex, 400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "error: " + e);
		}
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** multipart/form-data: text fields under their names, files under "file:" + part name. */
	private static Map<String, Object> multipart(HttpExchange ex, byte[] body) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			throw new IllegalArgumentException("not multipart/form-data");
		}
		byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, Object> parts = new HashMap<>();
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, start);
			if (headEnd < 0 || next < 0) {
				throw new IllegalArgumentException("broken multipart body");
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename != null) {
				parts.put("file:" + name, new Object[] { filename, content });
			} else {
				parts.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", reply.toString());
	}

	private static void sendBytes(HttpExchange ex, byte[] data, String path) throws IOException {
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
			return;
		}
		String type = path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
				: path.endsWith(".png") ? "image/png" : path.endsWith(".amr") ? "audio/amr"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		reply(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}

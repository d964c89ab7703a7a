/*
 * Wraps the app's remote calls as static methods that each build a request, send it and turn the
 * reply into a bean. Most methods start from getBasicList or getBasicJson, add their own fields,
 * resolve an endpoint through ServiceManager.getServerAddress from a config key plus a literal
 * fallback, and post with a JSON Content-Type header through getStringResponse or
 * getStringResponseForJson. Those helpers return body text only for status 200 and null otherwise.
 * parseJsonResponse and parseArrayResponse pass null through, so failures reach the bean factories
 * as null. The WX methods instead put their parameters in the query string, and getAccessToken
 * runs its own HttpClient from initHttpClient.
 */
package com.zenroro.abc01.wxapi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zenroro.abc01.MyApplication;
import com.zenroro.abc01.bean.AccountAttachList;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.AccountSearch;
import com.zenroro.abc01.bean.FilePart;
import com.zenroro.abc01.bean.JsonParser;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.MyHttpResponse;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.utils.Utils;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.HttpKitHuang;
import com.ixnelio.framework.net.HttpKitV2;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only shared state is the client field consulted by initHttpClient.
 */
public class WXInfoManager {
	public static final String TAG = "WXInfoManager";
	/**
	 * Read by initHttpClient: while non-null it is returned as is, and while null a fresh client
	 * is built on every call.
	 */
	private static HttpClient client = null;

	/**
	 * Returns null for a null body instead of throwing, so a failed request flows on as null. A
	 * non-null body that is not a JSON object, such as an array or an HTML error page, throws
	 * JSONException to the caller.
	 */
	public static JSONObject parseJsonResponse(String result) throws JSONException {
		JSONObject object = null;
		if (result != null) {
			object = new JSONObject(result);
		}
		return object;
	}

	/**
	 * Array counterpart of parseJsonResponse, used by the list endpoints: null in gives null out,
	 * and a body holding an object rather than an array throws JSONException.
	 */
	protected static JSONArray parseArrayResponse(String result) throws JSONException {
		JSONArray array = null;
		if (result != null) {
			array = new JSONArray(result);
		}
		return array;
	}

	/**
	 * 去掉jsonp头
	 * 
	 * @param json
	 * @return
	 */
	protected static String getJsonpContent(String json) {
		// Strips a jsonp(...) wrapper. For example, jsonp({"a":1}) yields {"a":1}. Null, or text
		// that contains jsonp but does not match the pattern, is returned unchanged.
		String result = json;
		if (json != null) {
			// The contains check is case-sensitive, so a JSONP(...) wrapper is left in place.
			if (json.contains("jsonp")) {
				// The group is greedy and runs to the last closing parenthesis, so jsonp(a)b)
				// yields a)b rather than a.
				Pattern p = Pattern.compile("jsonp\\((.*)\\)");
				Matcher m = p.matcher(json);
				if (m.find()) {
					// This pattern always has exactly one group, so the check only guards the
					// group(1) lookup.
					if (m.groupCount() >= 1) {
						String content = m.group(1);
						result = content;
					}
				}
			}
		}
		return result;
	}

	protected static String getVersionStr(Context context) {
		// 获取packagemanager的实例
		String version = "";
		// Reads versionName of the app's own package. If the lookup throws, the stack trace is
		// printed and version keeps its initial value.
		try {
			String pkName = context.getPackageName();
			version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every dot is removed, so 1.2.10 becomes 1210 and 2.0 becomes 20.
		version = version.replace(".", "");
		return version;
	}

	/**
	 * Common fields for the JSON-body endpoints: clientId fixed to android, the OS release string
	 * as clientVersion, the device id from getUDID, and the current time formatted by
	 * Utils.getDateStr.
	 */
	protected static JSONObject getBasicJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientId", "android");
			jsonObject.put("clientVersion", String.valueOf(Build.VERSION.RELEASE));
			String deviceId = MyApplication.getInstance().getUDID();
			jsonObject.put("deviceId", deviceId);
			Date date = new Date();
			String dateStr = Utils.getDateStr(date);
			jsonObject.put("timestamp", dateStr);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the whole object, so the caller gets null rather than a partial
			// set of fields.
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * The same four common fields as getBasicJson, but as form pairs. There is no try block here,
	 * so a failure in getUDID or getDateStr propagates to the caller. A new list is made on each
	 * call, so callers can append their own pairs.
	 */
	protected static List<NameValuePair> getBasicList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("clientId", "android"));
		list.add(new BasicNameValuePair("clientVersion", String.valueOf(Build.VERSION.RELEASE)));
		String deviceId = MyApplication.getInstance().getUDID();
		list.add(new BasicNameValuePair("deviceId", deviceId));
		Date date = new Date();
		String dateStr = Utils.getDateStr(date);
		list.add(new BasicNameValuePair("timestamp", dateStr));
		return list;
	}

	/**
	 * Posts the pairs through HttpKit.postJson and returns the body text only when the status is
	 * exactly 200. A null response, any other status, or an exception (logged under TAG) yields
	 * null, so callers cannot tell a network failure from a server error.
	 */
	protected static String getStringResponse(String httpUrl, Header[] headers, List<NameValuePair> list) {
		HttpResponse response = null;
		try {
			response = HttpKit.postJson(httpUrl, headers, list);
			if (response != null && (response.getStatusLine().getStatusCode() == 200)) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same as the list overload, but hands a raw string to HttpKit.postJson as the body. It is
	 * used where an endpoint takes a single value such as a code or a user id.
	 */
	protected static String getStringResponse(String httpUrl, Header[] headers, String param) {
		HttpResponse response = null;
		try {
			response = HttpKit.postJson(httpUrl, headers, param);
			if (response != null && (response.getStatusLine().getStatusCode() == 200)) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	protected static String getStringResponseForJson(String httpUrl, Header[] headers, JSONObject jsonObject) {
		HttpResponse response = null;
		// jsonObject must be non-null, because toString runs before any try block.
		String json = jsonObject.toString();
		StringEntity entity = null;
		try {
			// The body is sent as UTF-8 text typed application/json through HttpKit.post rather
			// than HttpKit.postJson.
			entity = new StringEntity(json, "UTF-8");
			entity.setContentType("application/json");
			entity.setContentEncoding("utf-8");
		} catch (Exception e) {
			// If the entity cannot be built, the error is logged and entity stays null, and the
			// post below still runs with it.
			Log.e(TAG, e.getMessage(), e);
		}
		try {
			response = HttpKit.post(httpUrl, headers, entity);
			if (response != null && (response.getStatusLine().getStatusCode() == 200)) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			// Failures here are logged with an empty tag and message, and the method falls through
			// to return null.
			Log.e("", "", e);
		}
		return null;
	}

	/**
	 * 获得用户信息
	 * 
	 * @param code
	 * @return UserInfo
	 */
	public static UserInfo getUserInfo(String code) throws JSONException {
		// Sends the code string itself as the body to MPFM_GetCustInfo and maps the reply object
		// with UserInfo.fromJson. A failed request reaches fromJson as null.
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		// The operation name is appended directly to the base from json.service.url, so any
		// configured base must end with a slash, as the fallback does.
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetCustInfo";
		// The header list is copied into an array because the HttpKit calls take Header[]. Every
		// method below repeats this pattern with the single Content-Type header.
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, code);
		return UserInfo.fromJson(parseJsonResponse(responseStr));
	}

	public static ServiceCallback updateUserInfo(String userId, String nickName, String certType, String certNo,
			String serviceFlag, String expectFlag, String creditFlag, String backgroundFlag, String hardwareId,
			String imagePic) throws JSONException {
		// Common pairs come first, then the profile fields and the four message or wake flags. All
		// values are sent as the strings given, with no checks here.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("nickname", nickName));
		list.add(new BasicNameValuePair("cert_type", certType));
		list.add(new BasicNameValuePair("cert_no", certNo));
		list.add(new BasicNameValuePair("service_message_flag", serviceFlag));
		list.add(new BasicNameValuePair("expect_accounting_message_flag", expectFlag));
		list.add(new BasicNameValuePair("credit_card_repay_message_flag", creditFlag));
		list.add(new BasicNameValuePair("background_awake_flag", backgroundFlag));
		list.add(new BasicNameValuePair("hardware_id", hardwareId));
		list.add(new BasicNameValuePair("image_pic", imagePic));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_UpdateCustInfo";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return ServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	public static String getAppVersion() throws JSONException {
		// Built without getBasicList, so only AppID is sent, to a separate base taken from
		// version.service.url.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("AppID", "MPFM_android"));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("version.service.url", "http://203.0.113.67/WCF_JSONService/Service1.svc/") + "GetAppVersion";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		JSONArray versionArray = parseArrayResponse(responseStr);
		// The reply must be a JSON array whose first element carries Version. A null body gives
		// null, while an empty array hands a null element to JsonParser.parseString.
		return versionArray == null ? null : JsonParser.parseString(versionArray.optJSONObject(0), "Version");
	}

	public static StringServiceCallback GetVerifyCode(String userId, String account, String accountName, String phone) throws JSONException {
		// Posts user, account, account name and phone to MPFM_GetVerifyCode and returns the reply
		// object as a StringServiceCallback.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("account", account));
		list.add(new BasicNameValuePair("account_name", accountName));
		list.add(new BasicNameValuePair("tel_no", phone));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetVerifyCode";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return StringServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	public static ServiceCallback RegisterWithCard(RegInfo reginfo) throws JSONException {
		// Copies the RegInfo fields into pairs and posts them to MPFM_CheckCardPassword.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", reginfo.getUserId()));
		list.add(new BasicNameValuePair("account", reginfo.getAccount()));
		list.add(new BasicNameValuePair("account_name", reginfo.getAccount_name()));
		list.add(new BasicNameValuePair("tel_no", reginfo.getTel_no()));
		list.add(new BasicNameValuePair("verify_code", reginfo.getVerify_code()));
		list.add(new BasicNameValuePair("password", reginfo.getPassword()));
		list.add(new BasicNameValuePair("keyboard_ref_no", reginfo.getKeyboard_ref_no()));
		list.add(new BasicNameValuePair("account_type", reginfo.getAccount_type()));
		// issuing_bank and currency are fixed here and not taken from RegInfo, so every call sends
		// 1 and CNY.
		list.add(new BasicNameValuePair("issuing_bank", "1"));
		list.add(new BasicNameValuePair("currency", "CNY"));
		list.add(new BasicNameValuePair("credit_ceiling", reginfo.getCredit_ceiling()));
		list.add(new BasicNameValuePair("remarks", reginfo.getRemarks()));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_CheckCardPassword";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return ServiceCallback.fromJson(parseJsonResponse(responseStr));
	}
	
	public static StringServiceCallback RetrieveUserId(String account, String phone, String verify_code,
			String password, String keyboard_ref_no) throws JSONException {
		// Posts account, phone, verification code, password and keyboard_ref_no to
		// MPFM_RetrieveUserId. Unlike the other account calls, it sends no user_id.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("account", account));
		list.add(new BasicNameValuePair("tel_no", phone));
		list.add(new BasicNameValuePair("verify_code", verify_code));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("keyboard_ref_no", keyboard_ref_no));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_RetrieveUserId";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return StringServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	/**
	 * 
	 * @param user_id
	 * @param image
	 * @return boolean 文件上传
	 */
	public static boolean uploadPortrait(String user_id, File image) {
		// Multipart upload through HttpKitV2: SavePath carries the user id, and FileName carries
		// the image typed as image/jpeg.
		boolean success = true;
		Map<String, String> stringMap = new HashMap<String, String>(1);
		stringMap.put("SavePath", user_id);

		Map<String, FilePart> fileMap = new HashMap<String, FilePart>(1);
		fileMap.put("FileName", new FilePart("image/jpeg", image));

		try {
			// No headers are passed, and the address from upload.service.url is used as is, with
			// no operation name appended.
			MyHttpResponse response = HttpKitV2.post(ServiceManager.getServerAddress("upload.service.url", "http://203.0.113.66/UpLoadService/Default.aspx"), null, stringMap,
					fileMap);
			// Returns true only for a non-null response with status 200. Any other status, or an
			// HttpException, gives false.
			if (response != null) {
				if (response.getStatusCode() == 200) {
					return success;
				}
			}
		} catch (HttpException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return false;
	}

	public static StringServiceCallback AddAccountCharge(String userId, String amount, String flow_date,
			String account_name, String opposite_account_name, String label_id, String remarks, String site,
			String flow_type_1, String flow_type_2, String picture_indexes, String audio_index, String audio_length)
			throws JSONException {
		// Builds a JSON body rather than form pairs so that picture_indexes can be sent as a real
		// array.
		JSONObject jsonObject = getBasicJson();
		// A non-empty picture_indexes must itself be JSON array text, for example [1,2], which is
		// parsed into a JSONArray. Malformed text throws JSONException before anything is sent.
		// Null or empty text sends an empty string instead.
		if (StringKit.isNotEmpty(picture_indexes)) {
			JSONArray jsonArray = new JSONArray(picture_indexes);
			jsonObject.put("picture_indexes", jsonArray);
		} else {
			jsonObject.put("picture_indexes", "");
		}
		// With org.json, put with a null value removes the key, so null arguments are left out of
		// the body rather than sent as null.
		jsonObject.put("user_id", userId);
		jsonObject.put("flow_date", flow_date);
		jsonObject.put("amount", amount);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name", opposite_account_name);
		jsonObject.put("label_id", label_id);
		jsonObject.put("remarks", remarks);
		jsonObject.put("site", site);
		jsonObject.put("flow_type_1", flow_type_1);
		jsonObject.put("flow_type_2", flow_type_2);
		jsonObject.put("audio_index", audio_index);
		jsonObject.put("audio_length", audio_length);
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_KeepAccount";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// The reply is read as a single object and wrapped in StringServiceCallback.
		String responseStr = getStringResponseForJson(httpUrl, headers, jsonObject);
		return StringServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	public static ServiceCallback editAccountCharge(String userId, String amount, String flow_date, String account_name,
			String opposite_account_name, String label_id, String remarks, String site, String flow_type_1,
			String flow_type_2, String list_id, String picture_indexes, String audio_index, String audio_length)
			throws JSONException {
		// Builds the same body as AddAccountCharge plus list_id, which names the entry to change,
		// and posts it to MPFM_ModifyAccount. The reply is a plain ServiceCallback.
		JSONObject jsonObject = getBasicJson();
		if (StringKit.isNotEmpty(picture_indexes)) {
			JSONArray jsonArray = new JSONArray(picture_indexes);
			jsonObject.put("picture_indexes", jsonArray);
		} else {
			jsonObject.put("picture_indexes", "");
		}
		jsonObject.put("user_id", userId);
		jsonObject.put("flow_date", flow_date);
		jsonObject.put("amount", amount);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name", opposite_account_name);
		jsonObject.put("label_id", label_id);
		jsonObject.put("remarks", remarks);
		jsonObject.put("site", site);
		jsonObject.put("flow_type_1", flow_type_1);
		jsonObject.put("flow_type_2", flow_type_2);
		jsonObject.put("list_id", list_id);
		jsonObject.put("audio_index", audio_index);
		jsonObject.put("audio_length", audio_length);
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_ModifyAccount";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponseForJson(httpUrl, headers, jsonObject);
		return ServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	public static ServiceCallback updateUserIcon(String userId, String image_pic) throws JSONException {
		// Updates only image_pic for the user, through MPFM_UpdateCustImagePic. updateUserInfo
		// also sends image_pic, together with the other profile fields.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("image_pic", image_pic));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_UpdateCustImagePic";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return ServiceCallback.fromJson(parseJsonResponse(responseStr));
	}

	public static AccountList GetAccountList(String userId) throws JSONException {
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetAccountList";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// Posts the user id string itself as the body through the String overload, then parses the
		// reply as a JSON array into AccountList.
		String responseStr = getStringResponse(httpUrl, headers, userId);
		return AccountList.fromJson(parseArrayResponse(responseStr));
	}

	public static AccountChargeTypeList GetAccountChargeTypeList(String userId) throws JSONException {
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetTypeList";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// Like GetAccountList, the body is just the user id string, and the reply array is mapped
		// by AccountChargeTypeList.
		String responseStr = getStringResponse(httpUrl, headers, userId);
		return AccountChargeTypeList.fromJson(parseArrayResponse(responseStr));
	}

	public static AccountLabelList GetAccountLabelList(String userId) throws JSONException {
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetLabelList";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// Same raw user id body, and the array reply is mapped by AccountLabelList.
		String responseStr = getStringResponse(httpUrl, headers, userId);
		return AccountLabelList.fromJson(parseArrayResponse(responseStr));
	}

	public static AccountFlowList GetAccountFlowList(String userId, String flow_date, String list_id)
			throws JSONException {
		// Here the pair list, carrying flow_date and list_id, is what gets posted. The reply array
		// is mapped by AccountFlowList.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("flow_date", flow_date));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetAccountFlow";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return AccountFlowList.fromJson(parseArrayResponse(responseStr));
	}

	public static AccountFlowList SearchAccountFlowList(AccountSearch accountSearch) throws JSONException {
		// Each AccountSearch getter becomes one pair. flow_date_from, flow_date and flow_date_to
		// are all sent side by side, whatever the search object holds. Results share the
		// AccountFlowList shape with GetAccountFlowList.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", accountSearch.getUser_id()));
		list.add(new BasicNameValuePair("flow_date_from", accountSearch.getFlow_date_from()));
		list.add(new BasicNameValuePair("flow_date", accountSearch.getFlow_date()));
		list.add(new BasicNameValuePair("flow_date_to", accountSearch.getFlow_date_to()));
		list.add(new BasicNameValuePair("list_id", accountSearch.getList_id()));
		list.add(new BasicNameValuePair("account_name", accountSearch.getAccount_name()));
		list.add(new BasicNameValuePair("flow_type_1", accountSearch.getFlow_type_1()));
		list.add(new BasicNameValuePair("flow_type_2", accountSearch.getFlow_type_2()));
		list.add(new BasicNameValuePair("label_id", accountSearch.getLabel_id()));
		list.add(new BasicNameValuePair("site", accountSearch.getSite()));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_SearchAccountFlow";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return AccountFlowList.fromJson(parseArrayResponse(responseStr));
	}

	public static AccountAttachList GetAccountAttachList(String userId, String flow_date, String list_id)
			throws JSONException {
		// Takes the same user, date and list_id triple as GetAccountFlowList, but calls
		// MPFM_GetFlowAttachments and maps the array with AccountAttachList.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("flow_date", flow_date));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetFlowAttachments";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return AccountAttachList.fromJson(parseArrayResponse(responseStr));
	}
	
	public static MessageList getMessageList(String userId) throws JSONException {
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetMessageList";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		// Posts the raw user id as the body, and the array reply is mapped by MessageList.
		String responseStr = getStringResponse(httpUrl, headers, userId);
		return MessageList.fromJson(parseArrayResponse(responseStr));
	}
	
	public static StringServiceCallback GetMessageInfo(String userId, String list_id) throws JSONException {
		// Fetches one message by list_id. The reply is a single object in StringServiceCallback,
		// unlike getMessageList, which reads an array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", userId));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headList = new ArrayList<Header>();
		Header header = new BasicHeader("Content-Type", "application/json");
		headList.add(header);
		String httpUrl = ServiceManager.getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/") + "MPFM_GetMessageInfo";
		Header[] headers = new Header[headList.size()];
		headList.toArray(headers);
		String responseStr = getStringResponse(httpUrl, headers, list);
		return StringServiceCallback.fromJson(parseJsonResponse(responseStr));
	}
	
	public static String getWXInfo(String access_token, String openid) throws JSONException {
		Logger.d(TAG, "openid:"+openid);
		// access_token and openid are concatenated into the query string as given, so they must
		// already be URL-safe.
		String requestUrl = ServiceManager.getServerAddress("wx.api.url", "https://api.weixin.qq.com/") + "sns/userinfo?access_token="+access_token+"&openid="+openid;
		// The logged URL is fixed text, not requestUrl, so this line writes neither the token nor
		// the openid.
		Logger.d(TAG, "url:https://api.weixin.qq.com/sns/userinfo");
		// Returns the raw reply text of HttpKitHuang.httpsConnect without parsing, with an empty
		// string as the second argument. Parsing is left to the caller.
		String result = HttpKitHuang.httpsConnect(requestUrl, "");
		Logger.d(TAG, "getWXInfo result:"+result);
		return result;
	}
	
	public static WXServiceCallback getAccessToken(String appid, String secret, String code, String grant_type) throws JSONException {
		// Only appid and grant_type are logged, so the secret and code stay out of the log.
		Logger.d(TAG, "appid:"+appid+" grant_type:"+grant_type);
		// appid, secret, code and grant_type all travel in the query string, concatenated as
		// given. The POST body below carries nothing.
		String requestUrl = ServiceManager.getServerAddress("wx.api.url", "https://api.weixin.qq.com/") + "sns/oauth2/access_token?appid="+appid+"&secret="+secret+"&code="+code+"&grant_type="+grant_type;
		Logger.d(TAG, "url:https://api.weixin.qq.com/sns/oauth2/access_token");
		try {
			// The 60-second connect and read timeouts, and the HTTP/1.1 and UTF-8 settings that
			// initHttpClient writes, only take effect when initHttpClient builds a new client. A
			// non-null shared client keeps its own params.
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);

			HttpPost request = new HttpPost(requestUrl);
			request.addHeader("Content-Type", "application/json; charset=utf-8");

			JSONObject jsonParams = new JSONObject();

			// The serialised empty object is {}, encoded with the charset name utf8.
			HttpEntity bodyEntity = new StringEntity(jsonParams.toString(), "utf8");
			request.setEntity(bodyEntity);

			HttpClient hc = initHttpClient(httpParameters);
			HttpResponse httpResponse = hc.execute(request);

			// Only status 200 is parsed, into WXServiceCallback. 404 and every other status are
			// just logged with their code and fall through to return null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				Logger.d(TAG, "result received");
				return WXServiceCallback.fromJson(parseJsonResponse(result));
			} else if (httpResponse.getStatusLine().getStatusCode() == 404) {
				Logger.d(TAG, "StatusCode:[404]");
			} else {
				Logger.d(TAG, "StatusCode:[" + httpResponse.getStatusLine().getStatusCode() + "]");
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext rather than
	 * from the keystore given to the constructor. super(truststore) is still needed because the
	 * parent has no other matching constructor.
	 */
	public static class SSLSocketFactoryImp extends SSLSocketFactory {

        /**
         * Initialised after super(truststore) returns and before the constructor body runs.
         * getInstance can throw NoSuchAlgorithmException, which the constructor declares.
         */
        final SSLContext sslContext = SSLContext.getInstance("TLS");
 
        public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, 
                       KeyStoreException, UnrecoverableKeyException {
            super(truststore);
 
            // Uses the platform's default trust managers
            sslContext.init(null, null, null);
     }
 
     /**
      * Layered form: wraps an already connected socket to host and port in TLS. autoClose decides
      * whether closing the TLS socket also closes the one beneath it.
      */
     @Override
     public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                     throws IOException, UnknownHostException {
             return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
     }
 
     /**
      * Returns an unconnected TLS socket, which the connection manager connects later.
      */
     @Override
     public Socket createSocket() throws IOException {
             return sslContext.getSocketFactory().createSocket();
     }
    }
	
	/**
	 * Synchronized on the class, so concurrent callers never build clients at the same time. If
	 * any step of the build throws, it falls back to a plain DefaultHttpClient made from the same
	 * params.
	 */
	synchronized static public HttpClient initHttpClient(HttpParams params) {
		HttpClient localClient = null;
		if (client == null) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// load(null, null) initialises an empty keystore. An unloaded KeyStore throws
				// KeyStoreException when used, which would send the build into the fallback.
				trustStore.load(null, null);
			
				SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
				// Hostnames are checked with the browser-compatible verifier, which lets a
				// wildcard certificate match names across subdomain levels.
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
 
				// These writes change the caller's params object, which is then handed to both the
				// connection manager and the client.
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
 
				SchemeRegistry registry = new SchemeRegistry();
				// The registry maps http to port 80 and https to 443, the latter through
				// SSLSocketFactoryImp.
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));
 
				// ThreadSafeClientConnManager pools connections, so the returned client can serve
				// requests from several threads.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				localClient = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				e.printStackTrace();
				localClient = new DefaultHttpClient(params);
			}
		} else {
			// A non-null client is returned unchanged, and the params passed in are ignored.
			localClient = client;
		}
		return localClient;
	}
}

/*
 * Static client for the app's remote account, flow, message and upload services; every public
 * method builds a request from its arguments, resolves a server base address from
 * assets/app.properties, posts the request, and turns the reply into a bean through that bean's
 * fromJson. Three shared helpers send the request: one posts name-value pairs, one posts a raw
 * string, and one posts a UTF-8 JSON entity. All three return the body text only on HTTP 200 and
 * null otherwise, and the parse helpers pass that null through, so a failed call reaches fromJson
 * as null rather than as an exception. The upload methods report a boolean instead, and the
 * device-push and SPT methods use a separate https helper against the app.service.url address. No
 * state is kept between calls, so methods can be called in any order, but each one does blocking
 * network I/O on the calling thread.
 */
package com.zenroro.abc01.http;

import android.content.Context;
import android.util.Log;

import com.zenroro.abc01.bean.AccountAttachList;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.AccountSearch;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.FilePart;
import com.zenroro.abc01.bean.JsonParser;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.MyHttpResponse;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.SPTFlowList;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.bean.YearMonthWeekInfo;
import com.zenroro.lib.framework.util.CommonUtil;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.net.HttpKitHuang;
import com.ixnelio.framework.net.HttpKitV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {

	/**
	 * Log tag used by the Logger calls in this class.
	 */
	public static final String TAG = "ServiceManager";

	/**
	 * A null body gives null instead of throwing, so a request that failed in one of the
	 * getStringResponse helpers yields null here; a non-null body that is not a JSON object still
	 * throws JSONException to the caller.
	 */
	protected static JSONObject parseJsonResponse(String response) throws JSONException {
		JSONObject result = null;
		if (response != null) {
			result = new JSONObject(response);
		}
		return result;
	}
	
	/**
	 * Array counterpart of parseJsonResponse: null passes through as null, while a body that is a
	 * JSON object rather than an array throws JSONException.
	 */
	protected static JSONArray parseArrayResponse(String response) throws JSONException {
		JSONArray result = null;
		if (response != null) {
			result = new JSONArray(response);
		}
		return result;
	}
	
	// 去掉 jsonp(...) 包装，返回其中的内容
	protected static String getJsonpContent(String response){
		// Only text that contains jsonp is touched; null and any other string are returned exactly
		// as given.
		if(response != null && response.contains("jsonp")){
			// The greedy group runs to the last closing parenthesis, so jsonp({"a":1}) yields
			// {"a":1}, and jsonp(x)(y) yields x)(y rather than x.
			Pattern p = Pattern.compile("jsonp\\((.*)\\)");
			Matcher m = p.matcher(response);
			// If jsonp appears but no parenthesised part follows it, find fails and the original
			// string is returned unchanged.
			if(m.find() && m.groupCount() >= 1){
				response = m.group(1);
			}
		}
		return response;
	}
	
	/**
	 * Returns the installed versionName with every dot removed, so 1.2.3 becomes 123; if the
	 * package lookup throws, the stack trace is printed and the empty string is returned.
	 */
	protected static String getVersionStr(Context context){
		String version = "";
		try {
			String pkname = context.getPackageName();
			version = context.getPackageManager().getPackageInfo(pkname, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version.replace(".", "");
	}

	/**
	 * Each request gets its own new list, and callers append their own pairs to it, so nothing is
	 * carried over from one call to the next.
	 */
	protected static List<NameValuePair> getBasicList(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		return list;
	}
	

	/**
	 * Each JSON request starts from its own new empty object, which the caller then fills with
	 * fields.
	 */
	protected static JSONObject getBasicJson(){
		JSONObject jsonObject = new JSONObject();

		return jsonObject;
	}

	/**
	 * Returns a new empty list, just as getBasicList does.
	 */
	protected static List<NameValuePair> getBasicListWithOutAccount(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		return list;
	}
	
	// 服务器地址取自 assets/app.properties 的 key，没有该项时用原地址
	public static String getServerAddress(String key, String defaultAddress) {
		// A missing key yields defaultAddress through getProperty's own default; an IOException
		// while reading the file is logged and also falls back, so this method never throws
		// IOException.
		try {
			return CommonUtil.getProperty("assets/app.properties", key, defaultAddress);
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage(), e);
			return defaultAddress;
		}
	}

	/**
	 * Hands the pairs to HttpKit.postJson and reads the whole entity as text only when the status
	 * is 200; a null response, any other status, or any exception (logged with an empty tag and
	 * message) gives null.
	 */
	protected static String getStringResponse(String url, Header[] headerArray, List<NameValuePair> list){
		String response = null;
		try {
			HttpResponse httpResponse = HttpKit.postJson(url, headerArray, list);
			if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
				response = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Logger.e("", "", e);
		}
		return response;
	}
	
	/**
	 * Same status and error handling as the list overload, but the body is the given string; the
	 * single-key lookups below pass a bare user_id through here.
	 */
	protected static String getStringResponse(String url, Header[] headerArray, String jsonStr){
		String response = null;
		try {
			HttpResponse httpResponse = HttpKit.postJson(url, headerArray, jsonStr);
			if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
				response = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Logger.e("", "", e);
		}
		return response;
	}

	protected static String getStringResponseForJson(String url, Header[] headerArray, JSONObject jsonObject){
		String response = null;
		StringEntity strentity = null;
		// jsonObject must be non-null, because toString is called here, before any try block.
		String jsonStr = jsonObject.toString();
		try {
			// The entity itself is encoded as UTF-8 and typed application/json, on top of whatever
			// headers the caller passes.
			strentity = new StringEntity(jsonStr,"UTF-8");
			strentity.setContentType("application/json");
			strentity.setContentEncoding("utf-8");
		} catch (Exception e1) {
			Logger.e(TAG, e1.getMessage(), e1);
		}
		// Status handling matches getStringResponse: the body text on 200, otherwise null, with
		// any exception logged.
		try {
			HttpResponse httpResponse = HttpKit.post(url, headerArray, strentity);
			if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
				response = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Logger.e("", "", e);
		}
		return response;
	}

	public static UserInfo getUserInfo(String UserID) throws JSONException{
		// Every JSON service call here sends one Content-Type: application/json header, built as a
		// list and copied into the Header[] the helpers take.
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetCustInfo";
		// The method name is appended directly, so the configured json.service.url must end with a
		// slash for the URL to be well formed; the built-in default does end with one.
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		// The bare UserID string is the whole request body, and a failed request reaches
		// UserInfo.fromJson as null.
		String response = getStringResponse(url, headerArray, UserID);
		UserInfo userInfo = UserInfo.fromJson(parseJsonResponse(response));
		
		return userInfo;
	}

	public static ServiceCallback updateUserInfo(String user_id, String nickname, String cert_type, String cert_no,
			String service_message_flag, String expect_accounting_message_flag, String credit_card_repay_message_flag,
			String background_awake_flag, String hardware_id, String image_pic) throws JSONException{
		// Ten customer fields are posted as pairs in a fixed order; the flag arguments are passed
		// through as strings with no checking here.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("nickname",nickname));
		list.add(new BasicNameValuePair("cert_type",cert_type));
		list.add(new BasicNameValuePair("cert_no",cert_no));
		list.add(new BasicNameValuePair("service_message_flag",service_message_flag));
		list.add(new BasicNameValuePair("expect_accounting_message_flag",expect_accounting_message_flag));
		list.add(new BasicNameValuePair("credit_card_repay_message_flag",credit_card_repay_message_flag));
		list.add(new BasicNameValuePair("background_awake_flag",background_awake_flag));
		list.add(new BasicNameValuePair("hardware_id",hardware_id));
		list.add(new BasicNameValuePair("image_pic",image_pic));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_UpdateCustInfo";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static String getAppVersion() throws JSONException{
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The version service is addressed by its own version.service.url key, and the request
		// names the app with the fixed AppID value MPFM_android.
		list.add(new BasicNameValuePair("AppID", "MPFM_android"));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("version.service.url", "http://203.0.113.67/WCF_JSONService/Service1.svc/");
		String method = "GetAppVersion";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		// The reply is expected to be a JSON array; when the request fails the method returns null
		// before any parsing.
		JSONArray versionArray = parseArrayResponse(response);
		// Only the first element's Version field is read, and any further elements are ignored.
		return versionArray == null ? null : JsonParser.parseString(versionArray.optJSONObject(0), "Version");
	}

	public static StringServiceCallback GetVerifyCode(String user_id, String account, String account_name, String tel_no) throws JSONException{
		// Requests a verification code for the given account and phone number; the reply is read
		// as a StringServiceCallback, which carries a string result as well as the status.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("account", account));
		list.add(new BasicNameValuePair("account_name", account_name));
		list.add(new BasicNameValuePair("tel_no", tel_no));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetVerifyCode";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static ServiceCallback RegisterWithCard(RegInfo reginfo) throws JSONException{
		// Registration fields come from reginfo, and the verify_code it carries is presumably the
		// one obtained through GetVerifyCode.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", reginfo.getUserId()));
		list.add(new BasicNameValuePair("account", reginfo.getAccount()));
		list.add(new BasicNameValuePair("account_name", reginfo.getAccount_name()));
		list.add(new BasicNameValuePair("tel_no", reginfo.getTel_no()));
		list.add(new BasicNameValuePair("verify_code", reginfo.getVerify_code()));
		list.add(new BasicNameValuePair("password", reginfo.getPassword()));
		list.add(new BasicNameValuePair("keyboard_ref_no", reginfo.getKeyboard_ref_no()));
		list.add(new BasicNameValuePair("account_type", reginfo.getAccount_type()));
		// issuing_bank and currency are fixed literals here, not taken from reginfo, so every
		// registration sends the same two values.
		list.add(new BasicNameValuePair("issuing_bank", "1"));
		list.add(new BasicNameValuePair("currency", "CNY"));
		list.add(new BasicNameValuePair("credit_ceiling", reginfo.getCredit_ceiling()));
		list.add(new BasicNameValuePair("remarks", reginfo.getRemarks()));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_CheckCardPassword";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static StringServiceCallback RetrieveUserId(String account, String tel_no, String verify_code, String password, String keyboard_ref_no) throws JSONException{
		// Recovers a user id from the account, phone, verification code and password; the id comes
		// back inside the StringServiceCallback.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("account", account));
		list.add(new BasicNameValuePair("tel_no", tel_no));
		list.add(new BasicNameValuePair("verify_code", verify_code));
		list.add(new BasicNameValuePair("password", password));
		list.add(new BasicNameValuePair("keyboard_ref_no", keyboard_ref_no));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_RetrieveUserId";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}
	
	public static boolean uploadPortrait(String user_id, File image) {
		// Starts as true and is cleared on a null response, a non-200 status, or an HttpException;
		// an exception of any other type is not caught here.
		boolean success = true;
		Map<String, String> stringParam = new HashMap<String, String>(1);
		// Multipart request: SavePath carries user_id as a text field, and the image goes in the
		// FileName part typed image/jpeg.
		stringParam.put("SavePath", user_id);
		
		Map<String, FilePart> fileParam = new HashMap<String, FilePart>(1);
		fileParam.put("FileName", new FilePart("image/jpeg", image));
		try {
			// The upload address is used as it stands, with no method name appended, and no extra
			// headers are passed.
			MyHttpResponse httpResponse = HttpKitV2.post(getServerAddress("upload.service.url", "http://203.0.113.66/UpLoadService/Default.aspx"), null, stringParam, fileParam);
			if(httpResponse != null && httpResponse.getStatusCode() == 200){
				
			}else{
				success = false;
			}
		} catch (HttpException e) {
			Logger.e(TAG, e.getMessage(), e);
			success = false;
		}
		return success;
	}
	
	public static boolean uploadVoice(String user_id, String flowdate, File voice) {
		// Same multipart flow and success rule as uploadPortrait, with an extra FlowDate text
		// field and the file typed audio/amr.
		boolean success = true;
		Map<String, String> stringParam = new HashMap<String, String>(1);
		stringParam.put("SavePath", user_id);
		stringParam.put("FlowDate", flowdate);
		
		Map<String, FilePart> fileParam = new HashMap<String, FilePart>(1);
		fileParam.put("FileName", new FilePart("audio/amr", voice));

		try {
			MyHttpResponse httpResponse = HttpKitV2.post(getServerAddress("upload.service.url", "http://203.0.113.66/UpLoadService/Default.aspx"), null, stringParam, fileParam);
			if(httpResponse != null && httpResponse.getStatusCode() == 200){
				
			}else{
				success = false;
			}
		} catch (HttpException e) {
			Logger.e(TAG, e.getMessage(), e);
			success = false;
		}
		return success;
	}
	
	public static boolean uploadPicture(String user_id, String flowdate, File image) {
		// Same multipart flow and success rule as uploadVoice, but the file is typed image/jpeg.
		boolean success = true;
		Map<String, String> stringParam = new HashMap<String, String>(1);
		stringParam.put("SavePath", user_id);
		stringParam.put("FlowDate", flowdate);
		
		Map<String, FilePart> fileParam = new HashMap<String, FilePart>(1);
		fileParam.put("FileName", new FilePart("image/jpeg", image));
		try {
			MyHttpResponse httpResponse = HttpKitV2.post(getServerAddress("upload.service.url", "http://203.0.113.66/UpLoadService/Default.aspx"), null, stringParam, fileParam);
			if(httpResponse != null && httpResponse.getStatusCode() == 200){
				
			}else{
				success = false;
			}
		} catch (HttpException e) {
			Logger.e(TAG, e.getMessage(), e);
			success = false;
		}
		return success;
	}

	public static boolean uploadPicture(String user_id, String filename, byte [] bytes) {
		// Unlike the File variants, success starts false and only a 200 status sets it to true;
		// null or empty bytes, or an empty user_id or filename, return false before any request is
		// made.
		boolean success = false;
		if(bytes == null || bytes.length == 0
			|| StringKit.isEmpty(user_id)
			|| StringKit.isEmpty(filename)){
			return success;
		}
		// The UploadFile method name is appended straight onto the configured upload address.
		String url = getServerAddress("upload.service.url", "http://203.0.113.66/UpLoadService/Default.aspx")+"UploadFile";
		List<Header> headerlist = new ArrayList<Header>();
		Header headerCT = new BasicHeader("Content-Type", "multipart/related;type=\"application/xop+xml\"");
		headerlist.add(headerCT);
		// SavePath and FileName travel as request headers here rather than as form fields;
		// SavePath is always ImagePic, so user_id only gates the call and is not sent.
		Header headerSP = new BasicHeader("SavePath", "ImagePic");
		headerlist.add(headerSP);
		Header headerFN = new BasicHeader("FileName", filename);
		headerlist.add(headerFN);

		try {
			Header[] headerArray = new Header[headerlist.size()];
			headerArray = headerlist.toArray(headerArray);
			// The raw bytes form the whole body; any exception is logged and leaves success false.
			ByteArrayEntity entity = new ByteArrayEntity(bytes);
			HttpResponse response = HttpKit.post(url, headerArray, entity);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				success = true;
			}
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		return success;
	}
	
	public static StringServiceCallback AddAccountCharge(String user_id, String amount, String flow_date, String account_name,
			String opposite_account_name, String label_id, String remarks, String site,
			String flow_type_1, String flow_type_2, String picture_indexes, String audio_index,
			String audio_length) throws JSONException{
		// Builds a JSON body for MPFM_KeepAccount and sends it as a UTF-8 entity; org.json's put
		// removes a key whose value is null, so null arguments are left out of the body instead of
		// being sent as null.
		JSONObject jsonObject = getBasicJson();
		// picture_indexes must be JSON array text such as [1,2], which is embedded as a real
		// array; malformed text throws JSONException before any request is made, and otherwise the
		// field is sent as an empty string.
		if(StringKit.isNotEmpty(picture_indexes)) {
			JSONArray jsonArray = new JSONArray(picture_indexes);
			jsonObject.put("picture_indexes", jsonArray);
		} else {
			jsonObject.put("picture_indexes", "");
		}
		jsonObject.put("user_id", user_id);
		jsonObject.put("flow_date", flow_date);
		jsonObject.put("amount", amount);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name",opposite_account_name);
		jsonObject.put("label_id",label_id);
		jsonObject.put("remarks",remarks);
		jsonObject.put("site",site);
		jsonObject.put("flow_type_1",flow_type_1);
		jsonObject.put("flow_type_2",flow_type_2);
		jsonObject.put("audio_index",audio_index);
		jsonObject.put("audio_length",audio_length);
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_KeepAccount";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}
	
	public static ServiceCallback editAccountCharge(String user_id, String amount, String flow_date, String account_name,
			String opposite_account_name, String label_id, String remarks, String site,
			String flow_type_1, String flow_type_2, String list_id, String picture_indexes,
			String audio_index, String audio_length) throws JSONException {
		// Same body as AddAccountCharge plus list_id, which picks the record to change; the reply
		// is read as a plain ServiceCallback rather than a StringServiceCallback.
		JSONObject jsonObject = getBasicJson();
		// The same rule applies as in AddAccountCharge: picture_indexes text must parse as a JSON
		// array or the call throws before sending.
		if(StringKit.isNotEmpty(picture_indexes)) {
			JSONArray jsonArray = new JSONArray(picture_indexes);
			jsonObject.put("picture_indexes", jsonArray);
		} else {
			jsonObject.put("picture_indexes", "");
		}
		jsonObject.put("user_id", user_id);
		jsonObject.put("flow_date", flow_date);
		jsonObject.put("amount", amount);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name",opposite_account_name);
		jsonObject.put("label_id",label_id);
		jsonObject.put("remarks",remarks);
		jsonObject.put("site",site);
		jsonObject.put("flow_type_1",flow_type_1);
		jsonObject.put("flow_type_2",flow_type_2);
		jsonObject.put("list_id",list_id);
		jsonObject.put("audio_index",audio_index);
		jsonObject.put("audio_length",audio_length);
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_ModifyAccount";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}
	
	public static ServiceCallback deleteAccountCharge(String user_id, String list_id, String flow_date) throws JSONException {
		// The record is identified by user_id, flow_date and list_id, posted as name-value pairs.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("flow_date", flow_date));
		list.add(new BasicNameValuePair("list_id",list_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_DeleteAccount";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}
	
	public static ServiceCallback updateUserIcon(String user_id, String image_pic) throws JSONException {
		// Sends only the image_pic string against the user; the image bytes themselves go through
		// the upload methods.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("image_pic", image_pic));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_UpdateCustImagePic";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}
	
	public static AccountList GetAccountList(String user_id) throws JSONException {
		// The request body is the bare user_id string through the String overload, and the reply
		// is parsed as a JSON array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetAccountList";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return AccountList.fromJson(parseArrayResponse(response));
	}
	
	public static AccountChargeTypeList GetAccountChargeTypeList(String user_id) throws JSONException {
		
		// Posts the bare user_id string to MPFM_GetTypeList and reads the reply as a JSON array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetTypeList";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return AccountChargeTypeList.fromJson(parseArrayResponse(response));
	}
	
	public static AccountLabelList GetAccountLabelList(String user_id) throws JSONException {
		// Posts the bare user_id string to MPFM_GetLabelList and reads the reply as a JSON array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetLabelList";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return AccountLabelList.fromJson(parseArrayResponse(response));
	}
	
	public static AccountFlowList GetAccountFlowList(String user_id, String flow_date, String list_id) throws JSONException {
		// Flow entries are selected by user_id, flow_date and list_id sent as pairs; the reply is
		// an array of flows.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("flow_date", flow_date));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetAccountFlow";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return AccountFlowList.fromJson(parseArrayResponse(response));
	}
	
	public static AccountFlowList SearchAccountFlowList(AccountSearch accountSearch) throws JSONException {
		// Copies ten search fields from accountSearch into pairs, including flow_date_from,
		// flow_date and flow_date_to side by side; the reply is parsed into the same
		// AccountFlowList type as GetAccountFlowList.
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
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_SearchAccountFlow";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return AccountFlowList.fromJson(parseArrayResponse(response));
	}
	
	public static AccountAttachList GetAccountAttachList(String user_id, String flow_date, String list_id) throws JSONException {
		// Attachments of one flow are selected by the same three keys as GetAccountFlowList, and
		// the reply is read as an array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("flow_date", flow_date));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetFlowAttachments";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return AccountAttachList.fromJson(parseArrayResponse(response));
	}

	public static Profit GetProfit(String user_id, String item, String flow_date_from, String flow_date_to) throws JSONException {
		// item and the from and to dates are passed through unchanged as strings, and the reply is
		// read as a single JSON object.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("item", item));
		list.add(new BasicNameValuePair("flow_date_from", flow_date_from));
		list.add(new BasicNameValuePair("flow_date_to", flow_date_to));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetProfit";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		// The raw response text, null included, is written to the Android debug log under the
		// devlog tag before it is parsed.
		Log.d("devlog", "[profitJson]" + response);
		return Profit.fromJson(parseJsonResponse(response));
	}

	public static MessageList getMessageList(String user_id) throws JSONException {
		// Posts the bare user_id string to MPFM_GetMessageList and reads the reply as a JSON
		// array.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetMessageList";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return MessageList.fromJson(parseArrayResponse(response));
	}

	public static StringServiceCallback GetMessageInfo(String user_id, String list_id) throws JSONException {
		// One message is selected by user_id and list_id; its content comes back inside a
		// StringServiceCallback.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		list.add(new BasicNameValuePair("list_id", list_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetMessageInfo";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, list);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static StringServiceCallback EditEexpectAccounting(String user_id, String list_id,
															  String amount, String effective_date, String ending_date,
															  String account_name, String opposite_account_name, String cycle_type,
															  String label_id, String remarks, String site,
															  String flow_type_1, String flow_type_2) throws JSONException {

		// JSON body for MPFM_ModifyEexpectAccounting in which list_id selects the entry; as with
		// put elsewhere, null arguments are dropped from the body.
		JSONObject jsonObject = getBasicJson();
		jsonObject.put("user_id", user_id);
		jsonObject.put("list_id", list_id);
		jsonObject.put("amount", amount);
		jsonObject.put("effective_date", effective_date);
		jsonObject.put("ending_date", ending_date);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name", opposite_account_name);
		jsonObject.put("cycle_type", cycle_type);
		jsonObject.put("label_id", label_id);
		jsonObject.put("remarks", remarks);
		jsonObject.put("site", site);
		jsonObject.put("flow_type_1", flow_type_1);
		jsonObject.put("flow_type_2", flow_type_2);
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_ModifyEexpectAccounting";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static StringServiceCallback AddEexpectAccounting(String user_id,
															 String amount, String effective_date, String ending_date,
															 String account_name, String opposite_account_name, String cycle_type,
															 String label_id, String remarks, String site,
															 String flow_type_1, String flow_type_2) throws JSONException {

		// Same fields as EditEexpectAccounting but without list_id, sent to
		// MPFM_AddEexpectAccounting.
		JSONObject jsonObject = getBasicJson();
		jsonObject.put("user_id", user_id);
		jsonObject.put("amount", amount);
		jsonObject.put("effective_date", effective_date);
		jsonObject.put("ending_date", ending_date);
		jsonObject.put("account_name", account_name);
		jsonObject.put("opposite_account_name", opposite_account_name);
		jsonObject.put("cycle_type", cycle_type);
		jsonObject.put("label_id", label_id);
		jsonObject.put("remarks", remarks);
		jsonObject.put("site", site);
		jsonObject.put("flow_type_1", flow_type_1);
		jsonObject.put("flow_type_2", flow_type_2);

		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_AddEexpectAccounting";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return StringServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static ServiceCallback DeleteEexpectAccounting(String user_id, String list_id) throws JSONException {
		// Only user_id and list_id are sent, but as a JSON entity rather than as pairs.
		JSONObject jsonObject = getBasicJson();
		jsonObject.put("user_id", user_id);
		jsonObject.put("list_id", list_id);
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_DeleteEexpectAccounting";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static ServiceCallback sendFeedback(String user_id, String content) throws JSONException {
		// The feedback text goes in a JSON entity, so it is encoded as UTF-8 whatever characters
		// it contains.
		JSONObject jsonObject = getBasicJson();
		jsonObject.put("user_id", user_id);
		jsonObject.put("content", content);
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_Feedback";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponseForJson(url, headerArray, jsonObject);
		return ServiceCallback.fromJson(parseJsonResponse(response));
	}

	public static ExpectPaymentList GetExpectPaymentList(String user_id) throws JSONException {
		// Posts the bare user_id string and reads the reply as a JSON array of expected payments.
		List<NameValuePair> list = getBasicList();
		list.add(new BasicNameValuePair("user_id", user_id));
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);

		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetEexpectAccountingList";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return ExpectPaymentList.fromJson(parseArrayResponse(response));
	}

	public static YearMonthWeekInfo getYearMonthWeekInfo(String user_id) throws JSONException {
		// Unlike the other lookups, no parameter list is built; the bare user_id string is the
		// body, and the reply is read as one JSON object.
		List<Header> headerlist = new ArrayList<Header>();
		Header hd = new BasicHeader("Content-Type", "application/json");
		headerlist.add(hd);
		// 服务器地址和名称
		String serveraddress = getServerAddress("json.service.url", "http://203.0.113.66/JsonServicePreCounter/Service1.svc/");
		String method = "MPFM_GetIncomeExpenseAsset";
		String url = serveraddress+method;
		Header[] headerArray = new Header[headerlist.size()];
		headerlist.toArray(headerArray);
		String response = getStringResponse(url, headerArray, user_id);
		return YearMonthWeekInfo.fromJson(parseJsonResponse(response));
	}

    /**
     * 上传设备与推送信道对应关系
     */
    public static String updDevicePushChannel(String unionID, String deviceID, String deviceType, String channelID) throws JSONException, IOException {
        // All four arguments are written to the debug log in plain text before the request is
        // made.
        Logger.d(TAG, "unionID:" + unionID + " deviceID:" + deviceID + " deviceType:" + deviceType + " channelID:" + channelID);
        // Reads app.service.url directly through getProperty, so an IOException here reaches the
        // caller instead of falling back the way getServerAddress does.
        String path = CommonUtil.getProperty("assets/app.properties", "app.service.url", "https://app.example/jiangsu/suzhou/wcf_jsonserviceTest/service2.svc/");
        String url = path + "UpdateSPTDeviceInfo2";
        Logger.d(TAG, "url:" + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("union_id", unionID);
        jsonObject.put("device_id", deviceID);
        jsonObject.put("device_type", deviceType);
        jsonObject.put("channel_id", channelID);
        String jsonContent = jsonObject.toString();
        Logger.d(TAG, "jsonContent:" + jsonContent);
        // The JSON text is posted by the https helper, and its raw result string is returned
        // without any parsing.
        String result = HttpKitHuang.httpsConnect(url, jsonContent);
        Logger.d(TAG, "updDevicePushChannel result:"+result);
        return result;
    }

    /**
     * 上传设备与推送信道对应关系
     */
    public static String updDevicePushChannel3(String unionID, String deviceID, String deviceType, String channelID, String devModel, String versionNo, String pushType, String misc1, String misc2) throws JSONException, IOException {
        // Same flow as updDevicePushChannel, with all nine arguments logged in plain text first.
        Logger.d(TAG, "unionID:" + unionID + " deviceID:" + deviceID + " deviceType:" + deviceType + " channelID:" + channelID+" devModel:"+devModel+" versionNo:"+versionNo+" pushType:"+pushType+" misc1:"+misc1+" misc2:"+misc2);
        String path = CommonUtil.getProperty("assets/app.properties", "app.service.url", "https://app.example/jiangsu/suzhou/wcf_jsonserviceTest/service2.svc/");
        // Calls UpdateSPTDeviceInfo3 and adds the device model, version, push type and two misc
        // fields to the four fields of updDevicePushChannel.
        String url = path + "UpdateSPTDeviceInfo3";
        Logger.d(TAG, "url:" + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("union_id", unionID);
        jsonObject.put("device_id", deviceID);
        jsonObject.put("device_type", deviceType);
        jsonObject.put("channel_id", channelID);

        jsonObject.put("dev_model", devModel);
        jsonObject.put("version_no", versionNo);
        jsonObject.put("push_type", pushType);
        jsonObject.put("misc1", misc1);
        jsonObject.put("misc2", misc2);
        String jsonContent = jsonObject.toString();
        Logger.d(TAG, "jsonContent:" + jsonContent);
        String result = HttpKitHuang.httpsConnect(url, jsonContent);
        Logger.d(TAG, "updDevicePushChannel3 result:"+result);
        return result;
    }

    /**
     * 查询SPT交易流水记录
     */
    public static SPTFlowList listSPTFlowByUnionID(String unionID, String merchID, String transDate, String listID) throws JSONException, IOException {
        // Same address lookup and https post as the device-push methods, but the result is parsed
        // instead of being returned raw.
        Logger.d(TAG, "unionID:" + unionID + " merchID:" + merchID + " transDate:" + transDate + " listID:" + listID);
        // As in the push methods, an IOException from reading the properties file goes straight to
        // the caller.
        String path = CommonUtil.getProperty("assets/app.properties", "app.service.url", "https://app.example/jiangsu/suzhou/wcf_jsonserviceTest/service2.svc/");
        String url = path + "ListSPTFlowByUnionID";
        Logger.d(TAG, "url:" + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("union_id", unionID);
        jsonObject.put("merch_id", merchID);
        jsonObject.put("trans_date", transDate);
        jsonObject.put("list_id", listID);
        String jsonContent = jsonObject.toString();
        Logger.d(TAG, "jsonContent:" + jsonContent);
        String result = HttpKitHuang.httpsConnect(url, jsonContent);
        Logger.d(TAG, "ListSPTFlowByUnionID result:"+result);
        // The result is parsed as a JSON array, so a null result reaches SPTFlowList.fromJson as
        // null, while an object reply throws JSONException.
        return SPTFlowList.fromJson(parseArrayResponse(result));
    }

}

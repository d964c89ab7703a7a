/*
 * Holds one WeChat OAuth reply, which is either the token reply or the user-info reply, in a
 * single type. fromJson returns null for a null object. For any other object it fills every field
 * through JsonParser.parseString, and the error fields go into the inherited code and message. A
 * success reply and an error reply therefore arrive as the same class, and only the fields that
 * are filled tell them apart.
 */
package com.zenroro.abc01.wxapi;

import org.json.JSONObject;

import com.zenroro.abc01.bean.JsonParser;

/**
 * 微信 OAuth 的 access_token 与 userinfo 应答。errcode/errmsg 存为 code/message，
 * 缺少的字段为 ""。
 */
public class WXServiceCallback extends ServiceCallback {
	private static final long serialVersionUID = 1L;

	private String access_token;
	private String openid;
	private String unionid;
	private String nickname;
	private String headimgurl;

	public WXServiceCallback() {
	}

	private WXServiceCallback(JSONObject json) {
		// errcode is read as a string, so a numeric 40029 comes back as "40029".
		setCode(JsonParser.parseString(json, "errcode"));
		setMessage(JsonParser.parseString(json, "errmsg"));
		access_token = JsonParser.parseString(json, "access_token");
		openid = JsonParser.parseString(json, "openid");
		unionid = JsonParser.parseString(json, "unionid");
		nickname = JsonParser.parseString(json, "nickname");
		headimgurl = JsonParser.parseString(json, "headimgurl");
	}

	/**
	 * A null object gives null instead of an empty reply, so callers must check for null before
	 * reading any field.
	 */
	public static WXServiceCallback fromJson(JSONObject json) {
		return null == json ? null : new WXServiceCallback(json);
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}

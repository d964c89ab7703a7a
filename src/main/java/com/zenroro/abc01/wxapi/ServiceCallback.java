package com.zenroro.abc01.wxapi;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceCallback implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final String RESULT_SUCCESS = "0000";
	/**
	 * Transient, so Java serialization skips both fields and a deserialized copy has null code and
	 * message.
	 */
	private transient String code;
	private transient String message;

	public ServiceCallback() {
	}

	public ServiceCallback(JSONObject jsonObject) {
		if (null != jsonObject) {
			// A null fallback leaves the field null when RetCode or RetMsg is missing from the
			// JSON.
			setCode(jsonObject.optString("RetCode",null));
			setMessage(jsonObject.optString("RetMsg",null));
		}
	}

	public static ServiceCallback fromJson(JSONObject jsonObject) {
		// Null JSON gives null rather than an empty callback.
		return null == jsonObject ? null : new ServiceCallback(jsonObject);
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		// Case-insensitive match on "0000"; a null code is never a success.
		return RESULT_SUCCESS.equalsIgnoreCase(code);
	}
}

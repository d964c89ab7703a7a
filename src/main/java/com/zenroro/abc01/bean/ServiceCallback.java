/*
 * Base for service responses: reads RetCode and RetMsg from a JSON object and classifies the code.
 * StringServiceCallback and UserInfo pass their JSON to the JSONObject constructor, then check
 * isSuccess before reading their own fields.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ServiceCallback implements Serializable { 
    
    private static final long serialVersionUID = 0x0000000000000001L;
    
    public static final String RESULT_SUCCESS = "0000";
    public static final String RESULT_OUT_OF_DATE = "";
    // RetCode
    private transient String code;
    // RetMsg
    private transient String message;
    
    public ServiceCallback() {
    
    }
    
    /**
     * A null object leaves code and message null; optString with a null default keeps a missing
     * key null as well.
     */
    public ServiceCallback(JSONObject json) {
        if (null != json) {
            // 错误编码 RetCode
            setCode(json.optString("RetCode", null)); 
            // 出错信息 RetMsg
            setMessage(json.optString("RetMsg", null));
        }
    }
    
    public static ServiceCallback fromJson(JSONObject json) {
        return null == json ? null : new ServiceCallback(json);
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

    /**
     * Case-insensitive match on the code; a null code, as after Java deserialization since both
     * fields are transient, gives false.
     */
    public boolean isSuccess() {
        return RESULT_SUCCESS.equalsIgnoreCase(code);
    }
    
    public boolean isOutOfDate() {
        return RESULT_OUT_OF_DATE.equalsIgnoreCase(code);
    }
}

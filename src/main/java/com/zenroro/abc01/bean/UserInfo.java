/*
 * Builds a user profile from a service response: ServiceCallback reads RetCode and RetMsg, and
 * when the code is a success fromJson copies seven string fields and four flags. Flags arrive as
 * strings and become booleans by an exact match on "1". The public no-argument constructor gives
 * an empty profile with every string null and every flag false, filled only through setters.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo extends ServiceCallback implements Serializable {
    
    public static final String TAG = "UserInfo";
    
    private static final long serialVersionUID = 0x0000000000000001L;
    
    /**
     * Each string field maps to one JSON key in fromJson, e.g. userId from user_id and nickName
     * from nickname; the names differ, so renaming a key means editing fromJson, not the field.
     */
    private String userId;
    private String hardwareId; // rcu绑定标识
    private boolean isBackgroundAwake;// rcu背景唤醒功能标识
    private String bindingStatus;
    private String certNo;
    private String certType;
    
    private String nickName;
    private String imagePic;
    
    private boolean isCreditcardRepayMsg;
    private boolean isExpectAccountingMsg;
    private boolean isServiceMsg;
    
    public UserInfo() {
        
    }
    
    /**
     * Private, so outside this class a populated instance only comes from fromJson.
     */
    private UserInfo(JSONObject json) {
        super(json);
    }
    
    /**
     * Returns null for a null object. A failing code returns early with only code and message set,
     * so the profile strings stay null and the flags false.
     */
    public static UserInfo fromJson(JSONObject json) {
        UserInfo item = null;
        if (null == json) {
            return item;
        }
        
        item = new UserInfo(json);
        
        if (false == item.isSuccess()) {
            return item;
        }
        
        item.setUserId(JsonParser.parseString(json, "user_id"));
        item.setHardwareId(JsonParser.parseString(json, "hardware_id"));
        item.setBindingStatus(JsonParser.parseString(json, "binding_status"));
        item.setCertNo(JsonParser.parseString(json, "cert_no"));
        item.setCertType(JsonParser.parseString(json, "cert_type"));
        item.setNickName(JsonParser.parseString(json, "nickname"));
        item.setImagePic(JsonParser.parseString(json, "image_pic"));
        
        // Only the exact string "1" sets a flag: "0", "true", " 1" or a null result all give
        // false, since "1".equals(null) is false.
        item.setBackgroundAwake("1".equals(JsonParser.parseString(json, "background_awake_flag")));
        item.setCreditcardRepayMsg("1".equals(JsonParser.parseString(json, "credit_card_repay_message_flag")));
        item.setExpectAccountingMsg("1".equals(JsonParser.parseString(json, "expect_accounting_message_flag")));
        item.setServiceMsg("1".equals(JsonParser.parseString(json, "service_message_flag")));
      
        return item;
        
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getHardwareId() {
        return hardwareId;
    }
    
    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }
    
    public boolean isBackgroundAwake() {
        return isBackgroundAwake;
    }
    
    public void setBackgroundAwake(boolean isBackgroundAwake) {
        this.isBackgroundAwake = isBackgroundAwake;
    }
    
    public String getBindingStatus() {
        return bindingStatus;
    }
    
    public void setBindingStatus(String bindingStatus) {
        this.bindingStatus = bindingStatus;
    }
    
    public String getCertNo() {
        return certNo;
    }
    
    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
    
    public String getCertType() {
        return certType;
    }
    
    public void setCertType(String certType) {
        this.certType = certType;
    }
    
    public boolean isCreditcardRepayMsg() {
        return isCreditcardRepayMsg;
    }
    
    public void setCreditcardRepayMsg(boolean isCreditcardRepayMsg) {
        this.isCreditcardRepayMsg = isCreditcardRepayMsg;
    }
    
    public boolean isExpectAccountingMsg() {
        return isExpectAccountingMsg;
    }
    
    public void setExpectAccountingMsg(boolean isExpectAccountingMsg) {
        this.isExpectAccountingMsg = isExpectAccountingMsg;
    }
    
    public boolean isServiceMsg() {
        return isServiceMsg;
    }
    
    public void setServiceMsg(boolean isServiceMsg) {
        this.isServiceMsg = isServiceMsg;
    }

    public String getImagePic() {
        return imagePic;
    }
    
    public void setImagePic(String imagePic) {
        this.imagePic = imagePic;
    }
    
    public String getNickName() {
        return nickName;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
}

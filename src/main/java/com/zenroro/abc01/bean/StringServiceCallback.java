/*
 * Parses a service response carrying five string fields alongside the RetCode and RetMsg handled
 * by ServiceCallback. The constructor is private, so fromJson is the only way to build one: it
 * reads the status first and fills the payload only when that status is a success.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class StringServiceCallback extends ServiceCallback implements Serializable {
    private static final long serialVersionUID = -5234459239878479435L;
    private String keyboard_ref_no;
    private String keyboard_order;
    private String user_id;
    private String list_id;
    private String content;
    
    private StringServiceCallback(JSONObject json) {
        super(json);
    }
    
    /**
     * Returns null for a null object. For a failing code, meaning anything other than 0000 in any
     * letter case, the item comes back with code and message set and all five payload fields null,
     * so callers check isSuccess before using them.
     */
    public static StringServiceCallback fromJson(JSONObject json) {
        StringServiceCallback item = null;
        if (null == json) {
            return item;
        }
        
        item = new StringServiceCallback(json);
        
        if (false == item.isSuccess()) {
            return item;
        }
        
        item.setKeyboard_ref_no(JsonParser.parseString(json, "keyboard_ref_no"));
        item.setKeyboard_order(JsonParser.parseString(json, "keyboard_order"));
        item.setUser_id(JsonParser.parseString(json, "user_id"));
        item.setList_id(JsonParser.parseString(json, "list_id"));
        item.setContent(JsonParser.parseString(json, "content"));
            
        return item;
    }
    
    public String getKeyboard_ref_no() {
        return keyboard_ref_no;
    }
    public void setKeyboard_ref_no(String keyboard_ref_no) {
        this.keyboard_ref_no = keyboard_ref_no;
    }
    public String getKeyboard_order() {
        return keyboard_order;
    }
    public void setKeyboard_order(String keyboard_order) {
        this.keyboard_order = keyboard_order;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getList_id() {
        return list_id;
    }
    public void setList_id(String list_id) {
        this.list_id = list_id;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
}

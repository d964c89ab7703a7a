/*
 * A serializable bundle of strings carried between the card binding, registration and recovery
 * screens. Each screen fills in the fields it collects, and the next screen reads them back. It
 * holds no logic or validation.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

/**
 * 绑卡注册/找回时在各页面间传递的信息（Intent extra "register_info"）
 */
public class RegInfo implements Serializable {

	/**
	 * Sender and receiver deserialize through this same class. The fixed UID keeps the serialized
	 * form stable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start as null, so a screen that reads a value no earlier screen set gets null.
	 */
	private String userId;
	private String account;
	private String account_name;
	private String tel_no;
	private String verify_code;
	private String password;
	private String keyboard_ref_no;
	private String account_type;
	private String credit_ceiling;
	private String remarks;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public String getTel_no() {
		return tel_no;
	}

	public void setTel_no(String tel_no) {
		this.tel_no = tel_no;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKeyboard_ref_no() {
		return keyboard_ref_no;
	}

	public void setKeyboard_ref_no(String keyboard_ref_no) {
		this.keyboard_ref_no = keyboard_ref_no;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getCredit_ceiling() {
		return credit_ceiling;
	}

	public void setCredit_ceiling(String credit_ceiling) {
		this.credit_ceiling = credit_ceiling;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}

/*
 * A plain serializable holder for one bookkeeping draft. It holds picture path and name lists,
 * label and label id lists, date strings, flow_type_2, current_kind, a voice file path with its
 * voiceTime, jine and free-text fields. It has no logic: each getter returns exactly what its
 * setter stored, which is null for unset references and 0 for voiceTime.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 记账草稿，以列表形式序列化保存在文件 "file_draft" 中
 */
public class DraftsData implements Serializable {

	/**
	 * FileKit reads drafts back through Java serialization. Changing this value, or removing or
	 * retyping fields, makes drafts saved earlier fail to load, and getObject then returns null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Lists are kept by reference, not copied, so later changes by the caller show up in the next
	 * save. Each list must itself be serializable, such as an ArrayList, or FileKit.save fails and
	 * returns false.
	 */
	private List<String> imagePath;
	private List<String> imageName;
	private String savedTime;
	private String date;
	private String dateStr;
	private List<String> chooseLabel;
	private List<String> chooseLabelId;
	private String flow_type_2;
	private String flow_type_2Str;
	private String current_kind;
	/**
	 * Only the path is stored, not the audio; if that file is deleted, the draft still points to
	 * it.
	 */
	private String voicePath;
	private int voiceTime;
	private String jine;
	private String location;
	private String remark;
	private String account_name;

	public List<String> getImagePath() {
		return imagePath;
	}

	public void setImagePath(List<String> imagePath) {
		this.imagePath = imagePath;
	}

	public List<String> getImageName() {
		return imageName;
	}

	public void setImageName(List<String> imageName) {
		this.imageName = imageName;
	}

	public String getSavedTime() {
		return savedTime;
	}

	public void setSavedTime(String savedTime) {
		this.savedTime = savedTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public List<String> getChooseLabel() {
		return chooseLabel;
	}

	public void setChooseLabel(List<String> chooseLabel) {
		this.chooseLabel = chooseLabel;
	}

	public List<String> getChooseLabelId() {
		return chooseLabelId;
	}

	public void setChooseLabelId(List<String> chooseLabelId) {
		this.chooseLabelId = chooseLabelId;
	}

	public String getFlow_type_2() {
		return flow_type_2;
	}

	public void setFlow_type_2(String flow_type_2) {
		this.flow_type_2 = flow_type_2;
	}

	public String getFlow_type_2Str() {
		return flow_type_2Str;
	}

	public void setFlow_type_2Str(String flow_type_2Str) {
		this.flow_type_2Str = flow_type_2Str;
	}

	public String getCurrent_kind() {
		return current_kind;
	}

	public void setCurrent_kind(String current_kind) {
		this.current_kind = current_kind;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}
}

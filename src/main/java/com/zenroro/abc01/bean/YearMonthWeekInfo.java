/*
 * Turns a summary response JSON into an object. The constructor passes the JSON to
 * ServiceCallback, which supplies isSuccess, and only after that are the seven totals copied out.
 * The public no-argument constructor gives an empty instance whose totals are all null; the
 * private JSON constructor is reached only through fromJson. Values stay strings, so callers must
 * do any number parsing and allow for null.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Asset total plus income and expense for the week, month and year. Each is kept as the raw
 * response string, with no numeric parsing.
 */
public class YearMonthWeekInfo extends ServiceCallback implements Serializable { 
    
	public static final String TAG = "YearMonthWeekInfo";
	/**
	 * A fixed UID, so instances stay readable after rebuilds that leave the fields unchanged.
	 */
	private static final long serialVersionUID = 0x0000000000000001L;
    private String totalasset;
    private String weekincome;
    private String weekexpense;
    private String monthincome;
    private String monthexpense;
    private String yearincome;
    private String yearexpense;
    
    
    /**
     * Returns null for a null object. The seven totals are set only when isSuccess() holds.
     * Otherwise they stay null and only code and message are available.
     */
    public static YearMonthWeekInfo fromJson(JSONObject json) {
    	YearMonthWeekInfo yearMonthWeekInfo = null;
        if (null == json) {
        	yearMonthWeekInfo = null;
        } else { 
        
        // ServiceCallback's constructor must see the JSON before isSuccess can be checked, so the
        // object is built first and filled second.
        yearMonthWeekInfo = new YearMonthWeekInfo(json);
        if (yearMonthWeekInfo.isSuccess()){
        	// Each setter reads a snake_case key, e.g. week_income into weekincome, so the key
        	// string here must match the response exactly.
        	yearMonthWeekInfo.setTotalasset(JsonParser.parseString(json, "total_asset"));
        	yearMonthWeekInfo.setWeekincome(JsonParser.parseString(json, "week_income"));
        	yearMonthWeekInfo.setWeekexpense(JsonParser.parseString(json, "week_expense"));
        	yearMonthWeekInfo.setMonthincome(JsonParser.parseString(json, "month_income"));
        	yearMonthWeekInfo.setMonthexpense(JsonParser.parseString(json, "month_expense"));
        	yearMonthWeekInfo.setYearincome(JsonParser.parseString(json, "year_income"));
        	yearMonthWeekInfo.setYearexpense(JsonParser.parseString(json, "year_expense"));
        	}
        }
        return yearMonthWeekInfo;
    }

	public String getTotalasset() {
		return totalasset;
	}

	public void setTotalasset(String totalasset) {
		this.totalasset = totalasset;
	}

	public String getWeekincome() {
		return weekincome;
	}

	public void setWeekincome(String weekincome) {
		this.weekincome = weekincome;
	}

	public String getWeekexpense() {
		return weekexpense;
	}

	public void setWeekexpense(String weekexpense) {
		this.weekexpense = weekexpense;
	}

	public String getMonthincome() {
		return monthincome;
	}

	public void setMonthincome(String monthincome) {
		this.monthincome = monthincome;
	}

	public String getMonthexpense() {
		return monthexpense;
	}

	public void setMonthexpense(String monthexpense) {
		this.monthexpense = monthexpense;
	}

	public String getYearincome() {
		return yearincome;
	}

	public void setYearincome(String yearincome) {
		this.yearincome = yearincome;
	}

	public String getYearexpense() {
		return yearexpense;
	}

	public void setYearexpense(String yearexpense) {
		this.yearexpense = yearexpense;
	}

	public YearMonthWeekInfo() {
		super();
	}

	/**
	 * Private, so every JSON-built instance has gone through fromJson's null check and its
	 * success-gated filling.
	 */
	private YearMonthWeekInfo(JSONObject json) {
		super(json);
	}
	
	
    
}

/*
 * Turns a JSON array of flow records into a list of SPTFlow objects wrapped in an SPTFlowList.
 * fromJson hands the array to SPTFlow.fromJsonArray, which maps each object element through
 * SPTFlow.fromJson, copying thirteen string fields by key via JsonParser.parseString. The outer
 * object is built with the no-argument constructor, so it carries no RetCode or RetMsg from
 * ServiceCallback and its isSuccess reports false unless setCode is called afterwards.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPTFlowList extends ServiceCallback implements Serializable {
    private static final long serialVersionUID = 0x0000000000000001L;
    /**
     * Null until fromJson or setSPTFlowList assigns it; fromJson with a non-null array always
     * stores a list, though that list may be empty.
     */
    private List<SPTFlow> sptFlowList;
    
    public SPTFlowList() {
    
    }
    
    private SPTFlowList(JSONObject json) {
        super(json);
    }
    
    /**
     * Returns null for a null array rather than an empty wrapper, so callers must check the result
     * before calling getSPTFlowList.
     */
    public static SPTFlowList fromJson(JSONArray json) {
        SPTFlowList sptFlowList = null;
        
        if (null == json) {
            return sptFlowList;
        }
        
        sptFlowList = new SPTFlowList();
        sptFlowList.setSPTFlowList(SPTFlow.fromJsonArray(json));
        
        return sptFlowList;
        
    }
    
    public List<SPTFlow> getSPTFlowList() {
        return sptFlowList;
    }
    
    public void setSPTFlowList(List<SPTFlow> sptFlowList) {
        this.sptFlowList = sptFlowList;
    }
    
    /**
     * One flow record; every field keeps the raw string from the JSON, with amounts, dates and
     * times left unparsed.
     */
    public static class SPTFlow implements Serializable { 
        private static final long serialVersionUID = -1282825344758767123L;
        private String trans_date;
        private String trans_time;
        private String fee_amt;
        private String list_id;
        private String trans_amt;
        private String trans_amt1;
        private String remark;
        private String app_flow_no;
        private String merch_id;
        private String primary_type;
        private String chl;
        private String stat;
        private String payee;
        public String getApp_flow_no() {
            return app_flow_no;
        }
        public void setApp_flow_no(String app_flow_no) {
            this.app_flow_no = app_flow_no;
        }
        public String getTrans_date() {
            return trans_date;
        }
        public void setTrans_date(String trans_date) {
            this.trans_date = trans_date;
        }
        public String getTrans_time() {
            return trans_time;
        }
        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }
        public String getFee_amt() {
            return fee_amt;
        }
        public void setFee_amt(String fee_amt) {
            this.fee_amt = fee_amt;
        }
        public String getList_id() {
            return list_id;
        }
        public void setList_id(String list_id) {
            this.list_id = list_id;
        }
        public String getTrans_amt1() {
            return trans_amt1;
        }
        public void setTrans_amt1(String trans_amt1) {
            this.trans_amt1 = trans_amt1;
        }
        public String getRemark() {
            return remark;
        }
        public void setRemark(String remark) {
            this.remark = remark;
        }
        public String getMerch_id() {
            return merch_id;
        }
        public void setMerch_id(String merch_id) {
            this.merch_id = merch_id;
        }
        public String getPrimary_type() {
            return primary_type;
        }
        public void setPrimary_type(String primary_type) {
            this.primary_type = primary_type;
        }
        public String getChl() {
            return chl;
        }
        public void setChl(String chl) {
            this.chl = chl;
        }
        public String getStat() {
            return stat;
        }
        public void setStat(String stat) {
            this.stat = stat;
        }
        public String getPayee() {
            return payee;
        }
        public void setPayee(String payee) {
            this.payee = payee;
        }
        public static long getSerialversionuid() {
            return serialVersionUID;
        }
        public String getTrans_amt() {
            return trans_amt;
        }
        public void setTrans_amt(String trans_amt) {
            this.trans_amt = trans_amt;
        }
        
        /**
         * Returns null only for a null object; otherwise each field gets whatever
         * JsonParser.parseString yields for its key, and no key is checked for presence in this
         * method.
         */
        public static SPTFlow fromJson(JSONObject json) {
            SPTFlow item = null;
            if (null == json) {
                return item;
            }
            
            item = new SPTFlow();
            
            item.setList_id(JsonParser.parseString(json, "list_id"));
            item.setTrans_date(JsonParser.parseString(json, "trans_date"));  
            item.setTrans_time(JsonParser.parseString(json, "trans_time"));  
            item.setApp_flow_no(JsonParser.parseString(json, "app_flow_no"));  
            item.setTrans_amt(JsonParser.parseString(json, "trans_amt"));  
            item.setFee_amt(JsonParser.parseString(json, "fee_amt"));  
            item.setTrans_amt1(JsonParser.parseString(json, "trans_amt1"));  
            item.setRemark(JsonParser.parseString(json, "remark"));  
            item.setMerch_id(JsonParser.parseString(json, "merch_id"));  
            item.setPrimary_type(JsonParser.parseString(json, "primary_type"));  
            item.setChl(JsonParser.parseString(json, "chl")); 
            item.setStat(JsonParser.parseString(json, "stat")); 
            item.setPayee(JsonParser.parseString(json, "payee")); 
            
            return item;
            
        }
        
        /**
         * Returns null for a null array. An element that is not a JSON object comes back from
         * optJSONObject as null, fromJson then returns null and the element is dropped, so the
         * list can be shorter than the array: for [{...}, 5, {...}] the result holds two items.
         */
        public static List<SPTFlow> fromJsonArray(JSONArray array) {
            List<SPTFlow> sptFlowList = null;
            if (null == array) {
                return sptFlowList;
            }
            // Capacity is sized to the array length, the most the list can hold, since skipped
            // elements only shrink it.
            sptFlowList = new ArrayList<SPTFlow>(array.length());
            
            SPTFlow item = null;
            // count caches the length so it is read once for the whole loop.
            for (int index = 0, count = array.length(); index < count; index++) {
                item = fromJson(array.optJSONObject(index));
                if (null != item) {
                    sptFlowList.add(item);
                }
            }
            
            return sptFlowList;
        }
    }
}

package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wrapper holding the account flow entries parsed from one JSON array.
 */
public class AccountFlowList extends ServiceCallback implements Serializable {
    private AccountFlowList(JSONObject obj) {
        super(obj);
    }

    public AccountFlowList() {
    }

    /**
     * Returns null for a null array. An empty array gives an empty list, not null.
     */
    public static AccountFlowList fromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        AccountFlowList flowList = new AccountFlowList();
        flowList.setAccountFlowList(AccountFlow.fromJsonArray(jsonArray));

        return flowList;
    }

    private static final long serialVersionUID = 1L;

    private List<AccountFlow> accountFlowList;


    /**
     * Getter method
     *
     * @return the accountFlowList
     */
    public List<AccountFlow> getAccountFlowList() {
        return accountFlowList;
    }

    /**
     * Setter method
     *
     * @param accountFlowList the accountFlowList to set
     */
    public void setAccountFlowList(List<AccountFlow> accountFlowList) {
        this.accountFlowList = accountFlowList;
    }


    public static class AccountFlow implements Serializable {
        /**
         * Fills only the fields read from JSON. The fields type, shouru, zhichu, isShowDate,
         * imagePath, voiceUrl and voiceLength keep their defaults (0, 0.0, false, null) until
         * callers set them.
         */
        public static AccountFlow fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            AccountFlow accountFlow = new AccountFlow();
            accountFlow.setFlow_date(JsonParser.parseString(obj, "flow_date"));
            accountFlow.setList_id(JsonParser.parseString(obj, "list_id"));
            accountFlow.setAccount_name(JsonParser.parseString(obj, "account_name"));
            // amount is the only field parsed as a number. Counts such as audio_count and
            // picture_count stay strings.
            accountFlow.setAmount(JsonParser.parseDouble(obj, "amount"));
            accountFlow.setBank_abstract(JsonParser.parseString(obj, "bank_abstract"));
            accountFlow.setFlow_type_1(JsonParser.parseString(obj, "flow_type_1"));
            accountFlow.setFlow_type_2(JsonParser.parseString(obj, "flow_type_2"));
            accountFlow.setLabel_id(JsonParser.parseString(obj, "label_id"));
            // The JSON key "label_name" is stored in label_id_name, not in a field of the same
            // name.
            accountFlow.setLabel_id_name(JsonParser.parseString(obj, "label_name"));
            accountFlow.setOpposite_account_name(JsonParser.parseString(obj, "opposite_account_name"));
            accountFlow.setAudio_count(JsonParser.parseString(obj, "audio_count"));
            accountFlow.setPicture_count(JsonParser.parseString(obj, "picture_count"));
            accountFlow.setRemarks(JsonParser.parseString(obj, "remarks"));
            accountFlow.setSite(JsonParser.parseString(obj, "site"));
            accountFlow.setFlow_type_2_name(JsonParser.parseString(obj, "flow_type_2_name"));
            return accountFlow;
        }

        /**
         * Returns null for a null array. Elements that are not JSON objects come back null from
         * optJSONObject and are skipped, so the list can be shorter than the array.
         */
        public static List<AccountFlow> fromJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            int len = jsonArray.length();
            List<AccountFlow> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                AccountFlow accountFlow = fromJson(jsonArray.optJSONObject(i));
                if (accountFlow != null) {
                    list.add(accountFlow);
                }
            }

            return list;
        }

        /**
         * Changing this value stops previously serialized instances from being read back.
         */
        private static final long serialVersionUID = -1282825344758767123L;

        private String flow_date;

        private String list_id;

        /**
         * Stored as a binary double, so sums carry rounding. For example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double amount;

        private String bank_abstract;

        private String flow_type_1;

        private String flow_type_2;

        private String label_id;

        private String account_name;

        private String opposite_account_name;

        private String audio_count;

        private String picture_count;

        private String remarks;

        private String site;

        /**
         * Not read from JSON. It starts at 0 and changes only through setType.
         */
        private int type = 0;

        /**
         * Not read from JSON. Both this field and zhichu stay 0.0 unless set explicitly.
         */
        private double shouru;

        private double zhichu;

        /**
         * Not read from JSON. The accessors are named isShowDate and setShowDate.
         */
        private boolean isShowDate = false;

        /**
         * Not read from JSON. Stays null until setImagePath is called.
         */
        private List<String> imagePath;

        private String voiceUrl;

        private String label_id_name;

        private String flow_type_2_name;

        private String voiceLength;

        /**
         * Getter method
         *
         * @return the account_name
         */
        public String getAccount_name() {
            return account_name;
        }

        /**
         * Setter method
         *
         * @param account_name the account_name to set
         */
        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }

        /**
         * Getter method
         *
         * @return the flow_date
         */
        public String getFlow_date() {
            return flow_date;
        }

        /**
         * Setter method
         *
         * @param flow_date the flow_date to set
         */
        public void setFlow_date(String flow_date) {
            this.flow_date = flow_date;
        }

        /**
         * Getter method
         *
         * @return the list_id
         */
        public String getList_id() {
            return list_id;
        }

        /**
         * Setter method
         *
         * @param list_id the list_id to set
         */
        public void setList_id(String list_id) {
            this.list_id = list_id;
        }

        /**
         * Getter method
         *
         * @return the amount
         */
        public double getAmount() {
            return amount;
        }

        /**
         * Setter method
         *
         * @param amount the amount to set
         */
        public void setAmount(double amount) {
            this.amount = amount;
        }

        /**
         * Getter method
         *
         * @return the bank_abstract
         */
        public String getBank_abstract() {
            return bank_abstract;
        }

        /**
         * Setter method
         *
         * @param bank_abstract the bank_abstract to set
         */
        public void setBank_abstract(String bank_abstract) {
            this.bank_abstract = bank_abstract;
        }

        /**
         * Getter method
         *
         * @return the flow_type_1
         */
        public String getFlow_type_1() {
            return flow_type_1;
        }

        /**
         * Setter method
         *
         * @param flow_type_1 the flow_type_1 to set
         */
        public void setFlow_type_1(String flow_type_1) {
            this.flow_type_1 = flow_type_1;
        }

        /**
         * Getter method
         *
         * @return the flow_type_2
         */
        public String getFlow_type_2() {
            return flow_type_2;
        }

        /**
         * Setter method
         *
         * @param flow_type_2 the flow_type_2 to set
         */
        public void setFlow_type_2(String flow_type_2) {
            this.flow_type_2 = flow_type_2;
        }

        /**
         * Getter method
         *
         * @return the label_id
         */
        public String getLabel_id() {
            return label_id;
        }

        /**
         * Setter method
         *
         * @param label_id the label_id to set
         */
        public void setLabel_id(String label_id) {
            this.label_id = label_id;
        }

        /**
         * Getter method
         *
         * @return the opposite_account_name
         */
        public String getOpposite_account_name() {
            return opposite_account_name;
        }

        /**
         * Setter method
         *
         * @param opposite_account_name the opposite_account_name to set
         */
        public void setOpposite_account_name(String opposite_account_name) {
            this.opposite_account_name = opposite_account_name;
        }

        /**
         * Getter method
         *
         * @return the audio_count
         */
        public String getAudio_count() {
            return audio_count;
        }

        /**
         * Setter method
         *
         * @param audio_count the audio_count to set
         */
        public void setAudio_count(String audio_count) {
            this.audio_count = audio_count;
        }

        /**
         * Getter method
         *
         * @return the picture_count
         */
        public String getPicture_count() {
            return picture_count;
        }

        /**
         * Setter method
         *
         * @param picture_count the picture_count to set
         */
        public void setPicture_count(String picture_count) {
            this.picture_count = picture_count;
        }

        /**
         * Getter method
         *
         * @return the remarks
         */
        public String getRemarks() {
            return remarks;
        }

        /**
         * Setter method
         *
         * @param remarks the remarks to set
         */
        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Getter method
         *
         * @return the site
         */
        public String getSite() {
            return site;
        }

        /**
         * Setter method
         *
         * @param site the site to set
         */
        public void setSite(String site) {
            this.site = site;
        }

        /**
         * Getter method
         *
         * @return the type
         */
        public int getType() {
            return type;
        }

        /**
         * Setter method
         *
         * @param type the type to set
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * Getter method
         *
         * @return the shouru
         */
        public double getShouru() {
            return shouru;
        }

        /**
         * Setter method
         *
         * @param shouru the shouru to set
         */
        public void setShouru(double shouru) {
            this.shouru = shouru;
        }

        /**
         * Getter method
         *
         * @return the zhichu
         */
        public double getZhichu() {
            return zhichu;
        }

        /**
         * Setter method
         *
         * @param zhichu the zhichu to set
         */
        public void setZhichu(double zhichu) {
            this.zhichu = zhichu;
        }

        /**
         * Getter method
         *
         * @return the isShowDate
         */
        public boolean isShowDate() {
            return isShowDate;
        }

        /**
         * Setter method
         *
         * @param isShowDate the isShowDate to set
         */
        public void setShowDate(boolean isShowDate) {
            this.isShowDate = isShowDate;
        }

        /**
         * Getter method
         *
         * @return the imagePath
         */
        public List<String> getImagePath() {
            return imagePath;
        }

        /**
         * Setter method
         *
         * @param imagePath the imagePath to set
         */
        public void setImagePath(List<String> imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Getter method
         *
         * @return the voiceUrl
         */
        public String getVoiceUrl() {
            return voiceUrl;
        }

        /**
         * Setter method
         *
         * @param voiceUrl the voiceUrl to set
         */
        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        /**
         * Getter method
         *
         * @return the label_id_name
         */
        public String getLabel_id_name() {
            return label_id_name;
        }

        /**
         * Setter method
         *
         * @param label_id_name the label_id_name to set
         */
        public void setLabel_id_name(String label_id_name) {
            this.label_id_name = label_id_name;
        }

        /**
         * Getter method
         *
         * @return the flow_type_2_name
         */
        public String getFlow_type_2_name() {
            return flow_type_2_name;
        }

        /**
         * Setter method
         *
         * @param flow_type_2_name the flow_type_2_name to set
         */
        public void setFlow_type_2_name(String flow_type_2_name) {
            this.flow_type_2_name = flow_type_2_name;
        }

        /**
         * Getter method
         *
         * @return the voiceLength
         */
        public String getVoiceLength() {
            return voiceLength;
        }

        /**
         * Setter method
         *
         * @param voiceLength the voiceLength to set
         */
        public void setVoiceLength(String voiceLength) {
            this.voiceLength = voiceLength;
        }
    }
}

/*
 * Parses a JSON array of charge-type records into AccountChargeType beans held by an
 * AccountChargeTypeList. The wrapper's fromJson delegates to AccountChargeType.fromJsonArray,
 * which calls AccountChargeType.fromJson per element and drops null results. list_id,
 * flow_type_name and superior_flow_type are read as strings through JsonParser.parseString under
 * keys of the same names.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountChargeTypeList extends ServiceCallback implements Serializable {
    private AccountChargeTypeList(JSONObject obj) {
        super(obj);
    }

    public AccountChargeTypeList() {
    }

    /**
     * A null array yields null, while an empty array yields a wrapper whose list is empty.
     */
    public static AccountChargeTypeList fromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        AccountChargeTypeList chargeTypeList = new AccountChargeTypeList();
        // The list that fromJsonArray returns is non-null here, because the array was checked
        // above.
        chargeTypeList.setTypeList(AccountChargeType.fromJsonArray(jsonArray));

        return chargeTypeList;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setTypeList runs.
     */
    private List<AccountChargeType> typeList;


    /**
     * Getter method
     *
     * @return the typeList
     */
    public List<AccountChargeType> getTypeList() {
        return typeList;
    }

    /**
     * Setter method
     *
     * @param typeList the typeList to set
     */
    public void setTypeList(List<AccountChargeType> typeList) {
        this.typeList = typeList;
    }

    /**
     * One charge type; all three values are strings, including list_id.
     */
    public static class AccountChargeType implements Serializable {
        public static AccountChargeType fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            AccountChargeType chargeType = new AccountChargeType();
            chargeType.setList_id(JsonParser.parseString(obj, "list_id"));
            chargeType.setFlow_type_name(JsonParser.parseString(obj, "flow_type_name"));
            // superior_flow_type is stored as read, with no lookup against other entries of the
            // list.
            chargeType.setSuperior_flow_type(JsonParser.parseString(obj, "superior_flow_type"));

            return chargeType;
        }

        /**
         * optJSONObject returns null for an element that is not an object, which fromJson passes
         * through and this loop skips; an array of two objects with a string between them gives
         * two entries.
         */
        public static List<AccountChargeType> fromJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            int len = jsonArray.length();
            // Sized to the array length, the most entries that can be kept.
            List<AccountChargeType> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                AccountChargeType chargeType = fromJson(jsonArray.optJSONObject(i));
                if (chargeType != null) {
                    list.add(chargeType);
                }
            }

            return list;
        }

        private static final long serialVersionUID = -5085050717131777778L;


        private String list_id;

        private String flow_type_name;

        private String superior_flow_type;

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
         * @return the flow_type_name
         */
        public String getFlow_type_name() {
            return flow_type_name;
        }

        /**
         * Setter method
         *
         * @param flow_type_name the flow_type_name to set
         */
        public void setFlow_type_name(String flow_type_name) {
            this.flow_type_name = flow_type_name;
        }

        /**
         * Getter method
         *
         * @return the superior_flow_type
         */
        public String getSuperior_flow_type() {
            return superior_flow_type;
        }

        /**
         * Setter method
         *
         * @param superior_flow_type the superior_flow_type to set
         */
        public void setSuperior_flow_type(String superior_flow_type) {
            this.superior_flow_type = superior_flow_type;
        }

    }
}

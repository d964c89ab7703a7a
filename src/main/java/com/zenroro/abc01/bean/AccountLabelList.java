/*
 * Builds an AccountLabelList from a JSON array of labels, each element becoming an AccountLabel
 * with its list_id and label_name read as strings through JsonParser.parseString. Parsing runs the
 * wrapper's fromJson, then AccountLabel.fromJsonArray, then AccountLabel.fromJson for each
 * element.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountLabelList extends ServiceCallback implements Serializable {
    private AccountLabelList(JSONObject obj) {
        super(obj);
    }

    public AccountLabelList() {
    }

    /**
     * Null in, null out; any non-null array, even an empty one, gives a wrapper with a non-null
     * list.
     */
    public static AccountLabelList fromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        AccountLabelList accountLabelList = new AccountLabelList();
        accountLabelList.setLabelList(AccountLabel.fromJsonArray(jsonArray));

        return accountLabelList;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Left null until setLabelList is called.
     */
    private List<AccountLabel> labelList;


    /**
     * Getter method
     *
     * @return the labelList
     */
    public List<AccountLabel> getLabelList() {
        return labelList;
    }

    /**
     * Setter method
     *
     * @param labelList the labelList to set
     */
    public void setLabelList(List<AccountLabel> labelList) {
        this.labelList = labelList;
    }

    public static class AccountLabel implements Serializable {
        /**
         * A null object, such as a non-object array element, gives null instead of an empty label.
         */
        public static AccountLabel fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            AccountLabel accountLabel = new AccountLabel();
            accountLabel.setList_id(JsonParser.parseString(obj, "list_id"));
            accountLabel.setLabel_name(JsonParser.parseString(obj, "label_name"));

            return accountLabel;
        }

        public static List<AccountLabel> fromJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            // Entries are kept in array order; an array of four with one null element yields a
            // list of three.
            int len = jsonArray.length();
            // Initial capacity equals the array length, the largest possible result.
            List<AccountLabel> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                AccountLabel accountLabel = fromJson(jsonArray.optJSONObject(i));
                if (accountLabel != null) {
                    list.add(accountLabel);
                }
            }

            return list;
        }

        private static final long serialVersionUID = -5085050717131777778L;


        private String list_id;

        /**
         * Read from the "label_name" key; AccountFlow reads the same key into its label_id_name
         * field.
         */
        private String label_name;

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
         * @return the label_name
         */
        public String getLabel_name() {
            return label_name;
        }

        /**
         * Setter method
         *
         * @param label_name the label_name to set
         */
        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

    }
}

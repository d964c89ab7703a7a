/*
 * Turns a JSON array of attachment records into a list of AccountAttach beans wrapped in an
 * AccountAttachList. fromJson on the wrapper hands the array to AccountAttach.fromJsonArray, which
 * parses each element with AccountAttach.fromJson and keeps only the non-null results. Each field
 * is read by key through JsonParser.parseString.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountAttachList extends ServiceCallback implements Serializable {
    private AccountAttachList(JSONObject obj) {
        super(obj);
    }

    public AccountAttachList() {
    }

    /**
     * Returns null for a null array; otherwise an empty array gives a wrapper holding an empty
     * list, not null.
     */
    public static AccountAttachList fromJson(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        AccountAttachList accountAttachList = new AccountAttachList();
        accountAttachList.setAttachList(AccountAttach.fromJsonArray(jsonArray));

        return accountAttachList;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Null until setAttachList runs; fromJson always sets it to a non-null list for a non-null
     * array.
     */
    private List<AccountAttach> attachList;


    /**
     * Getter method
     *
     * @return the attachList
     */
    public List<AccountAttach> getAttachList() {
        return attachList;
    }

    /**
     * Setter method
     *
     * @param attachList the attachList to set
     */
    public void setAttachList(List<AccountAttach> attachList) {
        this.attachList = attachList;
    }

    /**
     * One attachment entry; its three fields are kept as strings exactly as JsonParser.parseString
     * returns them.
     */
    public static class AccountAttach implements Serializable {
        public static AccountAttach fromJson(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            AccountAttach accountAttach = new AccountAttach();
            accountAttach.setFiletype(JsonParser.parseString(obj, "filetype"));
            accountAttach.setFilename(JsonParser.parseString(obj, "filename"));
            // The JSON key is "length" while the field is filelength, so a rename of either must
            // keep this mapping.
            accountAttach.setFilelength(JsonParser.parseString(obj, "length"));

            return accountAttach;
        }

        /**
         * Elements that optJSONObject cannot read as objects come back null, are turned into null
         * by fromJson and are skipped, so the list can be shorter than the array: three elements
         * with one number among them give two entries.
         */
        public static List<AccountAttach> fromJsonArray(JSONArray jsonArray) {
            if (jsonArray == null) {
                return null;
            }
            int len = jsonArray.length();
            // Capacity is the array length, an upper bound on the entries kept.
            List<AccountAttach> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                AccountAttach accountAttach = fromJson(jsonArray.optJSONObject(i));
                if (accountAttach != null) {
                    list.add(accountAttach);
                }
            }

            return list;
        }

        private static final long serialVersionUID = -2649984506251160417L;

        private String filetype;

        private String filename;

        private String filelength;


        /**
         * Getter method
         *
         * @return the filetype
         */
        public String getFiletype() {
            return filetype;
        }

        /**
         * Setter method
         *
         * @param filetype the filetype to set
         */
        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        /**
         * Getter method
         *
         * @return the filename
         */
        public String getFilename() {
            return filename;
        }

        /**
         * Setter method
         *
         * @param filename the filename to set
         */
        public void setFilename(String filename) {
            this.filename = filename;
        }

        /**
         * Getter method
         *
         * @return the filelength
         */
        public String getFilelength() {
            return filelength;
        }

        /**
         * Setter method
         *
         * @param filelength the filelength to set
         */
        public void setFilelength(String filelength) {
            this.filelength = filelength;
        }

    }
}

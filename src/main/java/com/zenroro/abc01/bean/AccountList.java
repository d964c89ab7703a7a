/*
 * Turns a JSON array of account objects into a serializable holder of Account records. fromJson
 * wraps the array in a new AccountList and hands it to Account.fromJsonArray, which calls
 * Account.fromJson once per element. Each field is read as a string through
 * JsonParser.parseString, so the static optMode flag there decides whether a missing key becomes
 * "" or null. A null array gives a null holder rather than an empty one.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountList extends ServiceCallback implements Serializable
{
    /**
     * A fixed serial version; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    /**
     * Stays null until setAccountList runs. fromJson always sets it, and an empty array gives an
     * empty list here, not null.
     */
    private List<Account> accountList;

    public AccountList()
    {
    }

    /**
     * Hands the raw object to the ServiceCallback constructor. It is private, so code outside
     * AccountList cannot call it, and fromJson uses the no-argument constructor instead.
     */
    private AccountList(JSONObject json)
    {
        super(json);
    }

    /**
     * Returns null for a null array. Otherwise the holder's list has one Account per element that
     * is a JSON object, in array order.
     */
    public static AccountList fromJson(JSONArray json)
    {
        AccountList result = null;
        if (json != null)
        {
            result = new AccountList();
            result.setAccountList(Account.fromJsonArray(json));
        }
        return result;
    }

    public List<Account> getAccountList()
    {
        return accountList;
    }

    public void setAccountList(List<Account> accountList)
    {
        this.accountList = accountList;
    }


    /**
     * One account record. Every field keeps the raw string from JSON, so balance, dates and the
     * credit value are not parsed or checked here.
     */
    public static class Account implements Serializable
    {
        private static final long serialVersionUID = -540986291032421338L;
        private String account_name;
        private String account_type;
        private String balance;
        private String billing_date;
        private String credit_ceiling;
        private String currency;
        private String issuing_bank;
        private String primary_card;
        private String remarks;
        private String repayment_date;
        private String user_id;

        /**
         * Returns null only for a null object. It copies eleven keys of the same name into the
         * matching fields. With the default optMode a missing key becomes "". With optMode off, a
         * missing key becomes null after an error is logged.
         */
        public static Account fromJson(JSONObject json)
        {
            Account result = null;
            if (json != null)
            {
                result = new Account();
                result.setAccount_name(JsonParser.parseString(json, "account_name"));
                result.setAccount_type(JsonParser.parseString(json, "account_type"));
                result.setBalance(JsonParser.parseString(json, "balance"));
                result.setBilling_date(JsonParser.parseString(json, "billing_date"));
                result.setCredit_ceiling(JsonParser.parseString(json, "credit_ceiling"));
                result.setCurrency(JsonParser.parseString(json, "currency"));
                result.setIssuing_bank(JsonParser.parseString(json, "issuing_bank"));
                result.setPrimary_card(JsonParser.parseString(json, "primary_card"));
                result.setRemarks(JsonParser.parseString(json, "remarks"));
                result.setRepayment_date(JsonParser.parseString(json, "repayment_date"));
                result.setUser_id(JsonParser.parseString(json, "user_id"));
            }
            return result;
        }

        /**
         * Sizes the list to the array length up front. Elements that are not JSON objects make
         * optJSONObject return null and are skipped, so the list can be shorter: [{...}, 5, {...}]
         * gives two accounts. An empty array gives an empty list, not null.
         */
        public static List<Account> fromJsonArray(JSONArray array)
        {
            List<Account> dataList = null;
            if (array != null)
            {
                int length = array.length();
                dataList = new ArrayList<Account>(length);
                for (int index = 0; index < length; index++)
                {
                    Account item = Account.fromJson(array.optJSONObject(index));
                    if (item != null)
                    {
                        dataList.add(item);
                    }
                }
            }
            return dataList;
        }

        public String getAccount_name()
        {
            return account_name;
        }

        public void setAccount_name(String account_name)
        {
            this.account_name = account_name;
        }

        public String getAccount_type()
        {
            return account_type;
        }

        public void setAccount_type(String account_type)
        {
            this.account_type = account_type;
        }

        public String getBalance()
        {
            return balance;
        }

        public void setBalance(String balance)
        {
            this.balance = balance;
        }

        public String getBilling_date()
        {
            return billing_date;
        }

        public void setBilling_date(String billing_date)
        {
            this.billing_date = billing_date;
        }

        public String getCredit_ceiling()
        {
            return credit_ceiling;
        }

        public void setCredit_ceiling(String credit_ceiling)
        {
            this.credit_ceiling = credit_ceiling;
        }

        public String getCurrency()
        {
            return currency;
        }

        public void setCurrency(String currency)
        {
            this.currency = currency;
        }

        public String getIssuing_bank()
        {
            return issuing_bank;
        }

        public void setIssuing_bank(String issuing_bank)
        {
            this.issuing_bank = issuing_bank;
        }

        public String getPrimary_card()
        {
            return primary_card;
        }

        public void setPrimary_card(String primary_card)
        {
            this.primary_card = primary_card;
        }

        public String getRemarks()
        {
            return remarks;
        }

        public void setRemarks(String remarks)
        {
            this.remarks = remarks;
        }

        public String getRepayment_date()
        {
            return repayment_date;
        }

        public void setRepayment_date(String repayment_date)
        {
            this.repayment_date = repayment_date;
        }

        public String getUser_id()
        {
            return user_id;
        }

        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }

    }

}

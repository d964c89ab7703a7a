/*
 * Splits one JSON array of expected payment records into two lists, using the integer value of
 * each record's flow_type_1. fromJson calls ExpectPayment.fromJsonArray twice over the same array:
 * once keeping records whose flow_type_1 parses to 2, and once keeping those that parse to 1.
 * Records with any other value land in neither list. ExpectPayment.fromJson reads every field as a
 * string through JsonParser.parseString. A list with no matching record is stored as null, so
 * callers must null-check both getters.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpectPaymentList extends ServiceCallback implements Serializable
{
    /**
     * Codes compared with the parsed flow_type_1: 2 selects the income list and 1 the outcome
     * list.
     */
    private static final int INCOME = 2;
    private static final int OUTCOME = 1;
    private static final long serialVersionUID = 1;

    private List<ExpectPayment> expectIncomeList;
    private List<ExpectPayment> expectOutcomeList;
    
    /**
     * Returns null for a null array. Example: elements whose flow_type_1 is "2", "1" and "3" put
     * the first in the income list and the second in the outcome list, and drop the third. Each
     * pass builds new objects from the array, so the two lists never share an instance.
     */
    public static ExpectPaymentList fromJson(JSONArray json)
    {
        ExpectPaymentList result = null;
        if (json != null)
        {
            result = new ExpectPaymentList();
            result.setExpectIncomeList(ExpectPayment.fromJsonArray(json, INCOME));
            result.setExpectOutcomeList(ExpectPayment.fromJsonArray(json, OUTCOME));
        }
        return result;
    }

    public List<ExpectPayment> getExpectIncomeList()
    {
        return expectIncomeList;
    }

    public void setExpectIncomeList(List<ExpectPayment> expectIncomeList)
    {
        this.expectIncomeList = expectIncomeList;
    }

    public List<ExpectPayment> getExpectOutcomeList()
    {
        return expectOutcomeList;
    }

    public void setExpectOutcomeList(List<ExpectPayment> expectOutcomeList)
    {
        this.expectOutcomeList = expectOutcomeList;
    }


    /**
     * One expected payment record. All sixteen fields are strings copied from JSON keys of the
     * same name; amount and the dates are not converted.
     */
    public static class ExpectPayment implements Serializable
    {
        private static final long serialVersionUID = 8813386941373561771L;

        private String account_name;

        private String amount;

        private String cycle_type;

        private String effective_date;

        private String ending_date;

        /**
         * Read as an integer by fromJsonArray to choose the income or outcome list, so it must
         * hold an integer string.
         */
        private String flow_type_1;

        private String flow_type_2;

        private String label_id;

        private String list_id;

        private String opposite_account_name;

        private String remarks;

        private String site;

        private String status;

        private String user_id;
        
        private String flow_type_2_name;
        private String label_name;
        
        /**
         * Returns null only for a null object. With the default optMode a missing key becomes "".
         * With optMode off, a missing key becomes null after an error is logged.
         */
        public static ExpectPayment fromJson(JSONObject json)
        {
            ExpectPayment result = null;
            if (json != null)
            {
                result = new ExpectPayment();
                result.setAccount_name(JsonParser.parseString(json, "account_name"));
                result.setAmount(JsonParser.parseString(json, "amount"));
                result.setCycle_type(JsonParser.parseString(json, "cycle_type"));
                result.setEffective_date(JsonParser.parseString(json, "effective_date"));
                result.setEnding_date(JsonParser.parseString(json, "ending_date"));
                result.setFlow_type_1(JsonParser.parseString(json, "flow_type_1"));
                result.setFlow_type_2(JsonParser.parseString(json, "flow_type_2"));
                result.setFlow_type_2_name(JsonParser.parseString(json, "flow_type_2_name"));
                result.setLabel_id(JsonParser.parseString(json, "label_id"));
                result.setLabel_name(JsonParser.parseString(json, "label_name"));
                result.setList_id(JsonParser.parseString(json, "list_id"));
                result.setOpposite_account_name(JsonParser.parseString(json, "opposite_account_name"));
                result.setRemarks(JsonParser.parseString(json, "remarks"));
                result.setSite(JsonParser.parseString(json, "site"));
                result.setStatus(JsonParser.parseString(json, "status"));
                result.setUser_id(JsonParser.parseString(json, "user_id"));
            }
            return result;
        }

        /**
         * Keeps only the items whose flow_type_1 equals type. The list gets no preset capacity
         * because its size is known only after filtering.
         */
        public static List<ExpectPayment> fromJsonArray(JSONArray array, int type)
        {
            List<ExpectPayment> dataList = null;
            if (array != null)
            {
                int length = array.length();
                dataList = new ArrayList<ExpectPayment>();
                for (int index = 0; index < length; index++)
                {
                    ExpectPayment item = ExpectPayment.fromJson(array.optJSONObject(index));
                    if (item != null)
                    {
                        // Every object in the array needs an integer flow_type_1. An empty, null
                        // or non-numeric value makes Integer.parseInt throw NumberFormatException
                        // out of this method and out of fromJson. A leading sign is accepted, so
                        // "+2" counts as 2.
                        if(Integer.parseInt(item.getFlow_type_1()) == type)
                        {
                            dataList.add(item);
                        }
                    }
                }
                // An empty result turns into null, so null means either a null array or no record
                // of this type; callers never receive an empty list.
                if (dataList.size() == 0)
                {
                    dataList = null;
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

        public String getAmount()
        {
            return amount;
        }

        public void setAmount(String amount)
        {
            this.amount = amount;
        }

        public String getCycle_type()
        {
            return cycle_type;
        }

        public void setCycle_type(String cycle_type)
        {
            this.cycle_type = cycle_type;
        }

        public String getEffective_date()
        {
            return effective_date;
        }

        public void setEffective_date(String effective_date)
        {
            this.effective_date = effective_date;
        }

        public String getEnding_date()
        {
            return ending_date;
        }

        public void setEnding_date(String ending_date)
        {
            this.ending_date = ending_date;
        }

        public String getFlow_type_1()
        {
            return flow_type_1;
        }

        public void setFlow_type_1(String flow_type_1)
        {
            this.flow_type_1 = flow_type_1;
        }

        public String getFlow_type_2()
        {
            return flow_type_2;
        }

        public void setFlow_type_2(String flow_type_2)
        {
            this.flow_type_2 = flow_type_2;
        }

        public String getLabel_id()
        {
            return label_id;
        }

        public void setLabel_id(String label_id)
        {
            this.label_id = label_id;
        }

        public String getList_id()
        {
            return list_id;
        }

        public void setList_id(String list_id)
        {
            this.list_id = list_id;
        }

        public String getOpposite_account_name()
        {
            return opposite_account_name;
        }

        public void setOpposite_account_name(String opposite_account_name)
        {
            this.opposite_account_name = opposite_account_name;
        }

        public String getRemarks()
        {
            return remarks;
        }

        public void setRemarks(String remarks)
        {
            this.remarks = remarks;
        }

        public String getSite()
        {
            return site;
        }

        public void setSite(String site)
        {
            this.site = site;
        }

        public String getStatus()
        {
            return status;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        public String getUser_id()
        {
            return user_id;
        }

        public void setUser_id(String user_id)
        {
            this.user_id = user_id;
        }

        public String getFlow_type_2_name()
        {
            return flow_type_2_name;
        }

        public void setFlow_type_2_name(String flow_type_2_name)
        {
            this.flow_type_2_name = flow_type_2_name;
        }

        public String getLabel_name()
        {
            return label_name;
        }

        public void setLabel_name(String label_name)
        {
            this.label_name = label_name;
        }
    }
}

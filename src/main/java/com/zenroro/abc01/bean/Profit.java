/*
 * Parses a three-level JSON report: a top object carrying two totals and an array of classes, each
 * class carrying an amount, a name and an array of trend points. Profit.fromJson reads the totals
 * and passes the bigClass array to ProfitBigClass.fromJsonArray, which calls
 * ProfitBigClass.fromJson for each element. That method in turn passes its trend array to
 * ProfitTrend.fromJsonArray. All values stay strings read through JsonParser.parseString, and a
 * missing array key gives a null list at that level.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profit extends ServiceCallback implements Serializable
{
    private static final long serialVersionUID = -4241800819581796676L;
    /**
     * Read from the key tExpense, just as totalIncome comes from tIncome. Field names differ from
     * the JSON keys throughout this file.
     */
    private String totalExpense;
    private String totalIncome;

    private List<ProfitBigClass> pList;

    public Profit()
    {
    }

    /**
     * Hands the raw object to the ServiceCallback constructor. fromJson builds through it, so that
     * step runs before the fields are filled.
     */
    public Profit(JSONObject json)
    {
        super(json);

    }

    /**
     * Returns null for a null object. Example: {"tExpense":"5","tIncome":"9"} with no bigClass key
     * gives totals "5" and "9" and a null class list, because parseArray returns null and
     * fromJsonArray passes it through.
     */
    public static Profit fromJson(JSONObject json)
    {
        Profit result = null;
        if (json != null)
        {
            result = new Profit(json);
            result.setTotalExpense(JsonParser.parseString(json, "tExpense"));
            result.setTotalIncome(JsonParser.parseString(json, "tIncome"));
            result.setpList(ProfitBigClass.fromJsonArray(JsonParser.parseArray(json, "bigClass")));
        }
        return result;
    }

    public String getTotalExpense()
    {
        return totalExpense;
    }

    public void setTotalExpense(String totalExpense)
    {
        this.totalExpense = totalExpense;
    }

    public String getTotalIncome()
    {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome)
    {
        this.totalIncome = totalIncome;
    }

    public List<ProfitBigClass> getpList()
    {
        return pList;
    }

    public void setpList(List<ProfitBigClass> pList)
    {
        this.pList = pList;
    }

    public static class ProfitBigClass implements Serializable
    {
        private static final long serialVersionUID = -8738356210497320196L;

        private String pAmount;

        private String pName;

        private List<ProfitTrend> ptrendList;

        /**
         * Reads the plain keys amount and name. A class without a trend key, or whose trend value
         * is not an array, gets a null trend list.
         */
        public static ProfitBigClass fromJson(JSONObject json)
        {
            ProfitBigClass result = null;
            if (json != null)
            {
                result = new ProfitBigClass();
                result.setpAmount(JsonParser.parseString(json, "amount"));
                result.setpName(JsonParser.parseString(json, "name"));
                result.setPtrendList(ProfitTrend.fromJsonArray(JsonParser.parseArray(json, "trend")));
            }
            return result;
        }

        /**
         * An empty array here gives an empty list rather than null, unlike MessageList. Elements
         * that are not objects are skipped, so the list can be shorter than the array.
         */
        public static List<ProfitBigClass> fromJsonArray(JSONArray array)
        {
            List<ProfitBigClass> dataList = null;
            if (array != null)
            {
                int length = array.length();
                dataList = new ArrayList<ProfitBigClass>(length);
                for (int index = 0; index < length; index++)
                {
                    ProfitBigClass item = ProfitBigClass.fromJson(array.optJSONObject(index));
                    if (item != null)
                    {
                        dataList.add(item);
                    }
                }
            }
            return dataList;
        }

        public String getpAmount()
        {
            return pAmount;
        }

        public void setpAmount(String pAmount)
        {
            this.pAmount = pAmount;
        }

        public String getpName()
        {
            return pName;
        }

        public void setpName(String pName)
        {
            this.pName = pName;
        }

        public List<ProfitTrend> getPtrendList()
        {
            return ptrendList;
        }

        public void setPtrendList(List<ProfitTrend> ptrendList)
        {
            this.ptrendList = ptrendList;
        }

        public static class ProfitTrend implements Serializable
        {
            private static final long serialVersionUID = 4831037889281453522L;

            private String ptrendAmount;

            private String ptrendDate;

            /**
             * Reads the keys amount and date; the date string is not parsed, so any format passes
             * through unchanged.
             */
            public static ProfitTrend fromJson(JSONObject json)
            {
                ProfitTrend result = null;
                if (json != null)
                {
                    result = new ProfitTrend();
                    result.setPtrendAmount(JsonParser.parseString(json, "amount"));
                    result.setPtrendDate(JsonParser.parseString(json, "date"));
                }
                return result;
            }

            /**
             * Follows the same rule as the level above: a null array gives null, an empty array
             * gives an empty list, and non-object elements are dropped.
             */
            public static List<ProfitTrend> fromJsonArray(JSONArray array)
            {
                List<ProfitTrend> dataList = null;
                if (array != null)
                {
                    int length = array.length();
                    dataList = new ArrayList<ProfitTrend>(length);
                    for (int index = 0; index < length; index++)
                    {
                        ProfitTrend item = ProfitTrend.fromJson(array.optJSONObject(index));
                        if (item != null)
                        {
                            dataList.add(item);
                        }
                    }
                }
                return dataList;
            }

            public String getPtrendAmount()
            {
                return ptrendAmount;
            }

            public void setPtrendAmount(String ptrendAmount)
            {
                this.ptrendAmount = ptrendAmount;
            }

            public String getPtrendDate()
            {
                return ptrendDate;
            }

            public void setPtrendDate(String ptrendDate)
            {
                this.ptrendDate = ptrendDate;
            }

        }
    }

}

/*
 * Static helpers that read one typed value from a JSONObject by key; the bean factories use them
 * for every field. When the object or the key name is null, each helper returns its type's
 * default: null, 0, 0 or false. The static optMode flag chooses between the opt calls and the get
 * calls, and is shared by all callers.
 */
package com.zenroro.abc01.bean;

import com.ixnelio.framework.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为了避免JSONException，默认(optMode)使用opt系列方法解析；关闭optMode时使用get系列方法并记录异常
 * 
 */

public class JsonParser
{
    public static final String TAG = "JsonParser";
    /**
     * Process-wide state. setOptMode changes how every later parse reads values for all callers,
     * and nothing in this class resets it.
     */
    private static boolean optMode = true;

    public static void setOptMode(boolean optMode)
    {
        JsonParser.optMode = optMode;
    }

    public static String parseString(JSONObject json, String parameterName)
    {
        String result = null;
        if (json != null && parameterName != null)
        {
            if (optMode)
            {
                // optString gives "" for a missing key. A value that reads as the text "null" is
                // then mapped to "", so a JSON null and the string "null" both end up as "".
                result = json.optString(parameterName);
                if ("null".equals(result))
                {
                    result = "";
                }
            }
            else
            {
                try
                {
                    // Throws for a missing key, so result stays null once the error is logged.
                    result = json.getString(parameterName);
                }
                catch (JSONException e)
                {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    public static int parseInt(JSONObject json, String parameterName)
    {
        int result = 0;
        if (json != null && parameterName != null)
        {
            if (optMode)
            {
                // optInt yields 0 when the key is missing or not numeric, the same as the
                // null-argument default.
                result = json.optInt(parameterName);
            }
            else
            {
                try
                {
                    result = json.getInt(parameterName);
                }
                catch (JSONException e)
                {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    public static double parseDouble(JSONObject json, String parameterName)
    {
        double result = 0;
        if (json != null && parameterName != null)
        {
            if (optMode)
            {
                // optDouble yields NaN for a missing or non-numeric value. So a missing key gives
                // NaN, while a null object or key name gives 0.
                result = json.optDouble(parameterName);
            }
            else
            {
                try
                {
                    result = json.getDouble(parameterName);
                }
                catch (JSONException e)
                {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    public static boolean parseBoolean(JSONObject json, String parameterName)
    {
        boolean result = false;
        if (json != null && parameterName != null)
        {
            if (optMode)
            {
                // optBoolean yields false when the key is missing or not a boolean.
                result = json.optBoolean(parameterName);
            }
            else
            {
                try
                {
                    result = json.getBoolean(parameterName);
                }
                catch (JSONException e)
                {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }

    public static JSONArray parseArray(JSONObject json, String parameterName)
    {
        JSONArray result = null;
        if (json != null && parameterName != null)
        {
            if (optMode)
            {
                // Returns null when the key is missing or its value is not an array. The list
                // factories then return null in turn.
                result = json.optJSONArray(parameterName);
            }
            else
            {
                try
                {
                    result = json.optJSONArray(parameterName);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return result;
    }
}

/*
 * Turns a JSON array of message objects into a holder whose list keeps each message's issue_date,
 * list_id and title as strings. fromJson wraps the array and delegates to Message.fromJsonArray,
 * which builds each element through Message.fromJson and JsonParser.parseString. A null array
 * gives a null holder. An array with no object elements gives a holder whose list is null.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList extends ServiceCallback
{
    private static final long serialVersionUID = 5072211541809260760L;
    /**
     * Null when the source array was empty or held no JSON objects, so check it before iterating.
     */
    private List<Message> messageList;

    public static MessageList fromJson(JSONArray json)
    {
        MessageList result = null;
        if (json != null)
        {
            result = new MessageList();
            result.setMessageList(Message.fromJsonArray(json));
        }
        return result;
    }

    public List<Message> getMessageList()
    {
        return messageList;
    }

    public void setMessageList(List<Message> messageList)
    {
        this.messageList = messageList;
    }


    public static class Message implements Serializable
    {
        private static final long serialVersionUID = 1567976740879613679L;

        private String issue_date;

        private String list_id;

        private String title;

        /**
         * Returns null only for a null object. Missing keys become "" with the default optMode, or
         * null when optMode is off.
         */
        public static Message fromJson(JSONObject json)
        {
            Message result = null;
            if (json != null)
            {
                result = new Message();
                result.setIssue_date(JsonParser.parseString(json, "issue_date"));
                result.setList_id(JsonParser.parseString(json, "list_id"));
                result.setTitle(JsonParser.parseString(json, "title"));
            }
            return result;
        }

        /**
         * Non-object elements are skipped, and an empty result becomes null. Example:
         * [{"title":"a"}, "x"] gives a one-element list, while [] or ["x"] gives null.
         */
        public static List<Message> fromJsonArray(JSONArray array)
        {
            List<Message> dataList = null;
            if (array != null)
            {
                int length = array.length();
                dataList = new ArrayList<Message>();
                for (int index = 0; index < length; index++)
                {
                    Message item = Message.fromJson(array.optJSONObject(index));
                    if (item != null)
                    {
                        dataList.add(item);
                    }
                }
                if (dataList.size() == 0)
                {
                    dataList = null;
                }
            }
            return dataList;
        }

        public String getIssue_date()
        {
            return issue_date;
        }

        public void setIssue_date(String issue_date)
        {
            this.issue_date = issue_date;
        }

        public String getList_id()
        {
            return list_id;
        }

        public void setList_id(String list_id)
        {
            this.list_id = list_id;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

}

/*
 * A serializable holder of twelve String fields with plain getters and setters, filled only
 * through its setters. Unlike the parsed beans it neither extends ServiceCallback nor has a
 * fromJson factory, so nothing here reads JSON or checks a value.
 */
package com.zenroro.abc01.bean;

import java.io.Serializable;

public class AccountSearch implements Serializable
{
    /**
     * A fixed serial version; changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -2097971434853892162L;
    /**
     * Several names here (user_id, list_id, account_name, flow_type_1, flow_type_2, label_id,
     * site) match keys that ExpectPayment reads from JSON. Keeping the spelling aligned lets
     * values move between the two beans without renaming.
     */
    private String user_id;
    private String list_id;
    private String account_name;
    private String flow_type_1;
    private String flow_type_2;
    private String label_id;
    private String site;
    private String flow_date;
    /**
     * Kept apart from flow_type_2 and label_id, so each id can sit next to a separate text value.
     * No code here keeps the pair in step.
     */
    private String flow_type_2_str;
    private String label_str;
    /**
     * A range pair stored next to the single flow_date. No code here checks that they are set
     * together or that from precedes to.
     */
    private String flow_date_from;
    private String flow_date_to;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getFlow_date_from()
    {
        return flow_date_from;
    }

    public void setFlow_date_from(String flow_date_from)
    {
        this.flow_date_from = flow_date_from;
    }

    public String getFlow_date_to()
    {
        return flow_date_to;
    }

    public void setFlow_date_to(String flow_date_to)
    {
        this.flow_date_to = flow_date_to;
    }

    public String getList_id()
    {
        return list_id;
    }

    public void setList_id(String list_id)
    {
        this.list_id = list_id;
    }

    public String getAccount_name()
    {
        return account_name;
    }

    public void setAccount_name(String account_name)
    {
        this.account_name = account_name;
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

    public String getSite()
    {
        return site;
    }

    public void setSite(String site)
    {
        this.site = site;
    }

    public String getFlow_type_2_str()
    {
        return flow_type_2_str;
    }

    public void setFlow_type_2_str(String flow_type_2_str)
    {
        this.flow_type_2_str = flow_type_2_str;
    }

    public String getLabel_str()
    {
        return label_str;
    }

    public void setLabel_str(String label_str)
    {
        this.label_str = label_str;
    }

    public String getFlow_date()
    {
        return flow_date;
    }

    public void setFlow_date(String flow_date)
    {
        this.flow_date = flow_date;
    }
}

/*
 * Holds four-digit error code strings as constants and a static table from codes to descriptions.
 * The table is filled once during class initialisation, and only codes 0000 and 0001 get entries,
 * so looking up any other code returns null.
 */
package com.zenroro.lib.framework.common;

import java.util.Hashtable;

public class FrameErrorCode {
	public final static String ERROR_CODE_OK                     = "0000";
	public final static String ERROR_CODE_UNKNOWN                = "0001";
	public final static String ERROR_CODE_DATE_FORMAT_ERR        = "0002";
    public final static String ERROR_CODE_DATA_FORMAT_ERR        = "0003";
    public final static String ERROR_CODE_AUTHORIZATION_ERR		 = "0004";
    public final static String ERROR_CODE_INTERNAL_ERROR		 = "0005";
    public final static String ERROR_CODE_GET_OPERATION_FAILED	 = "0006";
    public final static String ERROR_CODE_GET_SESSION_FAILED	 = "0007";

	/**
	 * Codes from 0401 to 0415 are named for messaging, client socket, pool and transaction data
	 * errors; 1000 is named an unknown application error.
	 */
	public final static String ERROR_CODE_MQ_ERROR_MSG           = "0401";
	public final static String ERROR_CODE_MQ_UNDEFINE_MSG        = "0402";
	public final static String ERROR_CODE_CORE_SYS_CS_NULL       = "0403";
	public final static String ERROR_CODE_CS_CLOSE               = "0404";
	public final static String ERROR_CODE_CS_WRITE               = "0405";
	public final static String ERROR_CODE_COMM_POOL_NULL         = "0406";
	public final static String ERROR_CODE_TRANS_RTN_HEAD_ERR	 = "0407";

    public final static String ERROR_CODE_TRANS_DATA_NO_DEF      = "0408";
    public final static String ERROR_CODE_TRANS_DATA_TYPE_ERR    = "0409";

    public final static String ERROR_CODE_TRANS_FILL_IN_ERR      = "0410";
    public final static String ERROR_CODE_TRANS_DATA_LONG_ERR    = "0411";

    public final static String ERROR_CODE_TRANS_DATA_POINT_ERR   = "0412";

    public final static String ERROR_CODE_DATA_LEAN_ERROR        = "0413";

    public final static String ERROR_CODE_CS_RW_ERR		         = "0414";

    public final static String ERROR_CHANNEL_UNDEFINE_MSG        = "0415";

	public final static String ERROR_CODE_APP_UNKNOWN         	 = "1000";

	/**
	 * The table is public and not final, so callers can read it or add entries directly; Hashtable
	 * synchronises each call and rejects null keys and values.
	 */
	public static Hashtable<String,String> ErrCode2Desc=null;
	static {
		// The field starts null and the static block runs once per class initialisation, so this
		// check passes on that run.
		if(ErrCode2Desc ==null)
			{
			 ErrCode2Desc=new Hashtable<String,String>();
			 buildmap();
			}
		
	}
	/**
	 * A new code needs its own put here to get a description.
	 */
	private static void buildmap()
	{
		ErrCode2Desc.put(ERROR_CODE_OK, "交易成功");
		ErrCode2Desc.put(ERROR_CODE_UNKNOWN, "未知错误");
	}
}

/*
 * Base checked exception that carries an error code, message, description and message key beside
 * the standard cause. Constructors taking a Throwable pass it to Exception as the cause; the
 * others leave the cause unset and getMessage returns null. toString builds its text from errMsg,
 * errDesc and errCode, not from getMessage.
 */
package com.zenroro.lib.framework.exception;

public class HTBaseException extends Exception{

	private static final long serialVersionUID = 1L;
	private String errCode;
	private String errMsg;
	private String errDesc;

	/**
	 * Kept apart from the standard cause: no constructor sets it, only setPreException does.
	 */
	protected Throwable preException;

	public static final String ERRORS_MSG_KEY = "errors.message";
	/**
	 * Stays "errors.message" unless one of the two constructors taking errMsgKey replaces it.
	 */
	private String errMsgKey=ERRORS_MSG_KEY;
	
	public HTBaseException() {
		super();
	}


	public HTBaseException(String errCode) {
		this.errCode = errCode;
	}

	public HTBaseException(String errCode, String errMsg) {
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public HTBaseException(String errCode, String errMsg, String errDesc) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errDesc = errDesc;
	}


	public HTBaseException(String errCode,String errMsg,String errDesc,String errMsgKey)
	{
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errDesc = errDesc;
		this.errMsgKey = errMsgKey;
		
	}
	public HTBaseException(String errCode, String errMsg,String errDesc,String errMsgKey,Throwable t) {
		super(t);
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errDesc = errDesc;
		this.errMsgKey = errMsgKey;
	}
	public HTBaseException(String errCode, String errMsg,String errDesc,Throwable t) {
		super(t);
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errDesc = errDesc;
	}
	public HTBaseException(String errCode, String errMsg, Throwable t) {
		super(t);
		this.errCode = errCode;
		this.errMsg = errMsg;
	}

	public HTBaseException(String errCode, Throwable t) {
		super(t);
		this.errCode = errCode;
	}

	public HTBaseException(Throwable t) {
		super(t);
	}

	
	/**
	 * return errCode
	 * @return errCode 
	*/ 
	public String getErrCode() {
		return errCode;
	}

	/**
	 * @param errCode
	 * errCode
	 */ 
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	/**
	 * return errMsg
	 * @return errMsg 
	*/ 
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * @param errMsg
	 * errMsg
	 */ 
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * return errDesc
	 * @return errDesc 
	*/ 
	public String getErrDesc() {
		return errDesc;
	}

	/**
	 * @param errDesc
	 * errDesc
	 */ 
	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	/**
	 * return errMsgKey
	 * @return errMsgKey 
	*/ 
	public String getErrMsgKey() {
		return errMsgKey;
	}

	/**
	 * @param errMsgKey
	 * errMsgKey
	 */ 
	public void setErrMsgKey(String errMsgKey) {
		this.errMsgKey = errMsgKey;
	}

	/**
	 * return preException
	 * @return preException 
	*/ 
	public Throwable getPreException() {
		return preException;
	}

	/**
	 * @param throwable
	 * preException
	 */ 
	public void setPreException(Throwable throwable) {
		this.preException = throwable;
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// A null errMsg or errDesc is skipped along with its trailing space; errMsg "Timeout",
		// errDesc null and errCode "0404" give "Timeout " then the fixed label and "[0404]".
		if( errMsg != null )
		{
		    sb.append( errMsg );
		    sb.append( " " );
		}
		
		if( errDesc != null )
		{
			sb.append( errDesc );
			sb.append( " " );
		}
		// Fixed label, written as Unicode escapes, that comes before the bracketed code.
		sb.append( "\u9519\u8bef\u4ee3\u7801\uff1a" );
		sb.append( "[" );
		// A null errCode is appended as the text null, giving "[null]".
		sb.append( errCode );
		sb.append( "]" );
		return sb.toString();
	}



}

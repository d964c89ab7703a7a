/*
 * Checked exception for communication failures that forwards each constructor's arguments to the
 * matching HTBaseException constructor. The no-argument and single-String forms both store their
 * text as errCode, not errMsg, because the one-String base constructor sets only errCode.
 */
package com.zenroro.lib.framework.exception;

public class CommException extends HTBaseException {

	private static final long serialVersionUID = 1L;


    public CommException()
    {
    	super("There is a communication exception in Communication.");
    }

	public CommException(String errCode) {
		super(errCode);
	}

	public CommException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}

	public CommException(String errCode, String errMsg, String errDesc) {
		super(errCode, errMsg, errDesc);
	}

	public CommException(Throwable t) {
		super(t);
	}

	public CommException(String errCode,Throwable t)
	{
		super(errCode,t);
	}

	public CommException(String errCode, String errMsg, Throwable t) {
		super(errCode,errMsg, t);
	}

	public CommException(String errCode, String errMsg, String errDesc, Throwable t) {
		super(errCode,errMsg, errDesc, t);
	}

}

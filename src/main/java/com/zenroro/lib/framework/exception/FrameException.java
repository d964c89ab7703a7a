/*
 * Checked exception for framework failures that forwards each constructor's arguments to the
 * matching HTBaseException constructor. The no-argument and single-String forms both store their
 * text as errCode, not errMsg, because the one-String base constructor sets only errCode.
 */
package com.zenroro.lib.framework.exception;

public class FrameException  extends HTBaseException{

	private static final long serialVersionUID = 1L;
    public FrameException()
    {
    	super("There is a framework exception .");
    }

	public FrameException(String errCode) {
		super(errCode);
	}

	public FrameException(String errCode, String errMsg) {
		super(errCode, errMsg);
	}

	public FrameException(String errCode, String errMsg, String errDesc) {
		super(errCode, errMsg, errDesc);
	}

	public FrameException(Throwable t) {
		super(t);
	}

	public FrameException(String errCode,Throwable t)
	{
		super(errCode,t);
	}

	public FrameException(String errCode, String errMsg, Throwable t) {
		super(errCode,errMsg, t);
	}

	public FrameException(String errCode, String errMsg, String errDesc, Throwable t) {
		super(errCode,errMsg, errDesc, t);
	}
}

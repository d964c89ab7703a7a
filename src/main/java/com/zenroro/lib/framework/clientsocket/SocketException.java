/*
 * Checked exception raised by ClientSocket for I/O failures. Each constructor but the no-argument
 * one passes its arguments unchanged to the HTBaseException constructor of the same shape, and the
 * one-String forms store their text as errCode, not errMsg.
 */
package com.zenroro.lib.framework.clientsocket;

import com.zenroro.lib.framework.exception.HTBaseException;

public class SocketException extends HTBaseException{

	private static final long serialVersionUID = 1L;

	public SocketException()
	{
		super("There is a communication exception in ClientSocket.");
	}

	public SocketException(String message) {
		super(message);
	}

	public SocketException(Throwable cause) {
		super(cause);
	}

	public SocketException(String errCode,String errMsg) {
		super(errCode, errMsg);
	}

	public SocketException(String errCode,String errMsg,String errDesc) {
		super(errCode, errMsg, errDesc);
	}

	public SocketException(String errCode,Throwable t) {
		super(errCode,t);
	}

	public SocketException(String errCode,String errMsg,Throwable t) {
		super(errCode,errMsg, t);
	}

	public SocketException(String errCode,String errMsg,String errDesc,Throwable t) {
		super(errCode,errMsg, errDesc, t);
	}	
}

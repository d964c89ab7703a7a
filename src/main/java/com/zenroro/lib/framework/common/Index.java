/*
 * Public offset and length pair, set by the constructor and freely changeable afterwards.
 */
package com.zenroro.lib.framework.common;

public class Index {
	public int offset;
	public int len;
	
	public Index(int offset,int len)
	{
		this.offset = offset;
		this.len    = len;
	}
	

}

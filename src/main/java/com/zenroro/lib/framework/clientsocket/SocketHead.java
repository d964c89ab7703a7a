/*
 * Mutable holder for a single int length, with no checks on its value.
 */
package com.zenroro.lib.framework.clientsocket;

public class SocketHead {
    private int length;
    public void setLength(int Length)
    {
    	this.length = Length;
    }
    public int getLength()
    {
    	return this.length;
    }
}

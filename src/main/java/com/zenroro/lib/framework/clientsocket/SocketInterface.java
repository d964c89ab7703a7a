/*
 * Contract implemented by ClientSocket: open and close a connection, send ints, strings and byte
 * arrays, read ints or fixed-length byte blocks, and track a free or busy flag through isFree and
 * setInUse.
 */
package com.zenroro.lib.framework.clientsocket;

public interface SocketInterface {
		   public String getName();
           public void setName(String Name);
    	   public void open() throws SocketException;
    	   public void write(int src) throws SocketException ;
    	   public void write(String src) throws SocketException;
    	   public void write(byte[] src) throws SocketException;
    	   public int readint() throws SocketException ;
    	   public byte[] read(int len) throws SocketException ;
    	   public void close() throws SocketException ;
    	   public boolean isFree();
    	   public void setInUse(boolean flag);
}

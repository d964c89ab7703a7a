/*
 * Wraps one TCP connection to a fixed host and port, opened in the constructor, and offers int,
 * string and byte writes plus int and fixed-length byte reads. Each read or write marks the object
 * BUSY before it starts; after construction only close and setInUse change status back, so a
 * caller tracking availability must reset it after use. Each IOException is printed and rethrown
 * wrapped in SocketException.
 */
package com.zenroro.lib.framework.clientsocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ClientSocket implements  SocketInterface{
	public static String IDName="ClientSocket";
	
	/**
	 * FREE is false and BUSY is true, so setInUse(true) marks the socket busy.
	 */
	public static boolean FREE = false;
	public static boolean BUSY = true;
	
	Socket s;
	InputStream in = null;
	OutputStream out = null;
	DataInputStream Input = null;
	DataOutputStream Output = null;
	SocketInterface instance = null;
	String hostIP;
	int    hostPort;
	int    timeout;
	String Name;
	byte[] buffer;
	boolean status;
    public ClientSocket(String p_hostIP,int p_hostPort,int p_timeout) throws SocketException
    {
		hostIP   = p_hostIP;
	    hostPort = p_hostPort;
	    timeout = p_timeout;
	    this.Name = IDName;
	    // If open throws, the constructor fails and no object is returned.
	    open();
	    this.status = FREE;
    }
    public String getName() 

    { 
	   return Name; 
	}
    
    public void setName(String Name)

    { 
       this.Name = Name; 
    }
	public void open() throws SocketException
     {
      	try
        {
			s = new Socket(hostIP, hostPort);
			// A zero timeout makes reads block without limit; otherwise a read waiting longer than
			// timeout milliseconds fails as a SocketException.
			s.setSoTimeout(timeout);
			in  = s.getInputStream();
			out = s.getOutputStream();
			Output = new DataOutputStream(out);
			Input = new DataInputStream(in);
        }catch(IOException e) {
        	System.out.println("Socket Error:["+e+"] in open()");
        	throw new SocketException(e);
        }
       
     }
	public void write(int src) throws SocketException
	{
		this.status = BUSY;
		try {
			// writeInt sends four bytes, high byte first; 258 goes out as 00 00 01 02.
			Output.writeInt(src);
			Output.flush();
		}catch(IOException e)
		{
			System.out.println("Socket Error:["+e+"]in write(int)");
			throw new SocketException(e);			
		}
	}   
	
	public void write(String src) throws SocketException
	{
		this.status = BUSY;
		try {
			// writeBytes keeps only the low eight bits of each char and sends no length prefix.
			Output.writeBytes(src);
		    Output.flush();
		}catch(IOException e)
		{
			System.out.println("Socket Error["+e+"]in write(String)");
			throw new SocketException(e);
		}
	}
	public void write(byte[] src) throws SocketException
	{
		
		int iLen = src.length;
		this.status = BUSY;
		// An empty array sends nothing but still marks the socket BUSY.
		if (iLen > 0)
		{
			try
			{
			   out.write(src);
			    out.flush();
			}catch(IOException e)
			{			
				System.out.println("Socket Error:["+e+"]in write(byte[])");
				throw new SocketException(e);			
			}
    	}
		
	}	
	
	public int readint() throws SocketException
	{
		this.status = BUSY;
		try {
			// Blocks until four bytes arrive; an early end of stream is wrapped like any other
			// IOException.
			return Input.readInt();
		}catch(IOException e)
		{
		   System.out.println("Socket Error:["+e+"]in readint()");
		   throw new SocketException(e);
 		}
	}
	
	public byte[] read(int len) throws SocketException
	{
		int iSize =0;
		
		int iRead;
		buffer = new byte[len];
		this.status = BUSY;
		
			// keep reading until exactly len bytes have arrived
			while( iSize <len )
			{
				try{
				// Each pass asks only for the bytes still missing: with len 10 and 4 received, it
				// reads at offset 4 for at most 6. A len of 0 returns an empty array without
				// reading.
				iRead =in.read(buffer,iSize,len-iSize);
			    // -1 means the peer closed the stream before len bytes arrived.
			    if ( iRead == -1)
			    {
			       System.out.println("Socket Error in read(int)");
				   throw new SocketException("GD0008");
			    }    
				iSize += iRead;
				}catch(IOException e)
				{
					System.out.println("Socket Error:["+e+"]in read(int)");
					throw new SocketException(e);
				}
           }

			return buffer;	
	}	
	
	public void close() throws SocketException
	{
		try
		{
		   // If any close here throws, the later ones are skipped and status is left unchanged.
		   out.close();
		   in.close();
		   Output.close();
		   Input.close();
		   s.close();
		   this.status = FREE;
		}catch(IOException e)
		{
		  System.out.println("Socket Error:["+e+"]in close()");
		  throw new SocketException(e);
		}	
	}
	
	public boolean isFree()
	{
		return ( status==FREE);
	}
	public void setInUse(boolean flag)
	{
		this.status = flag;
	}
	
}

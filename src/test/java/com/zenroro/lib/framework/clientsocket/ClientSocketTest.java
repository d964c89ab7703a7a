/*
 * Runs ClientSocket against a one-shot server thread on a free loopback port. It writes an int and
 * a string, reads the reply, then tries to read past what the server sent. A second test checks
 * that a port with nothing listening makes the constructor throw a SocketException.
 */
package com.zenroro.lib.framework.clientsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** ClientSocket against a server on 127.0.0.1. */
public class ClientSocketTest {

	@Test
	public void sendsAndReceivesThroughLocalServer() throws Exception {
		final ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				// The int arrives as four big-endian bytes, and the text as exactly five bytes.
				int n = in.readInt();
				byte[] text = new byte[5];
				in.readFully(text);
				out.writeInt(n + 1);
				out.write(new String(text, "ISO-8859-1").toUpperCase().getBytes("ISO-8859-1"));
				out.write(new byte[] { 9, 9 }); // then hangs up before the 4 bytes asked for next
				out.flush();
			} catch (Exception ignore) {
			}
		});
		peer.start();

		ClientSocket client = new ClientSocket("127.0.0.1", server.getLocalPort(), 5000);
		assertTrue(client.isFree());
		// The peer reads a four-byte int and then five bytes, so these two writes must come in
		// this order.
		client.write(41);
		client.write("hello");
		assertEquals(42, client.readint());
		assertEquals("HELLO", new String(client.read(5), "ISO-8859-1"));
		// Not free after use while connected; close makes it free again.
		assertFalse(client.isFree());
		try {
			// Only two bytes remain before the server hangs up, so a four-byte read fails with
			// GD0008.
			client.read(4);
			fail();
		} catch (SocketException e) {
			assertEquals("GD0008", e.getErrCode());
		}
		client.close();
		assertTrue(client.isFree());
		peer.join(5000);
		server.close();
	}

	@Test
	public void refusedConnectionIsSocketException() throws Exception {
		// Binding and then closing yields a port with nothing listening, so the connection is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		try {
			new ClientSocket("127.0.0.1", port, 1000);
			fail();
		} catch (SocketException e) {
			assertTrue(e.getCause() instanceof ConnectException);
		}
	}
}

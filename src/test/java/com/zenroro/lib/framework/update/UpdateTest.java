/*
 * Parses a version XML into UpdataInfo's four fields. It then downloads a package from a local
 * HttpServer through DownLoadManager and checks the saved file's bytes and the progress dialog's
 * maximum and final progress. It also checks the exception raised for a missing file.
 */
package com.zenroro.lib.framework.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.ProgressDialog;


import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version XML and the package download that FirstLaunchActivity's update check rests on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void parsesVersionXml() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n <version>2.1.0</version>\n <type>list</type>\n"
				+ " <devlist>D1,D2</devlist>\n <url>http://127.0.0.1/SPTVoice.apk</url>\n</info>";
		UpdataInfo info = UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("2.1.0", info.getVersion());
		assertEquals("list", info.getType());
		assertEquals("D1,D2", info.getDevlist());
		assertEquals("http://127.0.0.1/SPTVoice.apk", info.getUrl());
	}

	@Test
	public void downloadsPackageWithProgress() throws Exception {
		final byte[] apk = new byte[10000];
		// Bytes 0 to 255 repeat, so a reordered or dropped chunk changes the file.
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/SPTVoice.apk", ex -> {
			// The content length is sent, and the dialog's maximum must equal it.
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(apk);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ProgressDialog pd = new ProgressDialog(RuntimeEnvironment.getApplication());
			File file = DownLoadManager.getFileFromServer(base + "/SPTVoice.apk", "2.1.0", pd);
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			assertEquals(apk.length, pd.getMax());
			assertEquals(apk.length, pd.getProgress());
			try {
				// No context matches this path, so the server answers 404 and the download throws
				// with that status in its message.
				DownLoadManager.getFileFromServer(base + "/missing.apk", "2.1.0", pd);
				fail();
			} catch (Exception e) {
				assertEquals("服务器应答 404", e.getMessage());
			}
		} finally {
			// Stops at once, even when an assertion has failed.
			server.stop(0);
		}
	}
}

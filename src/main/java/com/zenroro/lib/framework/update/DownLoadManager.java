/*
 * Streams one HTTP download into a file under external storage that is named after the version. It
 * reports the running byte count to a ProgressDialog as it goes. Both streams are closed even when
 * a read or write throws, and the connection is disconnected on every path.
 */
package com.zenroro.lib.framework.update;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到外部存储
 */
public class DownLoadManager {

	/**
	 * 下载 url 指向的安装包，保存为外部存储根目录下的 update_版本号.apk，下载中更新进度条
	 * @return 下载好的文件
	 * @throws Exception 连接失败、服务器应答不是 200 或写文件失败
	 */
	public static File getFileFromServer(String url, String version, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		try {
			int respCode = conn.getResponseCode();
			if (respCode != HttpURLConnection.HTTP_OK) {
				throw new Exception("服务器应答 " + respCode);
			}
			// 总大小未知时为 -1
			pd.setMax(conn.getContentLength());
			// FileOutputStream opens without append, so an earlier file with the same version name
			// is overwritten.
			File file = new File(Environment.getExternalStorageDirectory(), "update_" + version + ".apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// Progress is the running byte count. With max set to the content length, a
					// 65536-byte body ends at 65536 of 65536.
					pd.setProgress(total);
				}
			} finally {
				fos.close();
				is.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}

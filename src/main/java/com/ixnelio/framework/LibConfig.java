/*
 * Holds process-wide static settings: a debug flag that Logger reads on every call, and a folder
 * name that is resolved under external storage each time a getter runs. AudioRecorderManager
 * copies the root path into a static constant when its class loads, so setCacheRootFolder must be
 * called before that class is first used.
 */
package com.ixnelio.framework;

import android.os.Environment;

import java.io.File;

/**
 * 框架全局配置：调试开关与缓存根目录
 */
public class LibConfig {
	private static boolean debug = false;
	// 缓存根目录名，相对于外部存储根目录
	private static String cacheRootFolder = "";

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean getDebug() {
		return debug;
	}

	public static void setCacheRootFolder(String folder) {
		cacheRootFolder = folder;
	}

	/**
	 * 外部存储下的缓存根目录的绝对路径，以"/"结尾
	 */
	public static String getCacheRootFolder() {
		File root = new File(Environment.getExternalStorageDirectory(), cacheRootFolder);
		return root.getAbsolutePath() + "/";
	}

	/**
	 * 图片缓存目录（根目录下的 image/），不存在时创建
	 */
	public static String getCacheImagePath() {
		// mkdirs also creates any missing parent folders, and it does nothing when image/ already
		// exists.
		File dir = new File(getCacheRootFolder(), "image");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}

/*
 * A thin wrapper over android.util.Log that checks LibConfig.getDebug on every call, so switching
 * debug at runtime takes effect at once.
 */
package com.ixnelio.framework.log;

import android.util.Log;

import com.ixnelio.framework.LibConfig;

/**
 * 日志：d/i/v 只在 LibConfig 调试状态下输出，e 总是输出
 */
public class Logger {

	public static void d(String tag, String msg) {
		if (LibConfig.getDebug()) {
			// String.valueOf turns a null message into "null" instead of passing null to Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (LibConfig.getDebug()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (LibConfig.getDebug()) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}

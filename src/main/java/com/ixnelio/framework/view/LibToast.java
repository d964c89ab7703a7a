/*
 * Shows short Toasts with either a given Context or the application instance from LibApplication.
 * The application instance must already exist for the overloads that take no Context.
 */
package com.ixnelio.framework.view;

import android.content.Context;
import android.widget.Toast;

import com.ixnelio.framework.LibApplication;

/**
 * 短提示；不带 Context 的方法使用 LibApplication 实例
 */
public class LibToast {

	public static void show(String msg) {
		show(LibApplication.getInstance(), msg);
	}

	public static void show(int resId) {
		show(LibApplication.getInstance(), resId);
	}

	public static void show(Context context, String msg) {
		// Toast.makeText needs a thread with a Looper, so call these from the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}

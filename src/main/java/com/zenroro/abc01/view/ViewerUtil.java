/*
 * Creates a progress dialog that the user cannot dismiss, with the given message; it is only
 * configured here and the caller must call show().
 */
package com.zenroro.abc01.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ViewerUtil{

	/**
	 * 初始化进度对话框
	 * 
	 * @param context 上下文环境
	 * @param message 进度框将要显示的信息
	 * @return 初始化后的进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Consumes every key event, Back included, so keys cannot cancel the dialog.
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				return true;
			}
		});
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}

/*
 * A Dialog that posts its own dismissal on the window's decor view DURATION ms after show. onStop
 * removes that pending Runnable, so a dialog that is closed early does not get a leftover
 * callback.
 */
package com.zenroro.abc01.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 像 Toast 一样显示一会儿就自己关闭的对话框（如“录音时间太短”），调用者不必 dismiss
 */
public class ToastDialog extends Dialog {

	/** 显示时长，同 Toast.LENGTH_SHORT */
	private static final long DURATION = 2000;

	private final Runnable mDismiss = new Runnable() {
		@Override
		public void run() {
			// The check stops a second dismiss on a dialog that was already closed some other way.
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public ToastDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
		getWindow().getDecorView().postDelayed(mDismiss, DURATION);
	}

	@Override
	protected void onStop() {
		getWindow().getDecorView().removeCallbacks(mDismiss);
		super.onStop();
	}
}

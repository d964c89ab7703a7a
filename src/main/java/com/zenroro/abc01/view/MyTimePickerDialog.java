/*
 * A time picker that passes the caller's listener, starting time and 24-hour flag straight to
 * TimePickerDialog and overrides onStop with an empty body, so the parent's stop handling never
 * runs.
 */
package com.zenroro.abc01.view;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 只回调一次的时间选择框
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}

	/**
	 * 不调用父类 onStop：某些系统版本在关闭时会再回调一次所选时间
	 */
	@Override
	protected void onStop() {
	}
}

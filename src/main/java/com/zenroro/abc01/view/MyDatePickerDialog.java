/*
 * A date picker that passes the caller's listener and starting date straight to DatePickerDialog
 * and overrides onStop with an empty body, so the parent's stop handling never runs.
 */
package com.zenroro.abc01.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 只回调一次的日期选择框
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	/**
	 * 不调用父类 onStop：某些系统版本在关闭时会再回调一次所选日期
	 */
	@Override
	protected void onStop() {
	}
}

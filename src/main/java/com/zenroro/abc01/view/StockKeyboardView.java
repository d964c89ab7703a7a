/*
 * A KeyboardView that only forwards the two AttributeSet constructors. It can therefore be
 * inflated from layout XML, but it cannot be built from code with a Context alone.
 */
package com.zenroro.abc01.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * 数字密码键盘的视图, 按键由 utils.DefineKeyboardUtil 设置
 */
public class StockKeyboardView extends KeyboardView {

	public StockKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * Drives a custom digit keyboard for a password EditText. The constructor loads the keyboard
 * layout, remembers which keys carry digit codes and attaches a listener. randomNumKey later
 * rewrites those keys' labels and codes. The listener types whatever code a key now has into the
 * field, deletes on the delete key and hides the view on cancel.
 */
package com.zenroro.abc01.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.view.StockKeyboardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 密码数字键盘 (R.xml.symbols): 数字键按服务器给的顺序排列, 按键输入到密码框
 */
public class DefineKeyboardUtil {

	private EditText mEditText;
	private StockKeyboardView mKeyboardView;
	private Keyboard mKeyboard;
	/** 键盘上的数字键, 按布局顺序 (从左到右, 从上到下) */
	private List<Key> mNumKeys = new ArrayList<Key>();

	public DefineKeyboardUtil(Context context, EditText editText, StockKeyboardView keyboardView) {
		mEditText = editText;
		mKeyboardView = keyboardView;
		mKeyboard = new Keyboard(context, R.xml.symbols);
		for (Key key : mKeyboard.getKeys()) {
			// Only keys whose first code is '0' to '9' are collected; delete, cancel and other
			// keys keep their codes.
			if (key.codes[0] >= '0' && key.codes[0] <= '9') {
				mNumKeys.add(key);
			}
		}
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setEnabled(true);
		// 密码键盘不显示按键放大预览
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(mListener);
	}

	/**
	 * 按 order (如 "3816092547") 给数字键排数字: 第 i 个数字键显示并输入 order 的第 i 个数字.
	 * order 为空或不够长时随机排列.
	 */
	public void randomNumKey(String order) {
		// A null order, or one shorter than the number of digit keys, is replaced by a shuffled 0
		// to 9 string.
		if (order == null || order.length() < mNumKeys.size()) {
			List<Character> digits = new ArrayList<Character>();
			for (char c = '0'; c <= '9'; c++) {
				digits.add(c);
			}
			Collections.shuffle(digits);
			StringBuilder sb = new StringBuilder();
			for (Character c : digits) {
				sb.append(c);
			}
			order = sb.toString();
		}
		for (int i = 0; i < mNumKeys.size(); i++) {
			Key key = mNumKeys.get(i);
			// Characters beyond the number of digit keys are ignored.
			char c = order.charAt(i);
			key.label = String.valueOf(c);
			// The code is replaced along with the label, so onKey receives the digit shown rather
			// than the one in the layout file.
			key.codes = new int[] { c };
		}
		// Redraws every key with its new label.
		mKeyboardView.invalidateAllKeys();
	}

	public void showKeyboard() {
		mKeyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
	}

	public boolean isShowKeyboard() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	private OnKeyboardActionListener mListener = new OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = mEditText.getText();
			// Selection is -1 when the field has no cursor; clamping it to 0 sends input to the
			// start.
			int start = Math.max(mEditText.getSelectionStart(), 0);
			int end = Math.max(mEditText.getSelectionEnd(), 0);
			if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				// 完成
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// With a selection, delete removes it. With a plain cursor it removes the
				// character before the cursor, and at position 0 it does nothing.
				if (start != end) {
					editable.delete(Math.min(start, end), Math.max(start, end));
				} else if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else {
				// Any other code replaces the selection, or is inserted at the cursor when start
				// equals end: text 12 with the cursor at 1 and key 5 gives 152.
				editable.replace(Math.min(start, end), Math.max(start, end),
						Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}

/*
 * Builds the keypad as PhoneVerifyActivity uses it, an EditText above a StockKeyboardView in a
 * plain activity, and drives it with real touch events at key centres. DefineKeyboardUtil shows
 * and hides the keypad, lays out the digit keys in the order passed to randomNumKey, and writes
 * tapped digits into the box. Without an order, the digits are shuffled but all ten remain.
 */
package com.zenroro.abc01.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard.Key;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenroro.abc01.view.StockKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bank password keypad of PhoneVerifyActivity: keys in the server's order, typing, delete, done. */
@RunWith(RobolectricTestRunner.class)
public class DefineKeyboardUtilTest {

	/**
	 * Set at the start of the test; every helper below reads its keys from it.
	 */
	private StockKeyboardView view;

	/**
	 * Key coordinates are relative to the keyboard area, so the view's padding is added to hit the
	 * key's centre. Idling the looper lets any posted key handling finish before the next
	 * assertion.
	 */
	private void tap(Key key) {
		float x = view.getPaddingLeft() + key.x + key.width / 2f;
		float y = view.getPaddingTop() + key.y + key.height / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps keyboard order, so index i is the i-th digit key.
	 */
	private List<Key> digitKeys() {
		List<Key> keys = new ArrayList<Key>();
		for (Key key : view.getKeyboard().getKeys()) {
			if (key.codes[0] >= '0' && key.codes[0] <= '9') {
				keys.add(key);
			}
		}
		return keys;
	}

	/**
	 * A key with no label compares as the text null and never matches; if no key matches, the test
	 * fails naming the label.
	 */
	private Key keyLabelled(String label) {
		for (Key key : view.getKeyboard().getKeys()) {
			if (label.equals(String.valueOf(key.label))) {
				return key;
			}
		}
		throw new AssertionError(label);
	}

	@Test
	public void typesDigitsInServerOrderDeletesAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText pwd = new EditText(activity);
		view = new StockKeyboardView(activity, null);
		root.addView(pwd);
		root.addView(view);
		activity.setContentView(root);

		DefineKeyboardUtil util = new DefineKeyboardUtil(activity, pwd, view);
		util.hideKeyboard();
		assertFalse(util.isShowKeyboard());
		util.showKeyboard();
		assertTrue(util.isShowKeyboard());
		shadowOf(Looper.getMainLooper()).idle();

		String order = "3816092547";
		// The digit keys take the order's digits in turn: key 0 is 3 and key 9 is 7.
		util.randomNumKey(order);
		List<Key> digits = digitKeys();
		assertEquals("3", digits.get(0).label.toString());
		assertEquals("7", digits.get(9).label.toString());

		// Keys 0, 1 and 9 carry 3, 8 and 7, which gives 387.
		tap(digits.get(0));
		tap(digits.get(1));
		tap(digits.get(9));
		assertEquals("387", pwd.getText().toString());
		// Delete drops the 7, and key 4 carries the order's fifth digit, 0, which gives 380.
		tap(keyLabelled("删除"));
		tap(digits.get(4));
		assertEquals("380", pwd.getText().toString());
		// PhoneVerifyActivity sends each digit as its index in the order: the keys' positions
		assertEquals(4, order.indexOf('0'));

		tap(keyLabelled("完成"));
		assertFalse(util.isShowKeyboard());

		// no order from the server: still all ten digits, shuffled
		util.randomNumKey(null);
		// Sorting the ten labels checks that they are a permutation of the digits, whatever the
		// shuffle was.
		char[] labels = new char[10];
		for (int i = 0; i < 10; i++) {
			labels[i] = digitKeys().get(i).label.charAt(0);
		}
		Arrays.sort(labels);
		assertEquals("0123456789", new String(labels));
	}
}

/*
 * Static steps shared by the register and retrieve tests. typeOnKeyboard touches the password
 * field to bring up StockKeyboardView. For each digit it then finds the key whose label matches
 * and taps its centre, so it works whatever order the keys were shuffled into. touch sends a down
 * and up pair and then runs idle, so work the touch posted has run before the next step.
 */
package com.zenroro.abc01.ui.register;

import static com.zenroro.abc01.ui.Steps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard.Key;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.view.StockKeyboardView;

/** Test helper for the card, retrieval and PIN screens: fills and taps the forms, types on the shuffled keyboard. */
public class Screens {

	public static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		// performClick returns false when no click listener is set, so tapping a button that isn't
		// wired fails here.
		assertTrue(a.findViewById(id).performClick());
	}

	/** The error a form set on a field. */
	public static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/** Touches the password field (which brings up the shuffled keyboard) and taps the digits' keys. */
	public static void typeOnKeyboard(PhoneVerifyActivity a, String digits) {
		touch(a.findViewById(R.id.et_nonghang_pwd), 1, 1);
		StockKeyboardView keyboard = (StockKeyboardView) a.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		for (char c : digits.toCharArray()) {
			for (Key key : keyboard.getKeyboard().getKeys()) {
				// A key without a label gives "null" from String.valueOf, so it never matches a
				// digit and throws nothing.
				if (String.valueOf(c).equals(String.valueOf(key.label))) {
					// Key coordinates are measured inside the padding. A key at x 0 and 100 wide
					// in a view with left padding 10 is tapped at x 60.
					touch(keyboard, keyboard.getPaddingLeft() + key.x + key.width / 2f,
							keyboard.getPaddingTop() + key.y + key.height / 2f);
				}
			}
		}
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs posted work before the next tap, so the screen sees each digit in order.
		idle();
	}
}

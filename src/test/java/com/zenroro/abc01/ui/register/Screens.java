package com.zenroro.abc01.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard.Key;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.view.StockKeyboardView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper for the card, retrieval and PIN screens: waits for tasks, follows screens, types. */
public class Screens {

	/** Runs the main looper until cond holds (the AsyncTasks' server calls run on real threads). */
	public static void until(BooleanSupplier cond) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the activity's next started screen, checks its class and opens it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** Waits for an alert dialog other than the progress dialogs (a ProgressDialog is an AlertDialog). */
	public static AlertDialog dialog() {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click to its listener through the main looper. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Touches the password field (which brings up the shuffled keyboard) and taps the digits' keys. */
	public static void typeOnKeyboard(PhoneVerifyActivity a, String digits) {
		touch(a.findViewById(R.id.et_nonghang_pwd), 1, 1);
		StockKeyboardView keyboard = (StockKeyboardView) a.findViewById(R.id.keyboard_view);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		for (char c : digits.toCharArray()) {
			for (Key key : keyboard.getKeyboard().getKeys()) {
				if (String.valueOf(c).equals(String.valueOf(key.label))) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}

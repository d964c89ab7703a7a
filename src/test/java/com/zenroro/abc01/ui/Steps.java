/*
 * Helpers the Robolectric screen tests share for driving the paused main looper. waitFor polls a
 * condition and drains due main-thread tasks between checks. started, follow and dialog are built
 * on waitFor to wait for the next launched screen or for an alert that is not a progress dialog.
 * press clicks a dialog button and then drains the looper so the queued click reaches its
 * listener. All state lives in Robolectric's shadows, so callers run on the test thread under the
 * Robolectric runner.
 */
package com.zenroro.abc01.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests share: waiting for async work while the main looper runs, following started screens, dialogs. */
public final class Steps {
	private Steps() {
	}

	/** Runs the main looper's due tasks (paused looper mode). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds (AsyncTasks' server calls run on real threads); fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is taken before the first idle, so the 10 s budget covers the tasks idle
		// runs as well as the polling.
		long end = System.currentTimeMillis() + 10000;
		// Idling once before the first check lets tasks the caller already queued, such as a
		// click, settle. A condition they satisfy then returns without any sleep.
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// Sleeping yields to the real background threads, and the next idle runs whatever
				// they posted back to the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** Waits for the activity's next started screen and returns its intent. */
	public static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it popped. getNextStartedActivity
		// removes it from the queue, so a second call after the wait would return the following
		// intent or null.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity's next started screen, checks its class and opens it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = started(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Waits for an alert dialog other than the progress dialogs (a ProgressDialog is an AlertDialog). */
	public static AlertDialog dialog() {
		// The latest dialog is read afresh on each poll. While a progress dialog is the newest,
		// the wait continues until an alert replaces it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click to its listener through the main looper. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}
}

/*
 * Static helpers shared by the UI tests. newUser registers a fresh user with StubServer and
 * installs it locally the way sign-in does, and drain flushes queued AsyncTasks. Each pick method
 * answers whatever dialog the screen showed last, so it must be called right after the click that
 * opens that dialog.
 */
package com.zenroro.abc01.ui;

import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.ixnelio.framework.kit.PreferenceKit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/** Test helpers for the expected-payment and search screens: a signed-in user and dialog picks. */
final class ExpectScreens {

	/** A new user on the server stand-in, stored the way sign-in stores it. */
	static String newUser() throws Exception {
		// The server has to be running before the ServiceManager calls below reach it.
		StubServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		// The random suffix keeps this user apart from users that other tests create on the same
		// server.
		String user = "700-" + UUID.randomUUID();
		assertTrue(ServiceManager.updateUserInfo(user, "小李", "", "", "", "", "", "", "", "").isSuccess());
		PreferenceKit.putString(app, "local_user_id", user);
		// The user is read back from the server after the update, so the cached user holds what
		// the server stored.
		UserCenter.setUserInfo(app, ServiceManager.getUserInfo(user));
		return user;
	}

	/** Waits until every AsyncTask started so far has finished, onPostExecute included. */
	static void drain() {
		final boolean[] done = { false };
		// execute runs AsyncTasks one at a time in submission order. This empty task therefore
		// starts only after every earlier task, and its onPostExecute is posted after theirs. A
		// task that an earlier task starts from its own onPostExecute queues behind this one and
		// is not covered.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		waitFor(() -> done[0]);
	}

	/**
	 * parent must be an Activity or a View, or the cast fails; an id that is not found gives a
	 * null view and a NullPointerException.
	 */
	static String text(Object parent, int id) {
		TextView v = parent instanceof Activity ? (TextView) ((Activity) parent).findViewById(id)
				: (TextView) ((android.view.View) parent).findViewById(id);
		return v.getText().toString();
	}

	/** Picks the row with this text in the latest list dialog (setItems / setAdapter). */
	static void pickItem(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Adapter a = shadowOf(d).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are matched by their toString and the first match wins; if nothing matches, an
			// AssertionError names the missing item.
			if (name.equals(a.getItem(i).toString())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	/** Picks an account in the latest list_dialog. */
	static void pickAccount(String name) {
		ListView lv = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_lv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items are cast to AccountList.Account and compared by account name; the
			// click goes through the list's own listener, with position and id both i.
			if (name.equals(((AccountList.Account) lv.getAdapter().getItem(i)).getAccount_name())) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no account " + name);
	}

	/** Ticks these labels in the latest multi-choice dialog and confirms. */
	static void pickLabels(String... names) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (String name : names) {
			// Every index whose label equals a given name is clicked, and a name with no match is
			// passed over without error.
			for (int i = 0; i < items.length; i++) {
				if (name.equals(items[i].toString())) {
					shadowOf(d).clickOnItem(i);
				}
			}
		}
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/** Sets the latest date picker (month 1-12) and confirms. */
	static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months 0-11, so a month of 3 given here becomes 2.
		d.updateDate(year, month - 1, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}
}

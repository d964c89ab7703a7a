/*
 * Sets up and drives the account-book form in Robolectric tests. newUser empties the static
 * picture lists and the Media provider's rows, registers Media, starts the stub server and stores
 * a random user id both as the "local_user_id" preference and through UserCenter. The other
 * helpers are steps a test calls after building the form. loaded polls private fields through
 * reflection until the form's data has arrived. The pick helpers tap a row and answer the newest
 * AlertDialog, and takePhoto and pickFromAlbum drive the picture tile. Media.rows is static and
 * shared, so pickFromAlbum sets it before the album screen queries it.
 */
package com.zenroro.abc01.ui.account;

import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the account-book tests share: a fresh user on the stand-in, waiting, taps on the form. */
final class Screens {
	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Screens() {
	}

	/**
	 * Starts the stand-in and signs in a new user (both ways the screens read it); returns its id.
	 * The picture lists are static and only emptied when a form is destroyed, so they start empty.
	 */
	static String newUser() {
		clearPictures();
		// Media.query loops over rows, so rows must never be null; an empty array gives an empty
		// cursor and drops any album left by an earlier test.
		Media.rows = new Object[0][];
		// "media" is the authority of MediaStore content URIs, so the app's MediaStore queries and
		// calls reach this provider instead of a real media store.
		Robolectric.buildContentProvider(Media.class).create("media");
		StubServer.ensureStarted();
		Context ctx = RuntimeEnvironment.getApplication();
		// A random suffix gives each test a user of its own, so records stored under earlier ids
		// on the shared server don't show up.
		String id = "acct-" + UUID.randomUUID();
		PreferenceKit.putString(ctx, "local_user_id", id);
		UserInfo user = new UserInfo();
		user.setUserId(id);
		UserCenter.setUserInfo(ctx, user);
		return id;
	}

	/**
	 * The device's media store: the album's rows (_id, _data, bucket_id, bucket_display_name), and
	 * the scan that a camera request with a file address asks for (the app targets SDK 22), which
	 * answers with an address of that same file.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Each row must have exactly as many values as the caller's projection has columns, in the
		 * same order; MatrixCursor.addRow rejects a row of another length.
		 */
		static Object[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Selection, arguments and sort order are ignored, so every query returns all rows,
			// with the caller's projection as the column names.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; there is nothing to open.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The tests' forms are never destroyed: their pictures are dropped after each test. */
	static void clearPictures() {
		// Both static lists are cleared together, so a count or index from one test can't carry
		// into the next.
		Bimp.drr.clear();
		Bimp.bmp.clear();
	}

	/** Waits for the form's three lists (accounts, categories, labels) from the stand-in. */
	static void loaded(Activity a) {
		// All three fields must be non-null before the test goes on; a field still null after the
		// data arrives makes waitFor time out.
		waitFor(() -> field(a, "mDialogAdapter") != null && field(a, "zhichu") != null && field(a, "labelId") != null);
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField only sees fields declared in the activity's own runtime class, so a
			// field declared in a superclass ends in the AssertionError below.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test at once instead of leaving loaded to poll
			// until it times out.
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure rather than a shortened wait.
			throw new AssertionError(e);
		}
	}

	/** A small real JPEG. */
	static File jpeg(File file, int color) throws IOException {
		// The camera's output path may point into a folder that doesn't exist yet; mkdirs returns
		// false when the folder is already there, which is fine here.
		file.getParentFile().mkdirs();
		// A 40 by 30 image filled with one colour lets a test tell pictures apart by colour. JPEG
		// is lossy, so decoded pixels come out close to the colour, not exactly equal to it.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens a row's list (category, labels...) and taps item i of the dialog that shows. */
	static void pick(Activity activity, int rowId, int item) {
		click(activity, rowId);
		// The click has just opened this dialog, so it is the latest one; item is a position in
		// the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Ticks labels in the label dialog and confirms. */
	static void pickLabels(Activity activity, int... items) {
		click(activity, R.id.account_charge_biaoqian_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int i : items) {
			shadowOf(dialog).clickOnItem(i);
		}
		// The positive button is pressed only after all the ticks, so the dialog reports them
		// together.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps account number i in the account dialog that row rowId opens. */
	static void pickAccount(Activity activity, int rowId, int i) {
		click(activity, rowId);
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_lv);
		// The view is null, and position and id are both i, so the list's listener sees id i for
		// row i.
		list.performItemClick(null, i, i);
	}

	/** Picks a date (and 09:30) through the time row's two dialogs. */
	static void pickDate(Activity activity, int year, int month0, int day) {
		click(activity, R.id.account_charge_time_layout);
		// The time row opens a DatePickerDialog first; it is an AlertDialog, so the shadow returns
		// it as the latest. month0 counts from zero, so 0 means January.
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		date.updateDate(year, month0, day);
		press(date, AlertDialog.BUTTON_POSITIVE);
		// Confirming the date is what opens the time dialog, so the order matters: fetching the
		// latest dialog before the press would return the date dialog again.
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		time.updateTime(9, 30);
		press(time, AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps the add tile, chooses the camera and hands back a picture as the camera app would. */
	static File takePhoto(Activity activity, int color) throws IOException {
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.publish_pictures);
		// The add tile is always the last child of the picture row, after any pictures already
		// taken.
		row.getChildAt(row.getChildCount() - 1).performClick();
		// Item 0 is the camera; pickFromAlbum uses item 1 for the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The JPEG is written to the path the form put in EXTRA_OUTPUT, as a camera app would. It
		// is written before the result is delivered, because the form reads the file when it
		// handles the result.
		File file = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
		// A camera given EXTRA_OUTPUT returns no data, so the result intent is null.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		return file;
	}

	/** Picks one picture in the album screen (the device's media store holds file) and hands it back. */
	static void pickFromAlbum(Activity activity, File file) {
		// One row in the column order (_id, _data, bucket_id, bucket_display_name): id 1, the
		// file's absolute path, bucket "cam" named "Camera".
		Media.rows = new Object[][] { { 1, file.getAbsolutePath(), "cam", "Camera" } };
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.publish_pictures);
		row.getChildAt(row.getChildCount() - 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The album screen is built with the same intent the form started, so it sees the form's
		// extras.
		ChoosePicActivity choose = Robolectric.buildActivity(ChoosePicActivity.class, album).setup().get();
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 0, 0);
		choose.findViewById(R.id.banner_right_text_btn).performClick();
		// The album screen's result code and intent are forwarded to the form, as if the album
		// screen had returned.
		shadowOf(activity).receiveResult(album, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** A hold long enough for a take of one whole second (the take is counted in 0.2 s ticks). */
	static final long TAKE = 1600;

	/** Holds the voice button for ms milliseconds, sliding up by slide pixels before letting go. */
	static void holdVoice(Activity activity, long ms, float slide) {
		View button = activity.findViewById(R.id.voiceButton);
		long t = SystemClock.uptimeMillis();
		// Every event shares the down time t, so the button treats them as one gesture; x 10 and y
		// 600 are just a point inside the touch stream.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
		// This blocks the test thread for real time and does not advance Robolectric's clock; the
		// events carry t + ms as their time separately.
		sleep(ms);
		if (slide > 0) {
			// Sliding moves the touch upward by slide pixels, so slide 200 ends at y 400. The up
			// event then lands where the move left off.
			button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 10, 600 - slide, 0));
		}
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 600 - slide, 0));
	}

	static int menuBg() {
		// Resolves the resource to an ARGB value that can be compared with a view's background
		// colour.
		return RuntimeEnvironment.getApplication().getResources().getColor(R.color.menu_bg);
	}

	static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
}

/*
 * Drives the update check against the stub server and follows each step on the main looper, with
 * the served version set per test. A newer version raises a titled dialog. Its positive button
 * starts DownloadService, which posts the progress notification, saves the APK and starts an
 * install activity. The tests compare the saved file byte for byte with what the server serves,
 * and check the last progress text the notification showed.
 */
package com.ixnelio.framework.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.view.View;

import com.zenroro.abc01.R;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** AutoUpdate asks GetAppVersion (the app is 1.0); DownloadService fetches the APK with a notification. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// Runs AsyncTask work inline, so the version request finishes during idle() and its dialog
		// or toast is already there when the test looks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Clears the version this class set, so it does not carry into the next test.
		StubServer.setVersion(null);
	}

	@Test
	public void newerVersionIsDownloadedWithNotificationAndInstalled() throws Exception {
		StubServer.setVersion("1.1");
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The false flag leaves out the up-to-date toast. The toast test below passes true to get
		// it.
		new AutoUpdate(activity, false, R.drawable.ic_launcher, "ABC记账").check(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records startService, so the service is built by hand from the recorded
		// Intent and given a start command.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews content = shadowOf(nm).getNotification(0).contentView;
		assertEquals(R.layout.download_notification_layout, content.getLayoutId());

		Intent install = null;
		// The download runs off the main thread. This loop polls for up to 200 × 50 ms = 10 s,
		// idling the looper each round so the completion work posted there can start the install
		// activity.
		for (int i = 0; i < 200 && (install = shadowOf(app).getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk;
		// The expected bytes are fetched straight from the stub server's APK address, so the
		// comparison does not depend on a fixed file.
		try (InputStream in = new URL(ServiceManager.getServerAddress("update.apk.url", "")).openStream()) {
			apk = in.readAllBytes();
		}
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The saved name is the version followed by .apk, here 1.1.apk.
		assertEquals("1.1.apk", new File(install.getData().getPath()).getName());

		// the notification showed the title and the progress, then offers the install
		View shown = content.apply(app, null);
		assertEquals("ABC记账", ((TextView) shown.findViewById(R.id.name)).getText().toString());
		String progress = ((TextView) shown.findViewById(R.id.tv_progress)).getText().toString();
		// The text is the percentage followed by kilobytes of 64K. The last update is expected in
		// the nineties, for example "98% (63K/64K)".
		assertTrue(progress, progress.matches("9\\d% \\(6\\dK/64K\\)"));
		// The bar must agree with the first two characters of the text, for example 98.
		assertEquals(progress.substring(0, 2), "" + ((ProgressBar) shown.findViewById(R.id.progressbar)).getProgress());
		// Read again after the download: id 0 is the same notification, which now carries the
		// finished text.
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("下载完毕，点击安装", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
	}

	/** Neither the version the app has nor an empty version is offered. */
	@Test
	public void sameOrEmptyVersionShowsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Both the current version and an empty one must leave no dialog. The served value is the
		// assertion message, so a failure names the case.
		for (String served : new String[] { "1.0", "" }) {
			StubServer.setVersion(served);
			new AutoUpdate(activity, false, R.drawable.ic_launcher, "ABC记账").check(null);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(served, ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	/** With the toast asked for, the version the app has is told as the newest. */
	@Test
	public void sameVersionIsToldWhenToastAsked() throws Exception {
		StubServer.setVersion("1.0");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new AutoUpdate(activity, true, R.drawable.ic_launcher, "ABC记账").check(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}

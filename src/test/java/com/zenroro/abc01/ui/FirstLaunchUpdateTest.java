/*
 * Runs FirstLaunchActivity against the version StubServer serves and checks the update flow. A
 * newer version raises a dialog whose confirm button downloads the file and opens it for install.
 * An equal or empty version only sets the checked flag, and a failed download ends in a toast.
 * Each wait polls up to 200 rounds of 50 ms, about ten seconds, and idles the main looper every
 * round so results posted by background work get run.
 */
package com.zenroro.abc01.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** FirstLaunchActivity's check of update.server.url's version XML (the app is 1.0). */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchUpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// Storage is marked mounted so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// The served version is cleared so it does not carry into the next test.
		StubServer.setVersion(null);
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		StubServer.setVersion("1.1");
		FirstLaunchActivity activity = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		AlertDialog dialog = waitForUpdateDialog();
		assertEquals("检测到新版本：1.1,是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		ShadowActivity shadow = shadowOf(activity);
		Intent install = null;
		// getNextStartedActivity consumes the intent it returns, so the loop stops at the first
		// activity started.
		for (int i = 0; i < 200 && (install = shadow.getNextStartedActivity()) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = standInApk();
		// The file at the install intent's path must hold exactly the bytes served at
		// update.apk.url.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// ProgressDialog is itself an AlertDialog, so it is picked out by type and by message; its
		// final progress must equal the file's length in bytes.
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog
						&& "正在下载更新...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())))
				.findFirst().get();
		assertEquals(apk.length, pd.getProgress());
	}

	/** Neither the version the app has nor an empty version is offered. */
	@Test
	public void sameOrEmptyVersionShowsNothing() throws Exception {
		for (String served : new String[] { "1.0", "" }) {
			StubServer.setVersion(served);
			FirstLaunchActivity activity = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
			// No dialog appears in this case, so there is nothing to wait for on screen. Instead
			// the private isVersionChecked field is read by reflection, to know the check has run
			// before asserting that nothing was offered.
			Field checked = FirstLaunchActivity.class.getDeclaredField("isVersionChecked");
			checked.setAccessible(true);
			for (int i = 0; i < 200 && !checked.getBoolean(activity); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(checked.getBoolean(activity));
			// The served string becomes the failure message, so a failure names the case that
			// raised a dialog.
			assertNull(served, findUpdateDialog());
		}
	}

	@Test
	public void downloadFailureShowsToast() throws Exception {
		StubServer.setVersion("1.1");
		// A plain file set as the external storage directory leaves no folder to write into, so
		// the download fails.
		ShadowEnvironment.setExternalStorageDirectory(tmp.newFile("not-a-folder").toPath());
		FirstLaunchActivity activity = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		waitForUpdateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("版本下载失败，"));
		// A failed download must start no install activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static AlertDialog waitForUpdateDialog() throws InterruptedException {
		AlertDialog dialog = null;
		for (int i = 0; i < 200 && (dialog = findUpdateDialog()) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(dialog);
		return dialog;
	}

	/** FirstLaunchActivity's own dialog, told from AutoUpdate's ("版本更新") by its title. */
	private static AlertDialog findUpdateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Leaving out ProgressDialog keeps the download dialog, which is also an AlertDialog,
			// from matching; the first match in shown order is returned.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
					&& "版本升级".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static byte[] standInApk() throws Exception {
		// Reads the whole body at update.apk.url; try-with-resources closes the stream even if
		// reading throws.
		try (InputStream in = new URL(ServiceManager.getServerAddress("update.apk.url", "")).openStream()) {
			return in.readAllBytes();
		}
	}
}

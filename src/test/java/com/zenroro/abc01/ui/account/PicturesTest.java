/*
 * Runs the two full-size picture screens. A photo taken on the charge form opens in the pager
 * viewer, and deleting it there returns its path. Passing that result back to the form removes the
 * photo from both Bimp.drr and the thumbnail row. A picture already on the server is opened by its
 * URL in the single-picture viewer, which loads it and then hides its progress view.
 */
package com.zenroro.abc01.ui.account;

import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;
import com.zenroro.abc01.R;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A chosen photo shown full size and deleted from the form; a stored picture shown by its address. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Bimp.drr is static and must be emptied so later tests see no leftover photo.
	 */
	@After
	public void tearDown() {
		clearPictures();
	}

	@Test
	public void aChosenPhotoIsShownAndDeletedFromTheForm() throws Exception {
		newUser();
		AccountChargeActivity a = AccountChargeActivityTest.open(AccountChargeActivityTest.kind(-1)).get();
		// Taking a photo adds its path to Bimp.drr and a thumbnail to the form's row.
		File photo = takePhoto(a, RED);
		LinearLayout row = (LinearLayout) a.findViewById(R.id.publish_pictures);
		row.getChildAt(0).performClick();
		Intent show = shadowOf(a).getNextStartedActivityForResult().intent;

		ShowPictureActivity s = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
		// The counter shows the page and the total, here one photo of one.
		assertEquals("1 / 1", text(s, R.id.sightimage_count_text));
		ViewPager pager = (ViewPager) s.findViewById(R.id.sightimage_viewpager);
		// The page's image loads in the background, so the test waits for the page view.
		waitFor(() -> pager.getChildCount() == 1);
		assertEquals(30, ((GestureImageView) pager.getChildAt(0).findViewById(R.id.show_image)).getDrawable().getIntrinsicHeight());
		// The save button stays invisible for a local photo.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.sightimage_save).getVisibility());

		click(s, R.id.sightimage_delete);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE); // 删除
		assertTrue(s.isFinishing());
		// The viewer returns the deleted photo's path, so the form knows which entry to drop.
		assertEquals(photo.getPath(), shadowOf(s).getResultIntent().getStringExtra("extra_path"));

		// Feeding the viewer's result back to the form is what performs the removal.
		shadowOf(a).receiveResult(show, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertTrue(Bimp.drr.isEmpty());
		assertEquals(1, row.getChildCount()); // the add tile alone
		// The tile left over carries no tag, which marks it as the add tile and not a photo.
		assertEquals(null, row.getChildAt(0).getTag());
	}

	@Test
	public void aStoredPictureIsShownByItsAddress() throws Exception {
		String user = newUser();
		File picture = jpeg(new File(ctx.getCacheDir(), "s" + System.nanoTime() + ".jpg"), BLUE);
		assertTrue(ServiceManager.uploadPicture(user, "2024-03-06", picture));
		// The address is the upload service URL without its Default.aspx page, followed by files/,
		// the user, the upload date and the file name.
		String url = ServiceManager.getServerAddress("upload.service.url", "").replace("Default.aspx", "")
				+ "files/" + user + "/2024-03-06/" + picture.getName();
		Intent intent = new Intent(ctx, ShowSinglePictureActivity.class).putExtra("extra_path", url);
		ShowSinglePictureActivity s = Robolectric.buildActivity(ShowSinglePictureActivity.class, intent).setup().get();
		// The progress view is hidden only after the download has finished.
		waitFor(() -> s.findViewById(R.id.show_picture_progress).getVisibility() == View.GONE);
		assertEquals(40, ((GestureImageView) s.findViewById(R.id.show_picture_image)).getDrawable().getIntrinsicWidth());
		click(s, R.id.show_picture_back);
		assertTrue(s.isFinishing());
	}
}

/*
 * Checks the album route for a new head picture. A user is created on StubServer and made the
 * local user, the head image is tapped, the album item is chosen in the dialog, and the pick
 * intent is answered with a generated JPEG file. After the screen reports RESULT_OK, the test
 * reads the user back from the server. It checks that the icon address sits under the upload files
 * folder and matches UserCenter's copy, then downloads the picture to check its width.
 */
package com.zenroro.abc01.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.ixnelio.framework.kit.PreferenceKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import javax.imageio.ImageIO;

/** A head picture from the album is uploaded to the server stand-in and becomes the user's icon. */
@RunWith(RobolectricTestRunner.class)
public class UserHeadPicActivityTest {

	/**
	 * Holds the generated photo and is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void albumPictureIsUploadedAndSetAsHeadPicture() throws Exception {
		StubServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		String user = "400-" + UUID.randomUUID();
		assertTrue(ServiceManager.updateUserInfo(user, "小王", "", "", "", "", "", "", "", "").isSuccess());
		PreferenceKit.putString(app, "local_user_id", user);
		UserCenter.setUserInfo(app, ServiceManager.getUserInfo(user));

		UserHeadPicActivity activity = Robolectric.buildActivity(UserHeadPicActivity.class).setup().get();
		assertEquals("小王", ((TextView) activity.findViewById(R.id.nickname_text)).getText().toString());

		activity.findViewById(R.id.head_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		ShadowActivity shadow = shadowOf(activity);
		// The dialog choice starts a pick activity for result; its intent is kept so it can be
		// answered below.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = tmp.newFile("album.jpg");
		// An all-black 1600 by 1200 image, four times wider than the 400 pixels the uploaded copy
		// must have.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The result is set some time after the pick, so this polls up to 200 times at 50 ms each,
		// about ten seconds. It idles the main looper on each pass so that posted callbacks can
		// run.
		for (int i = 0; i < 200 && shadow.getResultCode() != Activity.RESULT_OK; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());

		// the server now answers the uploaded picture's address as the user's icon, and the local user follows
		String address = ServiceManager.getUserInfo(user).getImagePic();
		// The upload service address with its Default.aspx page replaced, so a path ending in
		// /svc/Default.aspx becomes one ending in /svc/files/.
		String files = ServiceManager.getServerAddress("upload.service.url", "").replace("Default.aspx", "files/");
		// The picture lies in a folder named after the user, under a name that starts with the
		// user id.
		assertTrue(address.startsWith(files + user + "/" + user));
		assertEquals(address, UserCenter.getUserInfo(app).getImagePic());
		try (InputStream in = new URL(address).openStream()) {
			BufferedImage up = ImageIO.read(in);
			assertEquals(400, up.getWidth()); // compressed before upload
		}
	}
}

/*
 * Drives a nickname change end to end. A fresh user is written to StubServer and made the local
 * user, and the user info screen opens the edit screen. An empty name is refused on the spot, and
 * then a new name is saved. The saved name is checked in three places, in order: the edit screen's
 * result code, the server's copy of the user, and the info screen's label once the result is
 * handed back to it.
 */
package com.zenroro.abc01.ui.settings;

import static com.zenroro.abc01.ui.Steps.follow;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.register.Screens.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The nickname, changed from the user info screen, on the server stand-in and locally. */
@RunWith(RobolectricTestRunner.class)
public class EditNickNameActivityTest {

	@Test
	public void nicknameIsChangedOnTheServerAndShown() throws Exception {
		StubServer.ensureStarted();
		Context app = RuntimeEnvironment.getApplication();
		// A random suffix gives each run its own user, so a nickname left on the server by an
		// earlier run cannot satisfy the checks.
		String user = "700-" + UUID.randomUUID();
		ServiceManager.updateUserInfo(user, "小王", "", "", "", "", "", "", "", "");
		// Both the stored id and UserCenter's copy are set before any screen is built, since the
		// edit box must already show 小王 when it opens.
		PreferenceKit.putString(app, "local_user_id", user);
		UserCenter.setUserInfo(app, ServiceManager.getUserInfo(user));

		UserHeadPicActivity info = Robolectric.buildActivity(UserHeadPicActivity.class).setup().get();
		info.findViewById(R.id.nickname_layout).performClick();
		EditNickNameActivity edit = follow(info, EditNickNameActivity.class);
		EditText name = (EditText) edit.findViewById(R.id.text_edittext);
		assertEquals("小王", name.getText().toString());
		// An empty name only puts the hint text on the box as its error, and the screen stays
		// open.
		fill(edit, R.id.text_edittext, "");
		edit.findViewById(R.id.banner_right_text_btn).performClick();
		assertEquals(app.getString(R.string.edit_nickname_hint), name.getError());
		assertFalse(edit.isFinishing());

		fill(edit, R.id.text_edittext, "老王");
		edit.findViewById(R.id.banner_right_text_btn).performClick();
		// The screen finishes some time after the click, so the test polls for that before
		// checking the result and the server.
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("老王", ServiceManager.getUserInfo(user).getNickName());
		// Passing the edit screen's own intent lets Robolectric match it to the request the info
		// screen started, so the info screen's result handler runs and the label can be checked.
		shadowOf(info).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		assertEquals("老王", ((TextView) info.findViewById(R.id.nickname_text)).getText().toString());
	}
}

/*
 * Opens the feedback, about and data sync screens and checks each header title and that their main
 * controls exist and are shown. Then, with a user set in UserCenter, it types into the feedback
 * box and watches the submit button follow the text. Finally it sends one message and reads it
 * back from StubServer under that user's id.
 */
package com.zenroro.abc01.ui.settings;

import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/** The feedback, about and data sync screens open with their titles and controls; feedback is sent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * All three screens show their title in a header_title view, so one lookup serves them all.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.header_title)).getText().toString();
	}

	/**
	 * Checks non-null first, so a missing id fails as an assertion rather than as a
	 * NullPointerException on isShown.
	 */
	private static void shown(Activity a, int... ids) {
		for (int id : ids) {
			View v = a.findViewById(id);
			assertNotNull(v);
			assertTrue(v.isShown());
		}
	}

	@Test
	public void feedbackAboutAndDataSyncScreensShow() {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("意见反馈", title(feedback));
		shown(feedback, R.id.feedback_edit, R.id.feedback_submit_btn);

		Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		assertEquals("关于我们", title(about));

		Activity sync = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
		assertEquals("数据同步", title(sync));
		shown(sync, R.id.zidong_sync_checkbox, R.id.wifi_sync_checkbox, R.id.mashang_sync_btn);
	}

	@Test
	public void feedbackIsSentUnderTheUser() {
		StubServer.ensureStarted();
		UserInfo user = new UserInfo();
		user.setUserId("fb-" + UUID.randomUUID());
		// Only the user id is set; the feedback is expected under exactly that id.
		UserCenter.setUserInfo(RuntimeEnvironment.getApplication(), user);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText box = (EditText) feedback.findViewById(R.id.feedback_edit);
		View submit = feedback.findViewById(R.id.feedback_submit_btn);
		// The submit button is clickable only while the box has text: typing enables it and
		// clearing disables it.
		box.setText("统计页能按周看吗");
		assertTrue(submit.isClickable());
		box.setText("");
		assertFalse(submit.isClickable());

		box.setText("统计页能按周看吗");
		submit.performClick();
		waitFor(feedback::isFinishing);
		// A one-element list shows the message was sent once, with its text unchanged.
		assertEquals(List.of("统计页能按周看吗"), StubServer.feedback(user.getUserId()));
	}
}

/*
 * Checks, on a minimal BackActivity subclass, that its own layout lands inside the header frame's
 * content area. The title and right button set in onCreate must show in the header, and the
 * progress and back controls must work.
 */
package com.zenroro.abc01.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.abc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header frame every BackActivity screen gets: title, right button right after setContentView, back. */
@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {

	public static class Screen extends BackActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.list_dialog);
			setTitle(R.string.menu_service);
			// mBtnRightText is only touched after setContentView, which is the order this test
			// checks works.
			mBtnRightText.setVisibility(View.VISIBLE);
			mBtnRightText.setText("完成");
		}
	}

	@Test
	public void wrapsLayoutUnderHeaderAndBackFinishes() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		// The screen's own layout is found under back_content, not at the window's root.
		View content = screen.findViewById(R.id.back_content);
		assertNotNull(content.findViewById(R.id.dialog_lv));
		assertEquals("服务", ((TextView) screen.findViewById(R.id.header_title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_right_text_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.header_img_btn1).getVisibility());

		screen.showProgress();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.header_progress).getVisibility());

		assertFalse(screen.isFinishing());
		// The header's back button finishes the activity.
		screen.findViewById(R.id.header_back_ibtn).performClick();
		assertTrue(screen.isFinishing());
	}
}

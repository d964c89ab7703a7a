/*
 * Drives the year picker through a minimal subclass. Showing the picker reveals it with one wheel
 * row per year. Confirming hands the selected year plus its suffix to manageYear and hides the
 * picker, and back closes an open picker before it can finish the activity.
 */
package com.zenroro.abc01.utils.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.abc01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WheelPickBackActivity's year picker hands the confirmed year to its subclass. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickBackActivityTest {

	/** The tree has no subclass: this one shows a layout and keeps the chosen year. */
	public static class YearScreen extends WheelPickBackActivity {
		/**
		 * Null until a year is confirmed.
		 */
		String chosen;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.about_app_activity);
			setTitle(R.string.title_settings);
		}

		@Override
		public void manageYear(String year) {
			chosen = year;
		}
	}

	@Test
	public void confirmedYearGoesToTheSubclassAndBackClosesThePicker() {
		YearScreen a = Robolectric.buildActivity(YearScreen.class).setup().get();
		assertEquals("设置", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
		View picker = a.findViewById(R.id.year_pick);
		WheelView wheel = (WheelView) a.findViewById(R.id.wheel_year);
		assertEquals(View.GONE, picker.getVisibility());

		// 2000 to 2030 inclusive is 31 rows. The wheel starts on 2015, and two rows further is
		// 2017, which is sent with the suffix 年.
		a.showYearPicker(2000, 2030, 2015, "年");
		assertEquals(View.VISIBLE, picker.getVisibility());
		assertEquals(31, wheel.getAdapter().getItemsCount());
		wheel.setCurrentItem(wheel.getCurrentItem() + 2);
		a.findViewById(R.id.year_pick_confirm).performClick();
		assertEquals("2017年", a.chosen);
		assertEquals(View.GONE, picker.getVisibility());

		// a year outside the range starts the wheel at the first year
		a.showYearPicker(2000, 2030, 1990, "年");
		a.findViewById(R.id.year_pick_confirm).performClick();
		assertEquals("2000年", a.chosen);

		a.showYearPicker(2000, 2030, 2015, "");
		// The first back only hides the picker; the second one finishes the screen.
		a.onBackPressed();
		assertEquals(View.GONE, picker.getVisibility());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}

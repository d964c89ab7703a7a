/*
 * Checks WheelView's touch handling on a measured wheel of 31 years starting at 1990. A slow drag
 * moves the selection by the rows dragged and a short one snaps back. A quick flick carries it
 * past the finger's travel, and drags far past either end stop at the first or last item. The drag
 * helper spaces its events in time, so the release speed decides whether a fling happens.
 */
package com.zenroro.abc01.utils.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The year picker's wheel, as WheelPickBackActivity sets it up, changed by dragging. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void dragAndFlingChangeTheSelectionWithinRange() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		// YearWheelAdapter(1990, 2020, "年") while the pom still excludes it
		wheel.setAdapter(new WheelAdapter() {
			public String getItem(int index) { return (1990 + index) + "年"; }
			public int getItemsCount() { return 31; }
			public int getMaximumLength() { return 6; }
		});
		// Set before measuring; the 500 pixel height asserted below rests on it.
		wheel.TEXT_SIZE = 50;
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(wheel);
		// Index 10 of a list starting at 1990 is 2000.
		wheel.setCurrentItem(10);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(500, wheel.getMeasuredHeight());
		wheel.layout(0, 0, 400, 500);
		assertEquals("2000年", wheel.getAdapter().getItem(wheel.getCurrentItem()));

		// slow drag up by two rows (100 px each): two items further, no fling
		drag(wheel, 250, 50, 2000);
		assertEquals(12, wheel.getCurrentItem());
		// a short slow drag snaps back
		drag(wheel, 250, 290, 2000);
		assertEquals(12, wheel.getCurrentItem());
		// a quick flick down goes further than the finger moved
		drag(wheel, 100, 400, 50);
		assertTrue(wheel.getCurrentItem() < 9);
		// dragging far past either end stops at the first / last year
		drag(wheel, 0, 100000, 2000);
		assertEquals("1990年", wheel.getAdapter().getItem(wheel.getCurrentItem()));
		drag(wheel, 100000, 0, 2000);
		assertEquals("2020年", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}

	/** DOWN at fromY, ten MOVEs to toY over duration ms, then UP after a pause as long as the move */
	private static void drag(View v, float fromY, float toY, long duration) {
		long t0 = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.onTouchEvent(MotionEvent.obtain(t0, t0 + duration * i / 10, MotionEvent.ACTION_MOVE, 200,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// For a short drag the UP comes with the last MOVE, which keeps the release fast.
		// Otherwise it waits a further duration, so a 2000 ms drag releases at 4000 ms with the
		// finger at rest and no fling.
		long up = duration < 100 ? t0 + duration : t0 + duration * 2;
		v.onTouchEvent(MotionEvent.obtain(t0, up, MotionEvent.ACTION_UP, 200, toY, 0));
	}
}

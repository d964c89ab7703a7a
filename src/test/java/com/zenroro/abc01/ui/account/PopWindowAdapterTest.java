/*
 * Checks that the title popup adapter gives the row whose id matches the highlight id the pressed
 * background, and every other row the normal one. Changing the id must move the highlight, even
 * when a row view is reused.
 */
package com.zenroro.abc01.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title popup of the charge, expected-payment and statistics screens: the chosen kind stands out. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowAdapterTest {

	@Test
	public void highlightsTheRowWithTheChosenId() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Each item's id is its index as text, so "1" marks the second row.
		String[] title = { "支出", "收入", "转帐" };
		List<PopItem> items = new ArrayList<PopItem>();
		for (int i = 0; i < title.length; i++) {
			PopItem item = new PopItem();
			item.setName(title[i]);
			item.setId(String.valueOf(i));
			items.add(item);
		}
		// The third argument is the id to highlight.
		PopWindowAdapter adapter = new PopWindowAdapter(ctx, items, "1");
		FrameLayout parent = new FrameLayout(ctx);
		int normal = ctx.getResources().getColor(R.color.pop_bg_normal);
		int press = ctx.getResources().getColor(R.color.pop_bg_press);

		View row1 = adapter.getView(1, null, parent);
		assertEquals("收入", ((TextView) row1.findViewById(R.id.popup_item_text)).getText().toString());
		assertEquals(press, color(row1));
		assertEquals(normal, color(adapter.getView(0, null, parent)));

		// as the screens do on a tap: the old row loses the highlight, also when its view is reused
		adapter.setHighLightId("2");
		// Reusing row1's view for position 1 must reset its pressed background to normal.
		assertEquals(normal, color(adapter.getView(1, row1, parent)));
		assertEquals(press, color(adapter.getView(2, null, parent)));
	}

	/**
	 * Assumes the adapter sets a plain colour background; any other drawable would fail the cast.
	 */
	private static int color(View row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}
}

/*
 * Checks that getView reuses a row it is handed and rewrites every field for the new entry. A row
 * first bound to a dated entry of 88 must show an empty date and amount once it is rebound to an
 * entry whose date and amount are blank.
 */
package com.zenroro.abc01.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ExpectPaymentList.ExpectPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExpectPaymentListAdapterTest {

	/**
	 * Every entry gets the same category name. Only kind, date and amount vary.
	 */
	private static ExpectPayment payment(String kind, String date, String amount) {
		ExpectPayment p = new ExpectPayment();
		p.setFlow_type_1(kind);
		p.setFlow_type_2_name("工资");
		p.setEffective_date(date);
		p.setAmount(amount);
		return p;
	}

	/** A recycled row shows the new entry's own (missing) date and amount, not the old row's. */
	@Test
	public void recycledRowKeepsNothingOfTheOldEntry() {
		ExpectPaymentListAdapter adapter = new ExpectPaymentListAdapter(RuntimeEnvironment.getApplication());
		adapter.setExpectPaymentList(Arrays.asList(payment("1", "2024-01-05 00:00:00", "88"),
				payment("2", "", "")));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		// The time part of the timestamp is cut off, so only the date is shown.
		assertEquals("2024-01-05", ((TextView) row.findViewById(R.id.payment_date)).getText().toString());
		// The same View object must come back, which shows the row was reused and not inflated
		// anew.
		assertEquals(row, adapter.getView(1, row, parent));
		assertEquals("", ((TextView) row.findViewById(R.id.payment_date)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.payment_money)).getText().toString());
		// Kind "2" is shown as 收入.
		assertEquals("收入", ((TextView) row.findViewById(R.id.payment_in_out)).getText().toString());
	}
}

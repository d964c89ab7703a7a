package com.zenroro.abc01.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.AddExpectPaymentActivity;
import com.zenroro.abc01.ui.AddFragment;
import com.zenroro.abc01.ui.MainActivity;
import com.zenroro.abc01.ui.MenuHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AddFragment's tiles (J12, J19) and the add-account chooser with the screens it leads to (J17). */
@RunWith(RobolectricTestRunner.class)
public class AddChooserTest {

	private static Intent tap(Activity host, int id) {
		host.findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void addTilesOpenTheRecordAndExpectedPaymentScreensWithTheirKind() {
		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		host.helper.switchFragment("add", new Intent(host, AddFragment.class));
		host.getSupportFragmentManager().executePendingTransactions();

		Intent income = tap(host, R.id.shouru);
		assertEquals(AccountChargeActivity.class.getName(), income.getComponent().getClassName());
		assertEquals(2, income.getIntExtra("is_from_add", -1));
		assertEquals(-1, tap(host, R.id.zhichu).getIntExtra("is_from_add", -1));
		assertEquals(3, tap(host, R.id.neibu).getIntExtra("is_from_add", -1));
		Intent expectIn = tap(host, R.id.yuqishouru);
		assertEquals(AddExpectPaymentActivity.class.getName(), expectIn.getComponent().getClassName());
		assertEquals(0, expectIn.getIntExtra("in_out_status", -1));
		assertEquals(1, tap(host, R.id.yuqizhichu).getIntExtra("in_out_status", -1));
		assertNull(tap(host, R.id.paizhao)); // no screen behind it in this code
	}

	private static Intent choose(int id) {
		AddBankAccountActivity chooser = Robolectric.buildActivity(AddBankAccountActivity.class).setup().get();
		assertEquals("添加账户", ((TextView) chooser.findViewById(R.id.header_title)).getText().toString());
		Intent next = tap(chooser, id);
		assertEquals(next != null, chooser.isFinishing());
		return next;
	}

	@Test
	public void eachAccountKindOpensWhatTheChooserNames() {
		assertEquals(CashAccountActivity.class.getName(), choose(R.id.xianjin_account_text).getComponent().getClassName());
		for (int id : new int[] { R.id.chuxuka_account_text, R.id.chuzhika_account_layout, R.id.xuni_account_layout,
				R.id.wangluo_account_layout }) {
			assertEquals(MainActivity.class.getName(), choose(id).getComponent().getClassName());
		}
		assertNull(choose(R.id.xinyongka_account_text)); // 信用卡 has no case: the chooser stays

		Activity cash = Robolectric.buildActivity(CashAccountActivity.class).setup().get();
		assertEquals("添加账户", ((TextView) cash.findViewById(R.id.header_title)).getText().toString());
		assertFalse(cash.findViewById(R.id.xianjin_account_text).performClick()); // bound, no listeners
		Activity xuni = Robolectric.buildActivity(XuniAccountActivity.class).setup().get();
		assertEquals("虚拟账户", ((TextView) xuni.findViewById(R.id.header_title)).getText().toString());
		Activity bank = Robolectric.buildActivity(IssuingBankActivity.class).setup().get();
		assertEquals("发卡银行", ((TextView) bank.findViewById(R.id.header_title)).getText().toString());
		assertTrue(((TextView) bank.findViewById(R.id.nongye_bank_card)).getText().length() > 0);
	}
}

/*
 * Drives the expected payment screens through Robolectric against the server: the list activity
 * and fragment with their income and expense tabs, and the add, detail and edit screens. Entries
 * are seeded straight through ServiceManager for a fresh user from newUser, and drain is called
 * after each loading action before rows are read. Screens started for a result are built by hand
 * from the captured intent, and their result is handed back with receiveResult. List refreshes
 * after an add or edit therefore follow the same path as on a device. Stored values are checked by
 * reading the list back from ServiceManager.
 */
package com.zenroro.abc01.ui;

import static com.zenroro.abc01.ui.ExpectScreens.drain;
import static com.zenroro.abc01.ui.ExpectScreens.newUser;
import static com.zenroro.abc01.ui.ExpectScreens.pickAccount;
import static com.zenroro.abc01.ui.ExpectScreens.pickDate;
import static com.zenroro.abc01.ui.ExpectScreens.pickItem;
import static com.zenroro.abc01.ui.ExpectScreens.pickLabels;
import static com.zenroro.abc01.ui.ExpectScreens.text;
import static com.zenroro.abc01.ui.Steps.dialog;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.ExpectPaymentList.ExpectPayment;
import com.zenroro.abc01.http.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The expected payments list (activity and fragment), adding, viewing and editing. */
@RunWith(RobolectricTestRunner.class)
public class ExpectPaymentTest {

	/**
	 * Seeds one monthly entry (cycle "5", label ",3", site and remark fixed) and returns its list
	 * id. As the tab asserts show, kind "1" lands on the expense side and "2" on income.
	 */
	private static String add(String user, String kind, String amount, String type) throws Exception {
		return ServiceManager.AddEexpectAccounting(user, amount, "20240105", "20241205", "现金", "", "5", ",3",
				"房租", "小区", kind, type).getList_id();
	}

	private static ListView list(Activity a) {
		// The PullToRefreshListView wraps the real ListView, whose adapter holds the rows.
		return ((PullToRefreshListView) a.findViewById(R.id.expect_payment_list)).getRefreshableView();
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so row
		// text can be checked even when the row is not on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * A down, a move 390 pixels lower and an up make the pull gesture that triggers the list's
	 * refresh.
	 */
	private static void pullDown(View v) {
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		v.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void listShowsEachSideRefreshesAndOpensDetailAndAdd() throws Exception {
		String user = newUser();
		add(user, "2", "5000", "201");
		add(user, "1", "1234.5", "104");
		ExpectPaymentListActivity a = Robolectric.buildActivity(ExpectPaymentListActivity.class).setup().get();
		drain();
		ListView lv = list(a);
		// The list opens on the income tab, so only the kind "2" entry of the two seeded shows.
		assertEquals(1, lv.getAdapter().getCount());
		View income = row(lv, 0);
		assertEquals("分类：工资", text(income, R.id.payment_category));
		assertEquals("收入", text(income, R.id.payment_in_out));
		assertEquals("2024-01-05", text(income, R.id.payment_date));

		a.findViewById(R.id.outcome_btn).performClick();
		drain();
		View expense = row(lv, 0);
		assertEquals("分类：住房", text(expense, R.id.payment_category));
		assertEquals("地点：小区", text(expense, R.id.payment_addr));
		// 1234.5 is shown with a thousands separator and without padded decimals.
		assertEquals("¥ 1,234.5", text(expense, R.id.payment_money));
		assertEquals(a.getResources().getColor(R.color.text_orange),
				((TextView) expense.findViewById(R.id.payment_money)).getCurrentTextColor());

		add(user, "1", "88", "101");
		// The 88 entry is added after the load, so only the pull refresh makes it appear. The two
		// rows are the expense side.
		pullDown(a.findViewById(R.id.expect_payment_list));
		drain();
		assertEquals(2, lv.getAdapter().getCount());

		// Clicking a row starts ExpectPaymentActivity with the clicked ExpectPayment as a
		// serializable extra.
		lv.performItemClick(expense, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ExpectPaymentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1234.5", ((ExpectPayment) detail.getSerializableExtra("expectpayment_detail")).getAmount());

		a.findViewById(R.id.banner_right_text_btn).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(AddExpectPaymentActivity.class.getName(), add.getComponent().getClassName());
		// With the expense tab selected, the add screen is started with in_out_status 1.
		assertEquals(1, add.getIntExtra("in_out_status", -1));
	}

	@Test
	public void longPressAndConfirmDeletesThatOne() throws Exception {
		String user = newUser();
		String rent = add(user, "1", "1234.5", "104");
		String fare = add(user, "1", "88", "101");
		ExpectPaymentListActivity a = Robolectric.buildActivity(ExpectPaymentListActivity.class).setup().get();
		a.findViewById(R.id.outcome_btn).performClick();
		drain();
		ListView lv = list(a);
		assertEquals(2, lv.getAdapter().getCount());
		// Row order is not fixed, so the rent entry's position is found by its list id before it
		// is long-pressed.
		int at = rent.equals(((ExpectPayment) lv.getItemAtPosition(0)).getList_id()) ? 0 : 1;
		lv.getChildAt(at).performLongClick();
		AlertDialog confirm = dialog();
		assertEquals("是否删除此预期收支数据", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		drain();
		drain();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(fare, ((ExpectPayment) lv.getItemAtPosition(0)).getList_id());
		// The server copy must agree with the screen: only the fare entry is left.
		List<ExpectPayment> stored = ServiceManager.GetExpectPaymentList(user).getExpectOutcomeList();
		assertEquals(1, stored.size());
		assertEquals(fare, stored.get(0).getList_id());
	}

	/** The fragment does the same; a side with no entries shows no rows, not the other side's. */
	@Test
	public void fragmentTabSwitchShowsOnlyThatSide() throws Exception {
		String user = newUser();
		add(user, "2", "5000", "201");
		// A plain FragmentActivity hosts the fragment in android.R.id.content.
		// executePendingTransactions makes the fragment's views exist before they are looked up.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExpectPaymentFragment())
				.commit();
		host.getSupportFragmentManager().executePendingTransactions();
		drain();
		ListView lv = list(host);
		assertEquals(1, lv.getAdapter().getCount());

		host.findViewById(R.id.outcome_btn).performClick();
		drain();
		// This user has no expense entries, so the adapter must be empty rather than still holding
		// the income row.
		assertEquals(0, lv.getAdapter().getCount());
		// In the fragment, the add control is banner_right_text, not the activity's
		// banner_right_text_btn.
		host.findViewById(R.id.banner_right_text).performClick();
		Intent add = shadowOf(host).getNextStartedActivity();
		assertEquals(AddExpectPaymentActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("in_out_status", -1));

		host.findViewById(R.id.income_btn).performClick();
		drain();
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(ExpectPaymentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("201", ((ExpectPayment) detail.getSerializableExtra("expectpayment_detail")).getFlow_type_2());

		// an edit saved from the detail screen reloads the list
		ExpectPaymentActivity shown = Robolectric.buildActivity(ExpectPaymentActivity.class, detail).setup().get();
		// The detail screen's right button starts the edit screen for a result. That intent is
		// replayed to build the edit screen.
		shown.findViewById(R.id.banner_right_text_btn).performClick();
		Intent editIntent = shadowOf(shown).getNextStartedActivityForResult().intent;
		EditExpectPaymentActivity edit = Robolectric.buildActivity(EditExpectPaymentActivity.class, editIntent)
				.setup().get();
		drain();
		((EditText) edit.findViewById(R.id.account_charge_jine_et)).setText("6000");
		edit.findViewById(R.id.banner_right_text_btn).performClick();
		// Saving finishes the edit screen later, so the test waits on isFinishing before reading
		// the result code.
		waitFor(edit::isFinishing);
		// Results go back by hand, first edit to detail and then detail to host, so the fragment
		// gets the detail screen's result code and reloads. The edited 6000 then shows as ¥ 6,000.
		shadowOf(shown).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		shadowOf(host).receiveResult(detail, shadowOf(shown).getResultCode(), null);
		drain();
		assertEquals("¥ 6,000", text(row(lv, 0), R.id.payment_money));
	}

	/**
	 * Fills amount, category and account, the fields that every add or edit here needs. Each
	 * picker is opened by clicking its layout and then answered through the ExpectScreens helpers.
	 */
	private static void fill(Activity a, String amount, String category, String account) {
		((EditText) a.findViewById(R.id.account_charge_jine_et)).setText(amount);
		a.findViewById(R.id.account_charge_cat_layout).performClick();
		pickItem(category);
		a.findViewById(R.id.account_charge_zhanghu_layout).performClick();
		pickAccount(account);
	}

	private static AddExpectPaymentActivity addScreen(Intent intent) throws Exception {
		AddExpectPaymentActivity add = Robolectric.buildActivity(AddExpectPaymentActivity.class, intent).setup()
				.get();
		drain();
		return add;
	}

	@Test
	public void addsOneOfEachKindWithEveryField() throws Exception {
		String user = newUser();
		ActivityController<ExpectPaymentListActivity> c = Robolectric.buildActivity(ExpectPaymentListActivity.class)
				.setup();
		ExpectPaymentListActivity listScreen = c.get();
		drain();
		// The same add flow runs twice. The list screen always opens the add screen as income, and
		// the expense pass switches the kind through the title popup.
		for (String kind : new String[] { "预期收入", "预期支出" }) {
			listScreen.findViewById(R.id.banner_right_text_btn).performClick();
			Intent intent = shadowOf(listScreen).getNextStartedActivityForResult().intent;
			AddExpectPaymentActivity add = addScreen(intent);
			assertEquals("预期收入", text(add, R.id.header_title));
			if (kind.equals("预期支出")) { // the title popup switches the kind
				// In the title popup, the first item is the expense kind.
				add.findViewById(R.id.header_title).performClick();
				View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
				((ListView) pop.findViewById(R.id.popup_dialog_list)).performItemClick(null, 0, 0);
				assertEquals("预期支出", text(add, R.id.header_title));
			}
			fill(add, kind.equals("预期收入") ? "5000" : "320", kind.equals("预期收入") ? "工资" : "交通", "支付宝");
			add.findViewById(R.id.account_charge_biaoqian_layout).performClick();
			pickLabels("日常", "家庭");
			add.findViewById(R.id.expect_payment_zhouqi_layout).performClick();
			pickItem("每月");
			add.findViewById(R.id.expect_payment_zhouqi_time_layout).performClick();
			// pickDate takes months counted from 1. The stored dates come back as "2024-01-05
			// 00:00:00" and "2024-12-05 00:00:00".
			pickDate(2024, 1, 5);
			add.findViewById(R.id.expect_payment_zhouqi_expired_time_layout).performClick();
			pickDate(2024, 12, 5);
			((EditText) add.findViewById(R.id.account_charge_addr_et)).setText("公司");
			((EditText) add.findViewById(R.id.expect_payment_beizhu_et)).setText("按月");
			add.findViewById(R.id.banner_right_text_btn).performClick();
			waitFor(add::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
			// The add screen's RESULT_OK is handed to the list screen by hand, as it would be on
			// return.
			shadowOf(listScreen).receiveResult(intent, Activity.RESULT_OK, null);
		}

		ExpectPaymentList stored = ServiceManager.GetExpectPaymentList(user);
		ExpectPayment income = stored.getExpectIncomeList().get(0);
		ExpectPayment expense = stored.getExpectOutcomeList().get(0);
		assertEquals("5000", income.getAmount());
		assertEquals("工资", income.getFlow_type_2_name());
		assertEquals("320", expense.getAmount());
		assertEquals("交通", expense.getFlow_type_2_name());
		for (ExpectPayment p : new ExpectPayment[] { income, expense }) {
			assertEquals("支付宝", p.getAccount_name());
			assertEquals("日常,家庭", p.getLabel_name());
			// The two labels picked are stored as ids "1,3", and the cycle 每月 is stored as "5".
			assertEquals("1,3", p.getLabel_id());
			assertEquals("5", p.getCycle_type());
			assertEquals("2024-01-05 00:00:00", p.getEffective_date());
			assertEquals("2024-12-05 00:00:00", p.getEnding_date());
			assertEquals("公司", p.getSite());
			assertEquals("按月", p.getRemarks());
		}

		// The reloads triggered by the two results are drained before the income and expense tabs
		// are checked.
		drain();
		ListView lv = list(listScreen);
		assertEquals("分类：工资", text(row(lv, 0), R.id.payment_category));
		listScreen.findViewById(R.id.outcome_btn).performClick();
		drain();
		assertEquals("分类：交通", text(row(lv, 0), R.id.payment_category));
	}

	@Test
	public void addNeedsAStartDate() throws Exception {
		String user = newUser();
		// The add screen is built directly with in_out_status 1, with no list screen behind it.
		AddExpectPaymentActivity add = addScreen(new Intent().putExtra("in_out_status", 1));
		fill(add, "100", "餐饮", "现金");
		add.findViewById(R.id.banner_right_text_btn).performClick();
		drain();
		// With no cycle start date picked, saving only shows a toast. The screen stays open and
		// nothing is stored, so the user's expense list is still null rather than empty.
		assertEquals("请选择周期时间", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(ServiceManager.GetExpectPaymentList(user).getExpectOutcomeList());
	}

	@Test
	public void viewsAndEditsAStoredOne() throws Exception {
		String user = newUser();
		add(user, "1", "1234.5", "104");
		ActivityController<ExpectPaymentListActivity> c = Robolectric.buildActivity(ExpectPaymentListActivity.class)
				.setup();
		ExpectPaymentListActivity listScreen = c.get();
		listScreen.findViewById(R.id.outcome_btn).performClick();
		drain();
		ListView lv = list(listScreen);
		lv.performItemClick(row(lv, 0), 0, 0);
		ExpectPaymentActivity detail = Robolectric.buildActivity(ExpectPaymentActivity.class,
				shadowOf(listScreen).getNextStartedActivity()).setup().get();
		assertEquals("预期支出", text(detail, R.id.header_title));
		assertEquals("¥ 1,234.5", text(detail, R.id.account_charge_jine_et));
		assertEquals("住房", text(detail, R.id.account_charge_cat_text));
		assertEquals("现金", text(detail, R.id.account_charge_zhanghu_text));
		assertEquals("小区", text(detail, R.id.account_charge_addr_et));
		assertEquals("家庭", text(detail, R.id.account_charge_biaoqian_text));
		assertEquals("房租", text(detail, R.id.expect_payment_beizhu_et));
		assertEquals("每月", text(detail, R.id.expect_payment_zhouqi_text));
		assertEquals("2024-01-05", text(detail, R.id.expect_payment_zhouqi_time));
		assertEquals("2024-12-05", text(detail, R.id.expect_payment_zhouqi_expired_time));

		detail.findViewById(R.id.banner_right_text_btn).performClick();
		Intent editIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
		EditExpectPaymentActivity edit = Robolectric.buildActivity(EditExpectPaymentActivity.class, editIntent)
				.setup().get();
		drain();
		// The edit screen shows the same amount with two decimals, unlike the detail screen's ¥
		// 1,234.5.
		assertEquals("1234.50", text(edit, R.id.account_charge_jine_et));
		assertEquals("2024-01-05", text(edit, R.id.expect_payment_zhouqi_time));
		// Only amount, category and account change. Label and start date must keep their stored
		// values, as checked below.
		fill(edit, "1500", "餐饮", "支付宝");
		edit.findViewById(R.id.banner_right_text_btn).performClick();
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Receiving RESULT_OK from the edit screen closes the detail screen too.
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());

		List<ExpectPayment> stored = ServiceManager.GetExpectPaymentList(user).getExpectOutcomeList();
		assertEquals(1, stored.size());
		assertEquals("1500", stored.get(0).getAmount());
		assertEquals("餐饮", stored.get(0).getFlow_type_2_name());
		assertEquals("支付宝", stored.get(0).getAccount_name());
		assertEquals("家庭", stored.get(0).getLabel_name());
		assertEquals("2024-01-05 00:00:00", stored.get(0).getEffective_date());

		// Pausing and resuming the list screen reloads it, so the edited amount and category show
		// without a pull.
		c.pause().resume();
		drain();
		assertEquals("¥ 1,500", text(row(lv, 0), R.id.payment_money));
		assertEquals("分类：餐饮", text(row(lv, 0), R.id.payment_category));
	}
}

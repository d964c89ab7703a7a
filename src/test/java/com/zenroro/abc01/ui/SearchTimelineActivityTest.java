/*
 * Fills in SearchTimelineActivity's filter form as a user would, presses the header button, and
 * reads back the AccountSearch returned under "account_search". Every test first creates a fresh
 * user with newUser; the returned search must carry that user's id.
 */
package com.zenroro.abc01.ui;

import static com.zenroro.abc01.ui.ExpectScreens.drain;
import static com.zenroro.abc01.ui.ExpectScreens.newUser;
import static com.zenroro.abc01.ui.ExpectScreens.pickAccount;
import static com.zenroro.abc01.ui.ExpectScreens.pickDate;
import static com.zenroro.abc01.ui.ExpectScreens.pickItem;
import static com.zenroro.abc01.ui.ExpectScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filter form returns every field in the AccountSearch it hands back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTimelineActivityTest {

	private static SearchTimelineActivity open(AccountSearch in) throws Exception {
		// The incoming search travels in the same "account_search" extra that the result uses;
		// null opens an empty form.
		SearchTimelineActivity a = Robolectric.buildActivity(SearchTimelineActivity.class,
				new Intent().putExtra("account_search", in)).setup().get();
		// Lets the AsyncTasks started during setup finish before the test touches the form.
		drain();
		return a;
	}

	private static AccountSearch search(SearchTimelineActivity a) {
		a.findViewById(R.id.header_img_btn1).performClick();
		// Only a RESULT_OK finish makes the result extra worth reading.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (AccountSearch) shadowOf(a).getResultIntent().getSerializableExtra("account_search");
	}

	@Test
	public void everyFieldEndsUpInTheResult() throws Exception {
		String user = newUser();
		SearchTimelineActivity a = open(null);
		((EditText) a.findViewById(R.id.search_guanjianzi_et)).setText("超市");
		a.findViewById(R.id.search_account_layout).performClick();
		pickAccount("支付宝");
		a.findViewById(R.id.shouru_radio).performClick();
		a.findViewById(R.id.search_leibie_layout).performClick();
		pickItem("工资");
		a.findViewById(R.id.search_biaoqian_layout).performClick();
		pickItem("出差");
		a.findViewById(R.id.search_date_start_layout).performClick();
		pickDate(2024, 1, 1);
		a.findViewById(R.id.search_date_end_layout).performClick();
		pickDate(2024, 3, 31);

		AccountSearch s = search(a);
		assertEquals(user, s.getUser_id());
		assertEquals("超市", s.getSite());
		assertEquals("支付宝", s.getAccount_name());
		// The income radio sets flow_type_1 to "2"; the picked category and label come back both
		// as codes and as the text shown.
		assertEquals("2", s.getFlow_type_1());
		assertEquals("201", s.getFlow_type_2());
		assertEquals("工资", s.getFlow_type_2_str());
		assertEquals("2", s.getLabel_id());
		assertEquals("出差", s.getLabel_str());
		// Dates come back as yyyyMMdd, built from the 1-12 months given to pickDate.
		assertEquals("20240101", s.getFlow_date_from());
		assertEquals("20240331", s.getFlow_date_to());
	}

	/** 全部 drops the account of the incoming search, and a new kind drops the old kind's category. */
	@Test
	public void allAccountsAndANewKindClearTheOldChoices() throws Exception {
		newUser();
		AccountSearch in = new AccountSearch();
		in.setAccount_name("现金");
		in.setFlow_type_1("1");
		in.setFlow_type_2("101");
		in.setFlow_type_2_str("餐饮");
		SearchTimelineActivity a = open(in);
		assertEquals("现金", text(a, R.id.search_account));
		assertEquals("餐饮", text(a, R.id.search_leibie));
		a.findViewById(R.id.search_account_layout).performClick();
		pickAccount("全部");
		a.findViewById(R.id.shouru_radio).performClick();
		// Switching kind empties the shown category at once, before any search.
		assertEquals("", text(a, R.id.search_leibie));

		AccountSearch s = search(a);
		// Picking 全部 returns an empty account name instead of the incoming one.
		assertEquals("", s.getAccount_name());
		assertEquals("2", s.getFlow_type_1());
		assertEquals("", s.getFlow_type_2());
		assertEquals("", s.getFlow_type_2_str());
	}
}

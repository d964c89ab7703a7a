/*
 * Checks the message center screens against the stub server, with a freshly named user. The first
 * test opens the list as a fragment inside MenuHost, taps a row, and then builds
 * MessageCenterActivity to see that the read mark is still there. The second builds the detail
 * screen from a message passed as an intent extra. loaded unwraps the pull-to-refresh list and
 * waits until the adapter holds exactly three rows.
 */
package com.zenroro.abc01.ui.message;

import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.ui.MenuHost;
import com.zenroro.abc01.ui.MessageCenterActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message lists (side-menu fragment and activity) and the detail, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		UserInfo user = new UserInfo();
		// A random id each run, so the user starts without data stored under earlier ids.
		user.setUserId("msg-" + UUID.randomUUID());
		UserCenter.setUserInfo(RuntimeEnvironment.getApplication(), user);
	}

	@Test
	public void listedTapMarksReadAndMarkSurvivesRestart() {
		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		host.helper.switchFragment("menu_message", new Intent(host, MessageCenterFragment.class));
		// The fragment's view must be attached before findViewById can find the list inside it.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = loaded(host.findViewById(R.id.message_center_list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("预期收支功能上线", text(row, R.id.message_title));
		assertEquals("2024-05-20", text(row, R.id.message_date));

		// Row positions and list ids differ: row 1 carries id "2" and row 2 carries id "1", as the
		// two detail intents show.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", ((MessageList.Message) detail.getSerializableExtra("expectpayment_detail")).getList_id());

		// a fresh screen (the activity) reads the mark back from storage
		MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// The activity's list has its own view id, different from the fragment's
		// message_center_list.
		list = loaded(again.findViewById(R.id.empty_room_search_list));
		View read = list.getAdapter().getView(1, null, list);
		// Only the tapped row (position 1) is grey; row 2, never tapped, stays black.
		assertEquals(color(R.color.gray), titleColor(read));
		assertEquals(color(R.color.black), titleColor(list.getAdapter().getView(2, null, list)));
		// the read row recycled for an unread message loses its grey
		assertEquals(color(R.color.black), titleColor(list.getAdapter().getView(0, read, list)));

		list.performItemClick(null, 2, 2);
		detail = shadowOf(again).getNextStartedActivity();
		assertEquals("1", ((MessageList.Message) detail.getSerializableExtra("expectpayment_detail")).getList_id());
	}

	@Test
	public void detailShowsTitleDateAndContent() {
		MessageList.Message message = new MessageList.Message();
		message.setList_id("2");
		message.setTitle("信用卡还款提醒");
		message.setIssue_date("2024-04-15 09:30:00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("expectpayment_detail", message);
		final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		// The content arrives from the server after the screen opens, so the test waits for it.
		// The title and date come straight from the extra.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.message_content).length() > 0);
		assertEquals("信用卡还款提醒", text(detail.getWindow().getDecorView(), R.id.message_title));
		// Only the date part of the issue date is shown; the time of day is dropped.
		assertEquals("2024-04-15", text(detail.getWindow().getDecorView(), R.id.message_date));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.message_content).contains("信用卡账单即将到期"));
	}

	private static ListView loaded(View pullList) {
		final ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
		// The count must be exactly 3; a list of any other size makes waitFor time out.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int titleColor(View row) {
		return ((TextView) row.findViewById(R.id.message_title)).getCurrentTextColor();
	}

	/**
	 * getColor resolves the resource to an ARGB int, the same form getCurrentTextColor returns.
	 */
	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}
}

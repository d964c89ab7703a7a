/*
 * Drives the app's start screens against StubServer: the splash timer, first-launch registration,
 * WeChat sign-in through WXEntryActivity, the side and bottom menus, the paged home timeline and
 * the settings screen with logout. setUp clears the stored user, so every test starts signed out.
 * Helpers turn each step into plain calls: signIn performs the sign-in tap, pull performs a drag
 * gesture, and verified builds a card registration.
 */
package com.zenroro.abc01.ui;

import static com.zenroro.abc01.ui.Steps.idle;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.started;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.Cards;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.ui.account.DraftListFragment;
import com.zenroro.abc01.ui.message.MessageCenterFragment;
import com.zenroro.abc01.ui.settings.PasswordProSetupActivity;
import com.zenroro.abc01.ui.settings.SettingsFragment;
import com.zenroro.abc01.ui.settings.UserHeadPicActivity;
import com.zenroro.abc01.ui.account.DraftListActivity;
import com.zenroro.abc01.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash, first launch, WeChat sign-in, the main screen's menus, home timeline and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static final String UNIONID = "uWx-standin-0001"; // the sign-in stand-in's user (data/wechat.json)
	/**
	 * Set in setUp before every test.
	 */
	private Context app;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		UserCenter.removeUser(app);
	}

	@Test
	public void splashOpensFirstLaunchAfterTwoSecondsAndIgnoresBack() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		// Back is pressed first to show it neither closes nor hurries the splash.
		splash.onBackPressed();
		// After 1900 ms nothing has started; 200 ms more, 2100 ms in all, passes two seconds and
		// FirstLaunchActivity opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(FirstLaunchActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(android.R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void firstLaunchRegistersTheLocalIdAndABoundUserGoesStraightToMain() throws Exception {
		// An empty local id makes first launch register a new one.
		PreferenceKit.putString(app, "local_user_id", "");
		FirstLaunchActivity first = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		// Both the stored id with its "400-" prefix and the cached user must be present before the
		// id is read.
		waitFor(() -> PreferenceKit.getString(app, "local_user_id").startsWith("400-") && UserCenter.getUserInfo(app) != null);
		String id = PreferenceKit.getString(app, "local_user_id");
		assertTrue(ServiceManager.getUserInfo(id).isSuccess()); // the stand-in holds the new customer
		assertEquals(id, UserCenter.getUserId(app));
		assertFalse(first.isFinishing()); // not bound: stays for the sign-in

		// a device whose user has bound a card skips the sign-in
		StubServer.reset();
		String bound = "400-" + UUID.randomUUID();
		// A card registration from verified binds this user; once first launch reads the user, its
		// binding status must be "1".
		assertTrue(ServiceManager.RegisterWithCard(verified(bound)).isSuccess());
		PreferenceKit.putString(app, "local_user_id", bound);
		first = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals("1", UserCenter.getUserInfo(app).getBindingStatus());
	}

	@Test
	public void signInEndsOnMainWithTheWeChatUserAndARefusalGoesBackToFirstLaunch() {
		StubServer.reset();
		// signIn covers the whole path from the first-launch button to the activity the WeChat
		// entry opens.
		Intent main = signIn();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("记账小王", main.getStringExtra("nickname"));
		assertEquals(UNIONID, main.getStringExtra("unionid"));
		// The head image URL points at the local server.
		assertTrue(main.getStringExtra("headimgurl").startsWith("http://127.0.0.1:"));
		// the main screen registers push and reports the device for the signed-in user
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// MainActivity is started only for its side effect; the wait ends when the server records
		// a device under UNIONID.
		waitFor(() -> StubServer.hasDevice(UNIONID));

		// denySignIn is a static field, so it is restored in finally; otherwise it would stay set
		// for every later test in the same JVM.
		WXAPIFactory.denySignIn = true;
		try {
			assertEquals(FirstLaunchActivity.class.getName(), signIn().getComponent().getClassName());
		} finally {
			WXAPIFactory.denySignIn = false;
		}
	}

	@Test
	public void eachSideMenuEntryShowsItsFragmentAndBackAsksToQuit() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = main.findViewById(R.id.left_menu);
		assertFalse(menu.isShown());
		// Each row pairs a side-menu item with the fragment class it must show. The fragment's tag
		// is the item's resource entry name, so R.id.menu_settings gives "menu_settings".
		Object[][] entries = { { R.id.menu_service, ServiceFragment.class }, { R.id.menu_income, ExpectPaymentFragment.class },
				{ R.id.menu_statistics, ChartProfitFragmentRe.class }, { R.id.menu_draft_box, DraftListFragment.class },
				{ R.id.menu_message, MessageCenterFragment.class },
				{ R.id.menu_account, WebBrowserFragment.class }, { R.id.menu_settings, SettingsFragment.class },
				{ R.id.menu_timeline, HomeTimelineFragment.class } };
		for (Object[] entry : entries) {
			// Opens the side menu; every round expects it shut beforehand.
			main.onMenuButtonClick();
			assertTrue(menu.isShown());
			main.findViewById((Integer) entry[0]).performClick();
			// Commits run later, so they are executed here before the fragment is looked up.
			main.getSupportFragmentManager().executePendingTransactions();
			assertFalse(menu.isShown());
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(main.getResources().getResourceEntryName((Integer) entry[0]));
			assertEquals(entry[1], shown.getClass());
			assertTrue(shown.isVisible());
			if (shown instanceof ServiceFragment) { // its banner's menu button opens the side menu again
				assertEquals("服务", text(shown.getView(), R.id.banner_title_text));
				shown.getView().findViewById(R.id.banner_menu_btn).performClick();
				assertTrue(menu.isShown());
				// The banner button reopened the menu, so this call brings it back to where the
				// other rounds leave it.
				main.onMenuButtonClick();
			}
		}

		main.onBackPressed();
		// Back on the main screen opens a confirm dialog, and its positive button finishes the
		// activity.
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(quit).getMessage().toString());
		press(quit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anEntryStillCheckedSwitchesAgainOnceTheOtherMenuWasUsed() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View menu = main.findViewById(R.id.left_menu);
		main.onMenuButtonClick();
		main.findViewById(R.id.menu_settings).performClick();
		assertTrue(shows(main, "menu_settings"));
		// rb_homepage has been checked since start, yet tapping it must still show the timeline,
		// because the side menu was used in between.
		main.findViewById(R.id.rb_homepage).performClick(); // checked since the start
		assertTrue(shows(main, "menu_timeline"));
		assertFalse(menu.isShown()); // the side menu's cleared check leaves it shut
		main.onMenuButtonClick();
		// The same in the other direction: menu_settings is still checked in the side menu, yet
		// tapping it after the bottom bar was used must show settings again.
		main.findViewById(R.id.menu_settings).performClick(); // checked before 首页
		assertTrue(shows(main, "menu_settings"));
		assertFalse(menu.isShown());
	}

	private static boolean shows(MainActivity main, String tag) {
		// Runs pending commits so a fragment just switched in is found; a tag with no fragment
		// gives a NullPointerException.
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
	}

	@Test
	public void timelineShowsTheUsersTransactionsAndPages() {
		// The extras sign-in would pass, with the head image served under wx.api.url.
		Intent signedIn = new Intent(app, MainActivity.class).putExtra("unionid", UNIONID).putExtra("nickname", "记账小王")
				.putExtra("headimgurl", ServiceManager.getServerAddress("wx.api.url", "") + "sns/headimg/o.png");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
		assertEquals("记账小王", text(main.getWindow().getDecorView(), R.id.nickname_text));
		ImageView head = (ImageView) main.findViewById(R.id.timeline_user_icon);
		PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.home_timeline_list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getCount() == 10 && head.getDrawable().getIntrinsicWidth() == 64); // the stand-in's picture, not the 48 px placeholder
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2024-05-12", text(row, R.id.timeline_date));
		assertEquals("支付宝", text(row, R.id.timeline_text_title));
		assertEquals("19.80", text(row, R.id.timeline_amount));

		// Pages hold ten rows: the list holds 10, then 20, then 23 when the last page has 3.
		pull(pull, -1); // up at the bottom: the next page follows
		waitFor(() -> list.getCount() == 20);
		assertEquals("2024-05-07", text(list.getAdapter().getView(10, null, list), R.id.timeline_date));
		assertEquals("92.80", text(list.getAdapter().getView(10, null, list), R.id.timeline_amount));
		pull(pull, -1);
		waitFor(() -> list.getCount() == 23);
		// Pulling down at the top reloads the first page, which replaces the list with 10 rows.
		pull(pull, 1); // down at the top: the first page again
		waitFor(() -> list.getCount() == 10);

		// no unionid (not signed in through WeChat): nothing to ask for
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsOpensItsScreensAndLogoutClearsTheUser() {
		String id = "400-" + UUID.randomUUID();
		// Only an id is stored; the settings web links are built from it.
		PreferenceKit.putString(app, "local_user_id", id);
		UserInfo user = new UserInfo();
		user.setUserId(id);
		UserCenter.setUserInfo(app, user);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_setting).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View settings = main.getSupportFragmentManager().findFragmentByTag("menu_settings").getView();
		assertEquals("V1.0", text(settings, R.id.current_version_text));
		// Each row gives the view to click, the activity it must open and, for web pages, the path
		// expected after web.page.url; null means only the class is checked.
		Object[][] items = { { R.id.user_info_text, UserHeadPicActivity.class, null },
				{ R.id.password_pro_text, PasswordProSetupActivity.class, null },
				{ R.id.yuqishouzhi_text, ExpectPaymentListActivity.class, null }, { R.id.caogaoxiang, DraftListActivity.class, null },
				{ R.id.biaoqian_set_text, WebBrowserActivity.class, "LabelList.aspx?userid=" + id },
				{ R.id.shouzhi_set_text, WebBrowserActivity.class, "FlowTypeList.aspx?userid=" + id },
				{ R.id.account_set_text, WebBrowserActivity.class, "AccountList.aspx?userid=" + id },
				{ R.id.about_app_text, WebBrowserActivity.class, "About.aspx" } };
		for (Object[] item : items) {
			settings.findViewById((Integer) item[0]).performClick();
			// getNextStartedActivity consumes each intent, so each round sees only the one its own
			// click started.
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
			if (item[2] != null) {
				assertEquals(ServiceManager.getServerAddress("web.page.url", "") + item[2], opened.getDataString());
			}
		}

		settings.findViewById(R.id.settings_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals(FirstLaunchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// Logout clears the stored id.
		assertEquals("", PreferenceKit.getString(app, "local_user_id"));
		assertEquals("", UserCenter.getUserId(app)); // gone from storage too, not only from the cache
	}

	/** Taps 微信登录 on first launch and lets the WeChat stand-in's answer run; returns what the answer opened. */
	private Intent signIn() {
		FirstLaunchActivity first = Robolectric.buildActivity(FirstLaunchActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			// Each drain waits only for tasks queued before it. A task started from another's
			// onPostExecute queues behind the drain's own task, so a chain three deep needs three
			// drains.
			ExpectScreens.drain(); // the id upload, the user read and the update check it chains end here, not in the next test
		}
		first.findViewById(R.id.layout_login).performClick();
		assertTrue(first.isFinishing()); // handed to WeChat: not left under the app, nor stacked on a refusal
		Intent answer = shadowOf(first).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The activity the click started is built from that same intent, so its handling of the
		// answer runs here.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// started returns the intent WXEntryActivity went on to open.
		Intent next = started(entry);
		assertTrue(entry.isFinishing());
		return next;
	}

	/** A drag on the list: dir -1 up (at its bottom), 1 down (at its top). */
	private static void pull(PullToRefreshListView pull, int dir) {
		ListView list = pull.getRefreshableView();
		// Scrolls to the last row for an upward drag or to the first for a downward one, so the
		// pull begins at the end the gesture needs.
		list.setSelection(dir < 0 ? list.getCount() - 1 : 0);
		idle();
		// The drag spans 150 dp, times density to get pixels, signed by dir. With density 1 and
		// dir -1, the moves go to y - 50, then y - 150.
		float y = pull.getHeight() / 2f, step = 150 * pull.getResources().getDisplayMetrics().density * dir;
		long t = SystemClock.uptimeMillis();
		// A down, two moves and an up, 10 ms apart, starting from the vertical middle of the view.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + step / 3, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + step, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + step, 0));
	}

	private static RegInfo verified(String userId) throws Exception {
		// Cards.verified supplies a card registration for userId; the account type "1" is set on
		// top of it.
		RegInfo reg = Cards.verified(userId, "6228480000000000055", "孙七", "13800000055", "778899");
		reg.setAccount_type("1");
		return reg;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}

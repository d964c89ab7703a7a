/*
 * Tests the add panel in MainActivity's right-hand sliding menu and the add-account chooser. tap
 * clicks a view and returns the intent that click started, so each tile's target class and extras
 * can be read directly. panel builds the main screen and opens the secondary menu first, because
 * the tiles are not shown before that. The photo and voice tests go one step further: they build
 * AccountChargeActivity from the intent the panel started and check that the picture or the take
 * reaches it. tearDown clears the pictures these tests write.
 */
package com.zenroro.abc01.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;
import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.AddExpectPaymentActivity;
import com.zenroro.abc01.ui.MainActivity;
import com.zenroro.abc01.utils.Const;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AddFragment's tiles in the main screen's right menu and the add-account chooser with the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AddChooserTest {

	/**
	 * Pops the next started intent, or null if the click started nothing; choose relies on the
	 * null to spot a chooser that stayed open.
	 */
	private static Intent tap(Activity host, int id) {
		host.findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@After
	public void tearDown() {
		Screens.clearPictures();
	}

	/** The main screen with its right-hand menu, the add panel, open. */
	private static MainActivity panel() {
		Screens.newUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View panel = main.findViewById(R.id.right);
		assertFalse(panel.isShown());
		((SlidingMenu) panel.getParent()).showSecondaryMenu();
		assertTrue(main.findViewById(R.id.zhichu).isShown());
		return main;
	}

	@Test
	public void addTilesOpenTheRecordAndExpectedPaymentScreensWithTheirKind() {
		MainActivity host = panel();
		Intent income = tap(host, R.id.shouru);
		assertEquals(AccountChargeActivity.class.getName(), income.getComponent().getClassName());
		// The -1 default tells an absent extra apart: the income tile sends 2, the transfer tile
		// 3, and the expense tile sends none.
		assertEquals(2, income.getIntExtra("is_from_add", -1));
		assertEquals(-1, tap(host, R.id.zhichu).getIntExtra("is_from_add", -1));
		assertEquals(3, tap(host, R.id.neibu).getIntExtra("is_from_add", -1));
		Intent expectIn = tap(host, R.id.yuqishouru);
		assertEquals(AddExpectPaymentActivity.class.getName(), expectIn.getComponent().getClassName());
		// The expected-payment screen gets in_out_status 0 from the expected-income tile and 1
		// from the expected-expense tile.
		assertEquals(0, expectIn.getIntExtra("in_out_status", -1));
		assertEquals(1, tap(host, R.id.yuqizhichu).getIntExtra("in_out_status", -1));
	}

	@Test
	public void aPhotoFromThePanelOpensTheChargeScreenShowingIt() throws Exception {
		MainActivity main = panel();
		main.findViewById(R.id.paizhao).performClick();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a real JPEG at the output path the camera intent asked for, as a camera
		// app would, then delivers RESULT_OK with no data.
		File photo = Screens.jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

		// After the camera result the panel starts the charge screen itself, passing only the
		// photo's file name.
		Intent charge = shadowOf(main).getNextStartedActivity();
		assertEquals(photo.getName(), charge.getStringExtra(Const.EXTRA_PHOTO_NAME));
		AccountChargeActivity a = Robolectric.buildActivity(AccountChargeActivity.class, charge).setup().get();
		LinearLayout row = (LinearLayout) a.findViewById(R.id.publish_pictures);
		assertEquals(photo.getPath(), row.getChildAt(0).getTag());
		// Only one picture, so the row holds it at position 0 and the add tile after it.
		assertEquals(2, row.getChildCount()); // the photo, then the add tile
	}

	@Test
	public void holdingTheVoiceTileRecordsAndReleasingItOpensTheChargeScreenWithTheTake() {
		MainActivity main = panel();
		View luyin = main.findViewById(R.id.luyin);
		long t = SystemClock.uptimeMillis();
		luyin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up event is stamped 600 ms after the down event; a take under a second starts no
		// screen.
		luyin.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10, 0));
		assertNull(shadowOf(main).getNextStartedActivity()); // under a second: dropped
		luyin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// An up event 3400 ms after the down event yields a voice time of 3 below, in whole
		// seconds with the fraction dropped.
		luyin.dispatchTouchEvent(MotionEvent.obtain(t, t + 3400, MotionEvent.ACTION_UP, 10, 10, 0));

		Intent charge = shadowOf(main).getNextStartedActivity();
		assertEquals(3, charge.getIntExtra(Const.EXTRA_VOICE_TIME, 0));
		AccountChargeActivity a = Robolectric.buildActivity(AccountChargeActivity.class, charge).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.voice_main_layout).getVisibility());
		// The take's length is shown as the seconds followed by a double quote, here 3".
		assertEquals("3\"", ((TextView) a.findViewById(R.id.senderVoiceTime)).getText().toString());
	}

	private static Intent choose(int id) {
		AddBankAccountActivity chooser = Robolectric.buildActivity(AddBankAccountActivity.class).setup().get();
		assertEquals("添加账户", ((TextView) chooser.findViewById(R.id.header_title)).getText().toString());
		Intent next = tap(chooser, id);
		// A kind that starts a screen also finishes the chooser, and a kind that starts nothing
		// leaves the chooser open.
		assertEquals(next != null, chooser.isFinishing());
		return next;
	}

	@Test
	public void eachAccountKindOpensWhatTheChooserNames() {
		assertEquals(CashAccountActivity.class.getName(), choose(R.id.xianjin_account_text).getComponent().getClassName());
		for (int id : new int[] { R.id.chuxuka_account_text, R.id.chuzhika_account_layout, R.id.xuni_account_layout,
				R.id.wangluo_account_layout }) {
			// These four kinds lead to MainActivity rather than to a form of their own.
			assertEquals(MainActivity.class.getName(), choose(id).getComponent().getClassName());
		}
		assertNull(choose(R.id.xinyongka_account_text)); // 信用卡 has no case: the chooser stays

		Activity cash = Robolectric.buildActivity(CashAccountActivity.class).setup().get();
		assertEquals("添加账户", ((TextView) cash.findViewById(R.id.header_title)).getText().toString());
		// performClick returns false when no click listener is attached, so this view is shown but
		// does nothing.
		assertFalse(cash.findViewById(R.id.xianjin_account_text).performClick()); // bound, no listeners
		Activity xuni = Robolectric.buildActivity(XuniAccountActivity.class).setup().get();
		assertEquals("虚拟账户", ((TextView) xuni.findViewById(R.id.header_title)).getText().toString());
		Activity bank = Robolectric.buildActivity(IssuingBankActivity.class).setup().get();
		assertEquals("发卡银行", ((TextView) bank.findViewById(R.id.header_title)).getText().toString());
		// Only a non-empty label is required of the bank entry, not its exact text.
		assertTrue(((TextView) bank.findViewById(R.id.nongye_bank_card)).getText().length() > 0);
	}
}

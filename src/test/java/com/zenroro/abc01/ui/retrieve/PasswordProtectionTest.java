/*
 * Tests the four-digit PIN stored under "preference_password_pro" and the on/off flag kept through
 * UserCenter.setBackgroundAwake. PasswordProtectionActivity chooses its behaviour from the
 * "password_pro_mode" extra, and mode 1 is the lock shown when the user returns to the app. Each
 * PIN goes in one digit per box through enter. The outcome is read from toasts, the prompt text,
 * the stored preference or whether the screen finishes. Results from a PIN screen are passed back
 * to the settings screen with receiveResult, so its switch reflects them.
 */
package com.zenroro.abc01.ui.retrieve;

import static com.zenroro.abc01.ui.Steps.follow;
import static com.zenroro.abc01.ui.register.Screens.click;
import static com.zenroro.abc01.ui.register.Screens.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.ui.MainActivity;
import com.zenroro.abc01.ui.settings.PasswordProSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The four-digit protection PIN, turned on, checked, changed and turned off from its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Types the PIN into the four boxes, one digit each. */
	private static void enter(Activity pinScreen, String pin) {
		int[] boxes = { R.id.password_first, R.id.password_second, R.id.password_third, R.id.password_fourth };
		for (int i = 0; i < 4; i++) {
			// The four boxes are filled in order, and each call is followed by an assert on the
			// screen's reaction. A PIN shorter than four characters throws
			// StringIndexOutOfBoundsException.
			fill(pinScreen, boxes[i], pin.substring(i, i + 1));
		}
	}

	private static String prompt(Activity pinScreen) {
		return ((TextView) pinScreen.findViewById(R.id.set_protective_password)).getText().toString();
	}

	private PasswordProtectionActivity open(int mode) {
		return Robolectric.buildActivity(PasswordProtectionActivity.class,
				new Intent(app, PasswordProtectionActivity.class).putExtra("password_pro_mode", mode)).setup().get();
	}

	@Test
	public void theMainScreenAsksForThePinOnlyWhenTheUserComesBackToTheApp() {
		UserCenter.setBackgroundAwake(app, true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing, stopping, restarting and resuming is what leaving for Home and coming back
		// looks like to the activity.
		main.pause().stop().restart().resume(); // Home, then the app again
		Intent pin = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(PasswordProtectionActivity.class.getName(), pin.getComponent().getClassName());
		assertEquals(1, pin.getIntExtra("password_pro_mode", 0));
		// Coming back from the PIN screen itself must not ask again.
		main.pause().stop().restart().resume(); // back from that PIN screen
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		main.get().findViewById(R.id.rb_setting).performClick(); // the app's own screen: 设置 > 保护密码
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.get().findViewById(R.id.password_pro_text).performClick();
		assertEquals(PasswordProSetupActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		// Coming back from the app's own settings screen must not ask either.
		main.pause().stop().restart().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		UserCenter.setBackgroundAwake(app, false); // PIN off: Home and back asks nothing
		main.pause().stop().restart().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void pinIsSetCheckedChangedAndTurnedOff() {
		UserCenter.setBackgroundAwake(app, false);
		PasswordProSetupActivity setup = Robolectric.buildActivity(PasswordProSetupActivity.class).setup().get();
		CheckBox onOff = (CheckBox) setup.findViewById(R.id.pattern_switch);
		assertFalse(onOff.isChecked());
		// With the PIN off, the reset row only shows a toast and opens nothing.
		click(setup, R.id.pattern_reset);
		assertEquals("您当前没有开启保护密码。", ShadowToast.getTextOfLatestToast());

		((View) onOff.getParent()).performClick();
		PasswordProtectionActivity set = follow(setup, PasswordProtectionActivity.class);
		enter(set, "1234");
		assertEquals("请再次输入保护密码", prompt(set));
		enter(set, "1243");
		assertEquals("与首次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// After a mismatch the first PIN is kept, so one more matching entry is enough to finish.
		enter(set, "1234");
		assertTrue(set.isFinishing());
		assertEquals("1234", PreferenceKit.getString(app, "preference_password_pro"));
		assertTrue(UserCenter.isBackgroundAwake(app));
		// Forwarding the PIN screen's result code is what ticks the switch.
		shadowOf(setup).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), null);
		assertTrue(onOff.isChecked());

		// the app lock can't be left with back, only with the PIN
		PasswordProtectionActivity lock = open(1);
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		enter(lock, "1234");
		assertEquals("验证通过", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isFinishing());

		click(setup, R.id.pattern_reset);
		PasswordProtectionActivity change = follow(setup, PasswordProtectionActivity.class);
		// Changing the PIN asks for the current PIN first, then for the new one twice.
		enter(change, "1234");
		assertEquals("请输入新的保护密码", prompt(change));
		enter(change, "5678");
		enter(change, "5678");
		assertEquals("保护密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", PreferenceKit.getString(app, "preference_password_pro"));

		((View) onOff.getParent()).performClick();
		PasswordProtectionActivity off = follow(setup, PasswordProtectionActivity.class);
		// Turning the PIN off asks for the current PIN once and clears the on/off flag.
		enter(off, "5678");
		assertFalse(UserCenter.isBackgroundAwake(app));
		shadowOf(setup).receiveResult(off.getIntent(), shadowOf(off).getResultCode(), null);
		assertFalse(onOff.isChecked());

		// forgot: the data retrieval screen, and a retrieval closes the PIN screen
		PasswordProtectionActivity forgot = open(1);
		click(forgot, R.id.btn_forget_password);
		DataRetrieveActivity retrieve = follow(forgot, DataRetrieveActivity.class);
		// An OK result from retrieval closes the PIN screen behind it.
		shadowOf(forgot).receiveResult(retrieve.getIntent(), Activity.RESULT_OK, null);
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void wrongPinsCountDownToTheSameLimitInEveryMode() {
		// The PIN is stored directly as "1234", so "0000" is always wrong.
		PreferenceKit.putString(app, "preference_password_pro", "1234");
		UserCenter.setBackgroundAwake(app, true);
		for (int mode : new int[] { 1, 2, 3 }) {
			PasswordProtectionActivity pin = open(mode);
			// Four wrong entries count down from 4 to 1; the fifth shows the limit toast while the
			// screen stays open, the same in modes 1, 2 and 3.
			for (int left = 4; left >= 1; left--) {
				enter(pin, "0000");
				assertEquals("mode " + mode, "输入错误，还剩" + left + "次机会", ShadowToast.getTextOfLatestToast());
			}
			enter(pin, "0000");
			assertEquals("mode " + mode, "保护密码错误次数达到上限开始清空用户数据", ShadowToast.getTextOfLatestToast());
			assertFalse(pin.isFinishing());
		}
	}
}

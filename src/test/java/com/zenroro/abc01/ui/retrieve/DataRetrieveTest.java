/*
 * Checks that a card bound on another device can have its data retrieved. setUp resets the stub
 * server and binds a card for a random "600-" owner through ServiceManager. It then gives this
 * device its own local user with the PIN lock on. The first test walks the retrieval form, the
 * phone screen and the confirm dialog, then checks that the owner's id replaces the local one and
 * the lock is turned off. The second checks that the forgotten-PIN screen reaches the phone screen
 * in mode 1.
 */
package com.zenroro.abc01.ui.retrieve;

import static com.zenroro.abc01.ui.Steps.dialog;
import static com.zenroro.abc01.ui.Steps.follow;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.register.Screens.click;
import static com.zenroro.abc01.ui.register.Screens.error;
import static com.zenroro.abc01.ui.register.Screens.fill;
import static com.zenroro.abc01.ui.register.Screens.typeOnKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.Cards;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.ui.register.PhoneVerifyActivity;
import com.zenroro.abc01.ui.register.RegisterSuccessfullyActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bound card's data is found again with card, name, phone, SMS code and password. */
@RunWith(RobolectricTestRunner.class)
public class DataRetrieveTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private String owner;

	/** Another phone has bound 王五's card. */
	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		StubServer.reset();
		owner = "600-" + UUID.randomUUID();
		// The last argument is the password the retrieval test later types on the keyboard.
		RegInfo reg = Cards.verified(owner, "6228480000000000033", "王五", "13800000033", "112233");
		reg.setAccount_type("1");
		assertTrue(ServiceManager.RegisterWithCard(reg).isSuccess());
		// This device's id differs from the owner's, so the test can see retrieval replace it.
		PreferenceKit.putString(app, "local_user_id", "600-this-phone");
		// The PIN lock starts on, so the test can check that retrieval turns it off.
		UserCenter.setBackgroundAwake(app, true);
	}

	@Test
	public void retrievalSavesTheCardsUserId() {
		DataRetrieveActivity retrieve = Robolectric.buildActivity(DataRetrieveActivity.class).setup().get();
		click(retrieve, R.id.btn_next);
		// The card field is checked first; once card and name are filled, the next tap stops at
		// the phone.
		assertEquals(app.getString(R.string.hint_input_card_id), error(retrieve, R.id.et_retrieve_card));
		fill(retrieve, R.id.et_retrieve_card, "6228480000000000033");
		fill(retrieve, R.id.et_retrieve_name, "王五");
		click(retrieve, R.id.btn_next);
		assertEquals(app.getString(R.string.hint_input_reserved_phone), error(retrieve, R.id.et_retrieve_phone));
		fill(retrieve, R.id.et_retrieve_phone, "13800000033");
		click(retrieve, R.id.btn_next);

		PhoneVerifyActivity phone = follow(retrieve, PhoneVerifyActivity.class);
		// In retrieval the phone screen's button carries different text than in binding.
		assertEquals("确认找回", ((TextView) phone.findViewById(R.id.btn_register)).getText().toString());
		fill(phone, R.id.et_verification_code, StubServer.lastVerifyCode());
		typeOnKeyboard(phone, "112233");
		click(phone, R.id.btn_register);
		AlertDialog dialog = dialog();
		assertEquals(app.getString(R.string.dialog_find_pwd), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertEquals(owner, PreferenceKit.getString(app, "local_user_id"));
		assertFalse(UserCenter.isBackgroundAwake(app));
		RegisterSuccessfullyActivity done = follow(phone, RegisterSuccessfullyActivity.class);
		assertEquals("王五，找回成功！",
				((TextView) done.findViewById(R.id.register_successfully_instruction)).getText().toString());
		assertEquals(owner, UserCenter.getUserInfo(app).getUserId());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		// Forwarding the OK result closes the retrieval form, just as the binding forms close.
		shadowOf(retrieve).receiveResult(phone.getIntent(), Activity.RESULT_OK, null);
		assertTrue(retrieve.isFinishing());
	}

	@Test
	public void forgotPinScreenAsksForTheCardInItsOwnFields() {
		ForgotProPasswordActivity forgot = Robolectric.buildActivity(ForgotProPasswordActivity.class).setup().get();
		click(forgot, R.id.btn_next);
		assertEquals(app.getString(R.string.hint_input_card_id), error(forgot, R.id.et_retrieve_card));
		fill(forgot, R.id.et_retrieve_card, "6228480000000000033");
		fill(forgot, R.id.et_retrieve_name, "王五");
		fill(forgot, R.id.et_retrieve_phone, "13800000033");
		click(forgot, R.id.btn_next);
		PhoneVerifyActivity phone = follow(forgot, PhoneVerifyActivity.class);
		// The forgotten-PIN screen starts the phone screen with verify_mode 1; a missing extra
		// would read as 0 here.
		assertEquals(1, phone.getIntent().getIntExtra("verify_mode", 0));
		// The key order holds ten characters, one for each digit.
		assertEquals(10, phone.getIntent().getStringExtra("keyboard_order").length());
		assertEquals("验证码已发送到手机138XXX00033",
				((TextView) phone.findViewById(R.id.phone_verify_instruction)).getText().toString());
	}
}

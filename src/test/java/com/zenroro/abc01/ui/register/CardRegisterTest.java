/*
 * Walks bank-card binding end to end against the stub server. The debit and credit forms check
 * their fields one at a time, VerifyCardActivity asks for the reserved phone, and
 * PhoneVerifyActivity takes the SMS code and a password typed on the shuffled keyboard. The SMS
 * code is read back with StubServer.lastVerifyCode. Each binding test resets the server and saves
 * a fresh "500-" user id under "local_user_id". Outcomes are checked on screen and by reading the
 * account list back through ServiceManager. Activity results are passed back by hand with
 * receiveResult, because Robolectric doesn't deliver them to the caller by itself.
 */
package com.zenroro.abc01.ui.register;

import static com.zenroro.abc01.ui.Steps.dialog;
import static com.zenroro.abc01.ui.Steps.follow;
import static com.zenroro.abc01.ui.Steps.press;
import static com.zenroro.abc01.ui.Steps.waitFor;
import static com.zenroro.abc01.ui.register.Screens.click;
import static com.zenroro.abc01.ui.register.Screens.error;
import static com.zenroro.abc01.ui.register.Screens.fill;
import static com.zenroro.abc01.ui.register.Screens.typeOnKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.framework.kit.PreferenceKit;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.stubserver.StubServer;
import com.zenroro.abc01.ui.MainActivity;
import com.zenroro.abc01.ui.retrieve.DataRetrieveActivity;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a bank card, through the forms, the SMS code and the shuffled keyboard, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardRegisterTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		// Clearing the server after ensureStarted keeps codes and bound cards from earlier tests
		// out of this one.
		StubServer.reset();
	}

	private String newUser() {
		String user = "500-" + UUID.randomUUID();
		// The forms read the user from this preference, so it must be set before a form is built.
		PreferenceKit.putString(app, "local_user_id", user);
		return user;
	}

	/**
	 * Scans the server's account list and returns the first account whose remark matches, or null;
	 * a null makes the asserts after the call fail with NullPointerException.
	 */
	private static AccountList.Account account(String user, String remarks) throws Exception {
		for (AccountList.Account a : ServiceManager.GetAccountList(user).getAccountList()) {
			if (remarks.equals(a.getRemarks())) {
				return a;
			}
		}
		return null;
	}

	/** From the card form to the success screen; register_info carries the form to the phone screen. */
	private PhoneVerifyActivity verifyPhone(Activity form, String phone) {
		VerifyCardActivity verify = follow(form, VerifyCardActivity.class);
		click(verify, R.id.btn_next);
		// With the phone field empty, the first tap only sets the error; follow is called after
		// the second tap.
		assertEquals(app.getString(R.string.hint_input_reserved_phone), error(verify, R.id.et_reserved_phone));
		fill(verify, R.id.et_reserved_phone, phone);
		click(verify, R.id.btn_next);
		return follow(verify, PhoneVerifyActivity.class);
	}

	@Test
	public void debitCardIsRegisteredAndTheFormsClose() throws Exception {
		String user = newUser();
		DepositCardAccountActivity form = Robolectric.buildActivity(DepositCardAccountActivity.class).setup().get();
		click(form, R.id.btn_create);
		// The form checks one field per tap, in order: the name first, then the card number, and
		// the first empty one gets the error.
		assertEquals(app.getString(R.string.hint_input_account_name), error(form, R.id.et_account_name));
		fill(form, R.id.et_account_name, "张三");
		click(form, R.id.btn_create);
		assertEquals(app.getString(R.string.hint_input_card_id_simple), error(form, R.id.et_deposit_card_id));
		fill(form, R.id.et_deposit_card_id, "6228480000000000011");
		fill(form, R.id.et_remark, "工资卡");
		click(form, R.id.btn_create);

		VerifyCardActivity verify = follow(form, VerifyCardActivity.class);
		// Only the first three digits of the card number are shown.
		assertEquals("卡号：622xxxxxxxxxxxxxxxxxxxx", ((TextView) verify.findViewById(R.id.card_id)).getText().toString());
		// The cardholder name comes from the form and can't be edited here.
		assertFalse(verify.findViewById(R.id.et_cardholder_name).isEnabled());
		fill(verify, R.id.et_reserved_phone, "13800000011");
		click(verify, R.id.btn_next);
		PhoneVerifyActivity phone = follow(verify, PhoneVerifyActivity.class);
		// The phone number keeps its first three and last five digits.
		assertEquals("验证码已发送到手机138XXX00011",
				((TextView) phone.findViewById(R.id.phone_verify_instruction)).getText().toString());

		fill(phone, R.id.et_verification_code, StubServer.lastVerifyCode());
		typeOnKeyboard(phone, "123456");
		click(phone, R.id.btn_register);
		RegisterSuccessfullyActivity done = follow(phone, RegisterSuccessfullyActivity.class);
		assertEquals(user, UserCenter.getUserInfo(app).getUserId());
		AccountList.Account card = account(user, "工资卡");
		// Debit cards are stored with type "1" and a credit ceiling of "0"; the credit test below
		// expects type "2" with the entered line.
		assertEquals("1", card.getAccount_type());
		assertEquals("0", card.getCredit_ceiling());

		// the phone screen reports success, so the verify screen and the form close behind it
		assertTrue(phone.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		// Passing the child's own intent lets Robolectric find the request code the parent used.
		// The OK result then closes each screen in turn, from the inner one outward.
		shadowOf(verify).receiveResult(phone.getIntent(), Activity.RESULT_OK, null);
		assertTrue(verify.isFinishing());
		shadowOf(form).receiveResult(verify.getIntent(), Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());

		assertEquals("张三，注册成功！",
				((TextView) done.findViewById(R.id.register_successfully_instruction)).getText().toString());
		click(done, R.id.btn_start_trip);
		Intent main = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The start button opens the main screen with first_login set and closes the success
		// screen.
		assertTrue(main.getBooleanExtra("first_login", false));
		assertTrue(done.isFinishing());
	}

	@Test
	public void creditCardSendsItsLineAndABoundCardOffersRetrieval() throws Exception {
		String user = newUser();
		CreditCardAccountActivity form = Robolectric.buildActivity(CreditCardAccountActivity.class).setup().get();
		fill(form, R.id.et_account_name, "李四");
		fill(form, R.id.et_credit_card_id, "6228480000000000022");
		fill(form, R.id.et_remark, "信用卡");
		click(form, R.id.btn_create);
		assertEquals(app.getString(R.string.hint_input_xinyongedu), error(form, R.id.et_line_of_credit));
		fill(form, R.id.et_line_of_credit, "50000");
		click(form, R.id.btn_create);
		PhoneVerifyActivity phone = verifyPhone(form, "13800000022");
		// Tapping register with no code only sets the error on the code field.
		click(phone, R.id.btn_register);
		assertEquals(app.getString(R.string.hint_input_verification_code), error(phone, R.id.et_verification_code));
		fill(phone, R.id.et_verification_code, StubServer.lastVerifyCode());
		typeOnKeyboard(phone, "654321");
		click(phone, R.id.btn_register);
		follow(phone, RegisterSuccessfullyActivity.class);
		AccountList.Account card = account(user, "信用卡");
		assertEquals("2", card.getAccount_type());
		assertEquals("50000", card.getCredit_ceiling());

		// on another phone the same card is already bound: the app offers to retrieve its data
		RegInfo reg = new RegInfo();
		reg.setUserId(newUser());
		reg.setAccount("6228480000000000022");
		reg.setAccount_name("李四");
		reg.setTel_no("13800000022");
		StringServiceCallback code = ServiceManager.GetVerifyCode(reg.getUserId(), reg.getAccount(), "李四", reg.getTel_no());
		reg.setKeyboard_ref_no(code.getKeyboard_ref_no());
		PhoneVerifyActivity second = Robolectric.buildActivity(PhoneVerifyActivity.class,
				new Intent(app, PhoneVerifyActivity.class).putExtra("register_info", reg)
						.putExtra("keyboard_order", code.getKeyboard_order())).setup().get();
		fill(second, R.id.et_verification_code, StubServer.lastVerifyCode());
		typeOnKeyboard(second, "654321");
		click(second, R.id.btn_register);
		AlertDialog dialog = dialog();
		// The server reports the card as already bound. Confirming the dialog opens retrieval with
		// the card number filled in and locked.
		assertEquals(app.getString(R.string.dialog_zhuka_exist), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		DataRetrieveActivity retrieve = follow(second, DataRetrieveActivity.class);
		EditText cardField = (EditText) retrieve.findViewById(R.id.et_retrieve_card);
		assertEquals("6228480000000000022", cardField.getText().toString());
		assertFalse(cardField.isEnabled());
	}

	@Test
	public void checkBindingRefusesEmptyFields() {
		CheckBindingActivity a = Robolectric.buildActivity(CheckBindingActivity.class).setup().get();
		click(a, R.id.btn_next);
		assertEquals(app.getString(R.string.hint_input_card_id), error(a, R.id.et_card_id));
		// Only the card field gets an error on the first tap; the password is checked after the
		// card number is present.
		assertNull(error(a, R.id.et_password));
		fill(a, R.id.et_card_id, "6228480000000000011");
		// A password of only spaces counts as empty.
		fill(a, R.id.et_password, "   ");
		click(a, R.id.btn_next);
		assertEquals(app.getString(R.string.hint_input_password), error(a, R.id.et_password));
	}

	@Test
	public void passwordIsSentAsEachDigitsPlaceInTheKeyboardOrder() {
		RegInfo reg = new RegInfo();
		reg.setTel_no("13800000011");
		PhoneVerifyActivity phone = Robolectric.buildActivity(PhoneVerifyActivity.class,
				new Intent(app, PhoneVerifyActivity.class).putExtra("register_info", reg)
						.putExtra("keyboard_order", "5038192746")).setup().get();
		fill(phone, R.id.et_verification_code, "000000");
		typeOnKeyboard(phone, "0912");
		// The field shows the digits as typed, not the encoded form.
		assertEquals("0912", ((EditText) phone.findViewById(R.id.et_nonghang_pwd)).getText().toString());
		click(phone, R.id.btn_register);
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the stand-in's answer, here and not in the next test
		// The screen writes the encoded password and the code into the register_info object it was
		// started with, and the test reads them back from there.
		RegInfo sent = (RegInfo) phone.getIntent().getSerializableExtra("register_info");
		assertEquals("1546", sent.getPassword());
		assertEquals("000000", sent.getVerify_code());
	}

	/** The user read after binding (or retrieval) is refused: the server's reason shows and the screen stays. */
	@Test
	public void refusedUserInfoIsShown() {
		RegInfo reg = new RegInfo();
		reg.setTel_no("13800000011");
		PhoneVerifyActivity phone = Robolectric.buildActivity(PhoneVerifyActivity.class,
				new Intent(app, PhoneVerifyActivity.class).putExtra("register_info", reg)).setup().get();
		// The task is run directly with an id the server doesn't know. It must show the server's
		// refusal as a toast and leave the screen open.
		phone.new GetUserInfo("500-unknown").execute();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.isFinishing());
	}
}

/*
 * Collects the SMS verification code and the password for a card-based registration or data
 * retrieval, using the RegInfo passed in the intent. The password field is typed through a custom
 * number keyboard whose key order comes from the server, and each typed character is replaced by
 * its position in that order before anything is sent. Code requests, registration, retrieval and
 * user-info lookups run as AsyncTasks that write into the shared mRegInfo and keyboardOrder and
 * start one another on success. A successful flow ends with RESULT_OK, which lets the launching
 * screen close itself too, and opens RegisterSuccessfullyActivity.
 */
package com.zenroro.abc01.ui.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.ui.retrieve.DataRetrieveActivity;
import com.zenroro.abc01.utils.DefineKeyboardUtil;
import com.zenroro.abc01.view.StockKeyboardView;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import org.json.JSONException;

@SuppressLint("ClickableViewAccessibility")
public class PhoneVerifyActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Shared by every task: doNext writes the verify code and encoded password into it, and code
	 * requests write the keyboard reference number into it. When it is null, no request is ever
	 * started.
	 */
	private RegInfo mRegInfo;

	private Button mBtnRegister;
	private TextView mTvInstruction;
	private Button mBtnGetCode;
	private EditText mEtCode;

	/**
	 * Server-supplied key order for the custom keyboard; the index of each password character in
	 * this string becomes that digit of the sent password. It is set from the intent, then
	 * replaced after each successful resend.
	 */
	private String keyboardOrder;

	private EditText mNonghangPwd;

	public DefineKeyboardUtil mDefineKeyboardUtil;

	/**
	 * Held so that onDestroy can cancel the running 60-second countdown.
	 */
	private CountDownTimer mResendTimer;

	private int mode = 0; // 1为找回，0为注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_verify_activity);
		mRegInfo = (RegInfo) getIntent().getSerializableExtra("register_info");
		mode = getIntent().getIntExtra("verify_mode", 0); // 默认为注册
		if (mode == 1)
			setTitle(R.string.title_data_retrieve);
		else
			setTitle(R.string.title_register);
		initView();
		loadData();
		// A code was already sent by the previous screen, so the resend button starts locked and
		// the keyboard uses the order that came with that code.
		if (mRegInfo != null) {
			resetResendBtn();

			keyboardOrder = getIntent().getStringExtra("keyboard_order");
			mDefineKeyboardUtil.randomNumKey(keyboardOrder);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		mTvInstruction = (TextView) findViewById(R.id.phone_verify_instruction);

		mEtCode = (EditText) findViewById(R.id.et_verification_code);
		mNonghangPwd = (EditText) findViewById(R.id.et_nonghang_pwd);
		// Binds the custom keyboard to the password field only; the code field keeps the system
		// keyboard.
		mDefineKeyboardUtil = new DefineKeyboardUtil(
				getApplicationContext(),
				mNonghangPwd,
				(StockKeyboardView) findViewById(R.id.keyboard_view));

		mBtnGetCode = (Button) findViewById(R.id.btn_get_verification_code);

		mBtnRegister = (Button) findViewById(R.id.btn_register);
		if (mode == 1)
			mBtnRegister.setText("确认找回");
		else
			mBtnRegister.setText(R.string.btn_register);

		// Touching the code field dismisses the custom keyboard so the system one can be used.
		// Returning false lets the EditText still handle the touch and take focus.
		mEtCode.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mDefineKeyboardUtil.isShowKeyboard()) {
					mDefineKeyboardUtil.hideKeyboard();
				}
				return false;
			}
		});

		mNonghangPwd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtCode.getWindowToken(), 0); //强制隐藏键盘
				// The field's input type is saved, cleared while the custom keyboard is shown,
				// then put back, so the field keeps its configured type afterwards.
				int inputback = mNonghangPwd.getInputType();
				mNonghangPwd.setInputType(InputType.TYPE_NULL);
				mDefineKeyboardUtil.showKeyboard();
				mNonghangPwd.setInputType(inputback);
				// Returning false keeps normal touch handling such as focus and cursor placement.
				return false;
			}
		});

		mBtnGetCode.setOnClickListener(onClick);
		mBtnRegister.setOnClickListener(onClick);
	}

	private void loadData() {
		if (mRegInfo != null) {
			String phone = mRegInfo.getTel_no();
			// Masks the fourth to sixth characters, e.g. 12345678901 becomes 123XXX78901. Numbers
			// of six characters or fewer are shown unmasked.
			if (StringKit.isNotEmpty(phone) && phone.length() > 6) {
				phone = phone.substring(0, 3) + "XXX"
						+ phone.substring(6, phone.length());
			}
			mTvInstruction.setText(getString(
					R.string.register_verification_instruction, phone));

		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_get_verification_code:
				if (mRegInfo != null) {
					new GetVerifyCodeTask(mRegInfo.getUserId(),
							mRegInfo.getAccount(), mRegInfo.getAccount_name(),
							mRegInfo.getTel_no()).execute();
				}
				break;

			case R.id.btn_register:
				doNext();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checks the code first, then the password, and flags only the first empty field. Both must be
	 * non-empty before anything is sent.
	 */
	private void doNext() {
		String code = mEtCode.getText().toString().trim();
		if (StringKit.isEmpty(code)) {
			mEtCode.setError(getString(R.string.hint_input_verification_code));
		} else {
			String password = mNonghangPwd.getText().toString().trim();
			if (StringKit.isEmpty(password)) {
				mNonghangPwd.setError(getString(R.string.hint_input_password));
			} else {
				if (mRegInfo != null) {
					String jiamiPwd = "";
					try {
						// Encodes each character as its index in keyboardOrder, e.g. the order
						// 7302581649 turns the password 35 into 14. A character missing from the
						// order gives -1.
						for (int i = 0; i < password.length(); i++) {
							String word = password.substring(i, i + 1);

							int location = keyboardOrder.indexOf(word);

							jiamiPwd += String.valueOf(location);
						}
					} catch (Exception e) {
					}

					mRegInfo.setVerify_code(code);
					mRegInfo.setPassword(jiamiPwd);
					// mode chooses the request: 1 runs retrieval, and any other value runs
					// registration.
					if (mode == 1)
						new RetrieveDataTask().execute();
					else
						new RegisterTask().execute();
				}
			}
		}
	}

	/**
	 * Requests a new verification code for the given card and phone. On success it restarts the
	 * resend lock and swaps in the new keyboard order and reference number, which later requests
	 * depend on.
	 */
	class GetVerifyCodeTask extends AsyncTask<Void, Void, StringServiceCallback> {
		private String user_id;
		private String card_account;
		private String account_name;
		private String customerTel;

		public GetVerifyCodeTask(String user_id, String card_account,
				String account_name, String customerTel) {
			super();
			this.user_id = user_id;
			this.card_account = card_account;
			this.account_name = account_name;
			this.customerTel = customerTel;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected StringServiceCallback doInBackground(Void... params) {
			StringServiceCallback result = null;
			try {
				result = ServiceManager.GetVerifyCode(user_id, card_account,
						account_name, customerTel);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(StringServiceCallback result) {
			super.onPostExecute(result);
			hideProgress();
			// A null result means doInBackground threw, and it is reported as a network failure. A
			// failure with an empty message shows nothing.
			if (result != null) {
				if (result.isSuccess()) {
					resetResendBtn();

					// The keyboard layout and keyboardOrder are updated together, so the encoding
					// in doNext matches the keys the user sees.
					mDefineKeyboardUtil.randomNumKey(result
							.getKeyboard_order());
					keyboardOrder = result.getKeyboard_order();
					mRegInfo.setKeyboard_ref_no(result.getKeyboard_ref_no());
					LibToast.show("获取验证码成功");

				} else if (StringKit.isNotEmpty(result.getMessage())) {
					LibToast.show(result.getMessage());
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The first back press closes the custom keyboard; back closes the screen only when that
		// keyboard is hidden.
		if (mDefineKeyboardUtil.isShowKeyboard()) {
			mDefineKeyboardUtil.hideKeyboard();
		} else {
			finish();
		}
	}

	/**
	 * Disables the resend button for 60 seconds and shows the remaining whole seconds on each
	 * tick, e.g. 45300 ms left displays 45. It then re-enables the button with its plain label.
	 */
	private void resetResendBtn() {
		mBtnGetCode.setEnabled(false);
		mResendTimer = new CountDownTimer(60000L, 1000) {
			public void onTick(long millisUntilFinished) {
				int remain = (int) (millisUntilFinished / 1000);
				mBtnGetCode.setText(getString(
						R.string.btn_get_verification_code_with_time, remain));

			}

			public void onFinish() {
				mBtnGetCode.setEnabled(true);
				mBtnGetCode.setText(getString(R.string.btn_get_verification_code));
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer touch the button after the screen is
		// destroyed.
		if (mResendTimer != null) {
			mResendTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Registers with the card details in mRegInfo. On success, a message containing 副卡 offers to
	 * switch to data retrieval; otherwise the new user's info is fetched.
	 */
	class RegisterTask extends AsyncTask<Void, Void, ServiceCallback> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected ServiceCallback doInBackground(Void... params) {
			ServiceCallback callback = null;
			try {
				callback = ServiceManager.RegisterWithCard(mRegInfo);
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}

			return callback;
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			super.onPostExecute(result);

			hideProgressDialog();

			if (result != null) {
				if (result.isSuccess()) {
					if (StringKit.isNotEmpty(result.getMessage())
							&& result.getMessage().contains("副卡")) {
						// 是副卡

						new AlertDialog.Builder(PhoneVerifyActivity.this)
								.setTitle(R.string.dialog_prompt)
								.setMessage(R.string.dialog_zhuka_exist)
								.setPositiveButton("找回",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// RESULT_OK makes VerifyCardActivity close as well
												// when it launched this screen.
												setResult(RESULT_OK);
												Intent intent = new Intent(
														PhoneVerifyActivity.this,
														DataRetrieveActivity.class);
												intent.putExtra(
														"register_info",
														mRegInfo);
												startActivity(intent);
												finish();
											}

										})
								.setNegativeButton("不找回",
										new DialogInterface.OnClickListener() {

											// Only dismisses the dialog, leaving the user on this
											// screen.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}

										}).show();
					} else {
						// The progress dialog, hidden above, is shown again by GetUserInfo before
						// it loads the profile.
						new GetUserInfo(mRegInfo.getUserId()).execute();
					}

				} else if (StringKit.isNotEmpty(result.getMessage())) {

					LibToast.show(result.getMessage());
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}

	}

	/**
	 * Loads the user's profile. On success the profile is stored through UserCenter, and the
	 * success screen opens with the mode and account name while this screen closes.
	 */
	class GetUserInfo extends AsyncTask<Void, Void, UserInfo> {
		private String userId;

		public GetUserInfo(String userId) {
			this.userId = userId;
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo callback = null;
			try {
				// Only JSONException is caught here, unlike in the other tasks.
				callback = ServiceManager.getUserInfo(userId);
			} catch (JSONException e) {
				Logger.e("", e.toString(), e);
			}
			return callback;
		}

		@Override
		protected void onPostExecute(UserInfo result) {

			super.onPostExecute(result);

			hideProgressDialog();

			// A non-successful result with an empty message shows nothing.
			if (result != null && result.isSuccess()) {
				UserCenter.setUserInfo(PhoneVerifyActivity.this, result);
				setResult(RESULT_OK);

				Intent intent = new Intent(PhoneVerifyActivity.this,
						RegisterSuccessfullyActivity.class);
				intent.putExtra("reg_or_find", mode);
				intent.putExtra("reg_or_find_name",
						mRegInfo.getAccount_name());
				startActivity(intent);

				PhoneVerifyActivity.this.finish();
			} else if (result == null) {
				LibToast.show(R.string.msg_network_fail);
			} else if (StringKit.isNotEmpty(result.getMessage())) {
				LibToast.show(result.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

	}

	/**
	 * Retrieves the user id that matches the card, phone, code, encoded password and keyboard
	 * reference number. On success, a dialog asks whether to continue before the profile is
	 * loaded.
	 */
	class RetrieveDataTask extends
			AsyncTask<Void, Void, StringServiceCallback> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected StringServiceCallback doInBackground(Void... params) {
			StringServiceCallback callback = null;
			try {
				callback = ServiceManager
						.RetrieveUserId(mRegInfo.getAccount(),
								mRegInfo.getTel_no(),
								mRegInfo.getVerify_code(),
								mRegInfo.getPassword(),
								mRegInfo.getKeyboard_ref_no());
			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}

			return callback;
		}

		@Override
		protected void onPostExecute(StringServiceCallback result) {
			super.onPostExecute(result);

			hideProgressDialog();

			if (result != null) {
				if (result.isSuccess()) {
					final String userIdString = result.getUser_id();

					new AlertDialog.Builder(PhoneVerifyActivity.this)
							.setTitle(R.string.dialog_prompt)
							.setMessage(R.string.dialog_find_pwd)
							.setPositiveButton("继续找回",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Stores the retrieved id locally and clears the
											// background-awake flag before fetching the profile
											// with that id.
											PreferenceKit.putString(
													PhoneVerifyActivity.this,
													"local_user_id",
													userIdString);

											UserCenter
													.setBackgroundAwake(
															PhoneVerifyActivity.this,
															false);
											setResult(RESULT_OK);

											new GetUserInfo(userIdString)
													.execute();

										}

									})
							.setNegativeButton("放弃",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									}).show();
				} else if (StringKit.isNotEmpty(result.getMessage())) {

					LibToast.show(result.getMessage());
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}

		}

	}

	/**
	 * Shows a non-cancelable prompt with two buttons that only dismiss it, so the user must pick
	 * one.
	 */
	private void showDialog(String title, final String positive,
			final String negative) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage(title)
				.setCancelable(false)
				.setPositiveButton(positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setNegativeButton(negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}
}

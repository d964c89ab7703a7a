/*
 * First step of card registration: shows the masked card number and holder name from the incoming
 * RegInfo, takes the reserved phone number and requests a verification code. On success it opens
 * PhoneVerifyActivity in registration mode with the updated RegInfo and the server's keyboard
 * order. It closes itself when that screen returns RESULT_OK.
 */
package com.zenroro.abc01.ui.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

public class VerifyCardActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Request code for PhoneVerifyActivity, matched in onActivityResult.
	 */
	private final static int REQUEST_SUCCESS = 100;
	private RegInfo mRegInfo;

	private TextView mTvCardId;
	private EditText mEtName;
	private EditText mEtPhone;

	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_card_activity);
		setTitle(R.string.title_register);
		initView();
		loadData();
	}

	private void initView() {
		mTvCardId = (TextView) findViewById(R.id.card_id);
		mEtName = (EditText) findViewById(R.id.et_cardholder_name);
		mEtPhone = (EditText) findViewById(R.id.et_reserved_phone);
		mBtnNext = (Button) findViewById(R.id.btn_next);

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();
			}
		});

	}

	private void loadData() {
		mRegInfo = (RegInfo) getIntent().getSerializableExtra("register_info");
		if (mRegInfo != null) {
			String cardId = mRegInfo.getAccount();
			// Keeps the first three characters and appends twenty x's, so the masked text is
			// always 23 characters whatever the card length. Cards of three characters or fewer
			// are shown as they are.
			if (StringKit.isNotEmpty(cardId) && cardId.length() > 3) {
				cardId = cardId.substring(0, 3) + "xxxxxxxxxxxxxxxxxxxx";
			}
			mEtName.setText(mRegInfo.getAccount_name());
			// The holder name comes from RegInfo and cannot be edited.
			mEtName.setEnabled(false);
			mTvCardId.setText(getString(R.string.card_id, cardId));
		}

	}

	private void doNext() {
		String phone = mEtPhone.getText().toString().trim();
		// An empty phone number focuses the field and shows an error instead of sending a request.
		if (StringKit.isEmpty(phone)) {
			mEtPhone.requestFocus();
			mEtPhone.setError(getString(R.string.hint_input_reserved_phone));
		} else {
			if (mRegInfo != null) {
				// The phone number is stored in RegInfo first, so PhoneVerifyActivity's mask and
				// resend use it.
				mRegInfo.setTel_no(phone);
				new GetVerifyCodeTask(mRegInfo.getUserId(),
						mRegInfo.getAccount(), mRegInfo.getAccount_name(),
						mRegInfo.getTel_no()).execute();
			}
		}
	}

	/**
	 * Makes the same request as in PhoneVerifyActivity, but success moves on to the next screen
	 * instead of restarting a countdown.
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
			// A null result means the request threw and was logged.
			if (result != null) {
				if (result.isSuccess()) {

					String keyboardOrder = result.getKeyboard_order();

					// The reference number travels inside RegInfo, while the key order goes as its
					// own extra.
					mRegInfo.setKeyboard_ref_no(result.getKeyboard_ref_no());

					Intent intent = new Intent(VerifyCardActivity.this,
							PhoneVerifyActivity.class);
					intent.putExtra("register_info", mRegInfo);
					intent.putExtra("verify_mode", 0); // 默认为注册
					intent.putExtra("keyboard_order", keyboardOrder);
					startActivityForResult(intent, REQUEST_SUCCESS);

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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, TAG + ": onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this step too once the verification screen has finished successfully; other
		// results leave it open for another try.
		if (requestCode == REQUEST_SUCCESS && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

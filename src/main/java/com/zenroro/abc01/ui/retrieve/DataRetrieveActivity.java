/*
 * Collects a card number, cardholder name and reserved phone number, then asks the server for a
 * verification code on a background task. If that succeeds, the form data goes to
 * PhoneVerifyActivity, which is started for a result. When that screen returns RESULT_OK, this
 * activity passes RESULT_OK to its own caller and closes. If the launching intent carries a
 * "register_info" extra, the card field is filled from it and locked. mRegInfo is built in doNext
 * and read again in onPostExecute once the request returns.
 */
package com.zenroro.abc01.ui.retrieve;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.ui.register.PhoneVerifyActivity;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

/**
 * 数据找回
 */
public class DataRetrieveActivity extends BackActivity {

    /**
     * Request code given to startActivityForResult; onActivityResult acts only on results that
     * carry it.
     */
    private static final int REQUEST_SUCCESS = 100;

    private final String TAG = getClass().getSimpleName();

    private EditText mEtCard; //卡号
    private EditText mEtName; //持卡人
    private EditText mEtPhone; //预留手机
    private Button mBtnNext; //下一步

    /**
     * Optional record from the launching intent; only its account is used, to prefill the card
     * field.
     */
    private RegInfo mOutRegInfo;
    /**
     * Set in doNext and read in onPostExecute, where it gets the keyboard reference number before
     * it is passed to the verify screen.
     */
    private RegInfo mRegInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_retrieve_activity);
        setTitle(R.string.title_data_retrieve);
        initView();
    }

    private void initView() {

        // Null when the launcher sent no "register_info" extra; the card field then stays empty
        // and editable.
        mOutRegInfo = (RegInfo) getIntent().getSerializableExtra("register_info");

        mEtCard = (EditText) findViewById(R.id.et_retrieve_card);
        mEtName = (EditText) findViewById(R.id.et_retrieve_name);
        if(mOutRegInfo!=null){
            mEtCard.setText(mOutRegInfo.getAccount());
            // Disabled so the card number sent matches the passed-in account.
            mEtCard.setEnabled(false);
        }
        mEtPhone = (EditText) findViewById(R.id.et_retrieve_phone);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
    }

    /**
     * Checks card, then name, then phone, each after trim, and stops at the first empty one with
     * setError. So only one error shows per tap: a filled card with a blank name flags the name,
     * and the phone is not checked.
     */
    private void doNext() {
        String card = mEtCard.getText().toString().trim();
        if (StringKit.isEmpty(card)) {
            mEtCard.setError(getString(R.string.hint_input_card_id));
        } else {
            String name = mEtName.getText().toString().trim();
            if (StringKit.isEmpty(name)) {
                mEtName.setError(getString(R.string.hint_input_cardholder_name));
            } else {
                String phone = mEtPhone.getText().toString().trim();
                if (StringKit.isEmpty(phone)) {
                    mEtPhone.setError(getString(R.string.hint_input_reserved_phone));
                } else {
                    RegInfo regInfo = new RegInfo();
                    // The user id is left empty here and goes to the request unchanged.
                    regInfo.setUserId("");
                    regInfo.setAccount_name(name);
                    regInfo.setAccount(card);
                    regInfo.setTel_no(phone);

                    mRegInfo = regInfo;
                    // Each tap with all three fields filled starts a new task and replaces
                    // mRegInfo.
                    new GetVerifyCodeTask(mRegInfo.getUserId(),
                            mRegInfo.getAccount(),
                            mRegInfo.getAccount_name(),
                            mRegInfo.getTel_no()).execute();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, TAG + ": onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the verify screen is passed on; a cancel leaves this
        // screen open so the user can try again.
        if (requestCode == REQUEST_SUCCESS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Non-static inner class, so it can call the activity's showProgress/hideProgress and update
     * mRegInfo.
     */
    class GetVerifyCodeTask extends AsyncTask<Void, Void, StringServiceCallback> {

        private String user_id;
        private String card_account;
        private String account_name;
        private String customerTel;

        public GetVerifyCodeTask(String user_id, String card_account, String account_name,
                                 String customerTel) {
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
            // Stays null if the call throws; onPostExecute treats null as a network failure.
            StringServiceCallback result = null;

            try {
                result = ServiceManager
                        .GetVerifyCode(user_id, card_account, account_name, customerTel);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(StringServiceCallback result) {
            super.onPostExecute(result);
            hideProgress();
            // There are three outcomes. A null result shows the network-failure toast. Success
            // opens the verify screen. Failure shows the server message, and nothing at all if
            // that message is empty.
            if (result != null) {
                if (result.isSuccess()) {
                    String keyboardOrder = result.getKeyboard_order();
                    // The reference number travels inside the serialized RegInfo, while the
                    // keyboard order goes as a separate extra.
                    mRegInfo.setKeyboard_ref_no(result.getKeyboard_ref_no());
                    // 进入输入短信验证页面
                    Intent intent = new Intent(DataRetrieveActivity.this,
                            PhoneVerifyActivity.class);
                    intent.putExtra("register_info", mRegInfo);
                    intent.putExtra("verify_mode", 1);
                    intent.putExtra("keyboard_order", keyboardOrder);
                    // Uses REQUEST_SUCCESS so that onActivityResult can close this screen after
                    // verification.
                    startActivityForResult(intent, REQUEST_SUCCESS);
                    LibToast.show("获取验证码成功");
                } else {
                    if (StringKit.isNotEmpty(result.getMessage()))
                        LibToast.show(result.getMessage());
                }
            } else {
                LibToast.show(R.string.msg_network_fail);
            }

        }

    }
}

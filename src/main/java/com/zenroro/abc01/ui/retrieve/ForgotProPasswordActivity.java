/*
 * Uses the same layout, checks and verification-code request as DataRetrieveActivity. Here the
 * fields always start empty and editable, since no intent extra is read. The verify screen is
 * opened with startActivity, so no result comes back. This activity stays open after verification
 * finishes. mRegInfo is built in doNext and completed in onPostExecute before it is sent to
 * PhoneVerifyActivity.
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
 * Same verification-code flow as DataRetrieveActivity, on the same layout.
 */
public class ForgotProPasswordActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();

    private EditText mEtCard; //卡号
    private EditText mEtName; //持卡人
    private EditText mEtPhone; //预留手机
    private Button mBtnNext; //下一步
    /**
     * Assigned in doNext and read in onPostExecute after the background request, where it gets the
     * keyboard reference number.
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

        mEtCard = (EditText) findViewById(R.id.et_retrieve_card);
        mEtName = (EditText) findViewById(R.id.et_retrieve_name);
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
     * Card, name, then phone, each trimmed; the first empty one gets the error and the rest are
     * not checked, so a request is sent only when all three are filled.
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
                    // Empty user id, passed to the request as-is.
                    regInfo.setUserId("");
                    regInfo.setAccount_name(name);
                    regInfo.setAccount(card);
                    regInfo.setTel_no(phone);

                    mRegInfo = regInfo;
                    // Every valid tap starts a new task and replaces mRegInfo with the new form
                    // values.
                    new GetVerifyCodeTask(mRegInfo.getUserId(),
                            mRegInfo.getAccount(),
                            mRegInfo.getAccount_name(),
                            mRegInfo.getTel_no()).execute();
                }
            }
        }
    }

    /**
     * Inner class, so it reaches showProgress/hideProgress and mRegInfo of the enclosing activity.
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
            // Null when GetVerifyCode throws; the exception is logged and onPostExecute shows the
            // network-failure toast.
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
            // Null means network failure; an unsuccessful result shows its message only when it is
            // not empty.
            if (result != null) {
                if (result.isSuccess()) {
                    String keyboardOrder = result.getKeyboard_order();
                    // The reference number goes inside RegInfo, while the keyboard order is sent
                    // as its own extra.
                    mRegInfo.setKeyboard_ref_no(result.getKeyboard_ref_no());
                    // 进入输入短信验证页面
                    Intent intent = new Intent(ForgotProPasswordActivity.this,
                            PhoneVerifyActivity.class);
                    intent.putExtra("register_info", mRegInfo);
                    // The same mode value 1 that DataRetrieveActivity sends.
                    intent.putExtra("verify_mode", 1);
                    intent.putExtra("keyboard_order", keyboardOrder);
                    // Started without a request code, and there is no onActivityResult here, so
                    // this screen is not finished when verification completes.
                    startActivity(intent);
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

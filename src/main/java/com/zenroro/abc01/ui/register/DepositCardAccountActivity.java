/*
 * Follows the same flow as the credit-card screen, minus the credit limit. It collects an account
 * name, card number and optional remark, builds a RegInfo with account type "1", and starts
 * VerifyCardActivity for a result. When verification returns RESULT_OK, this screen sets RESULT_OK
 * and finishes, which passes the success back to its own caller.
 */
package com.zenroro.abc01.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

public class DepositCardAccountActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();

    private EditText mEtAccountName;
    private EditText mEtCardId;
    private EditText mEtRemark;

    private TextView mTvIssuingBank;
    private ImageView mIvAccountName;
    private ImageView mIvCardId;
    private ImageView mIvBalanceOrDebt;
    private ImageView mIvRemark;
    private Button mBtnCreate;
    /**
     * Request code for the verification screen. It is checked in onActivityResult so other results
     * are ignored.
     */
    private static final int REQUEST_SUCCESS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_card_account_activity);
        setTitle(R.string.title_deposit_card_account);
        initView();
        loadData();
    }

    private void initView() {
        mEtAccountName = (EditText) findViewById(R.id.et_account_name);
        mEtCardId = (EditText) findViewById(R.id.et_deposit_card_id);
        mTvIssuingBank = (TextView) findViewById(R.id.tv_issuing_bank);
        mEtRemark = (EditText) findViewById(R.id.et_remark);

        mIvAccountName = (ImageView) findViewById(R.id.account_name_line);
        mIvBalanceOrDebt = (ImageView) findViewById(R.id.balance_or_debt_line);
        mIvRemark = (ImageView) findViewById(R.id.remark_line);
        mBtnCreate = (Button) findViewById(R.id.btn_create);

        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
    }

    private void loadData() {
    }

    /**
     * Only the name and the card number are required, checked in that order. The first one empty
     * after trimming gets an error hint and stops the method. The remark may be empty and is sent
     * trimmed.
     */
    private void doNext() {
        String accountName = mEtAccountName.getText().toString().trim();
        if (StringKit.isEmpty(accountName)) {
            mEtAccountName.setError(getString(R.string.hint_input_account_name));
            return;
        }
        String cardId = mEtCardId.getText().toString().trim();
        if (StringKit.isEmpty(cardId)) {
            mEtCardId.setError(getString(R.string.hint_input_card_id_simple));
            return;
        }
        String remark = mEtRemark.getText().toString().trim();
        RegInfo regInfo = new RegInfo();
        // The user id is taken from the "local_user_id" preference rather than the form.
        String localId = PreferenceKit.getString(this, "local_user_id");
        regInfo.setUserId(localId);
        regInfo.setAccount_type("1");         // 储蓄卡：1，信用卡：2
        // This form has no credit-limit field, so a fixed "0" fills that field of the RegInfo. The
        // credit-card screen sends the entered limit there instead.
        regInfo.setCredit_ceiling("0");
        regInfo.setAccount_name(accountName);
        regInfo.setAccount(cardId);
        regInfo.setRemarks(remark);

        Intent intent = new Intent(this,VerifyCardActivity.class);
        intent.putExtra("register_info", regInfo);
        // Started for a result so the verification outcome returns under REQUEST_SUCCESS.
        startActivityForResult(intent,REQUEST_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, TAG + ": onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SUCCESS:
                // Any other request code, or a result other than RESULT_OK, leaves this screen
                // open with its form.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}

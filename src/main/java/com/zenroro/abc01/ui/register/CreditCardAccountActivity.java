/*
 * Collects a credit card account's name, card number, credit limit and optional remark, packs them
 * into a RegInfo and passes it to VerifyCardActivity for the next step. That screen's outcome
 * returns through onActivityResult. On RESULT_OK this screen also reports RESULT_OK and closes, so
 * success travels up to whichever screen started it. Any other outcome leaves this screen open.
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

public class CreditCardAccountActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Request code for the verification screen. onActivityResult matches on it to tell that result
     * apart from any other.
     */
    private static final int REQUEST_SUCCESS = 100;
    private EditText mEtAccountName;
    private EditText mEtCardId;
    private EditText mEtRemark;

    private TextView mTvIssuingBank;
    private ImageView mIvAccountName;
    private ImageView mIvCardId;
    private ImageView mIvBalanceOrDebt;
    private ImageView mIvRemark;
    private Button mBtnCreate;
    private ImageView mIvStatementDate;
    private ImageView mIvRepaymentDate;
    private EditText mEtXinyongedu;
    private ImageView mIvLineOfCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_account_activity);
        setTitle(R.string.title_credit_card_account);
        initView();
        loadData();
    }

    private void initView() {
        mEtAccountName = (EditText) findViewById(R.id.et_account_name);
        mEtCardId = (EditText) findViewById(R.id.et_credit_card_id);
        mTvIssuingBank = (TextView) findViewById(R.id.tv_issuing_bank);
        mEtXinyongedu = (EditText) findViewById(R.id.et_line_of_credit);
        mEtRemark = (EditText) findViewById(R.id.et_remark);

        mIvAccountName = (ImageView) findViewById(R.id.account_name_line);
        mIvCardId = (ImageView) findViewById(R.id.credit_card_id_line);
        mIvBalanceOrDebt = (ImageView) findViewById(R.id.balance_or_debt_line);
        mIvLineOfCredit = (ImageView) findViewById(R.id.line_of_credit_line);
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
     * Required fields are checked in order: name, card number, then credit limit. The first one
     * that is empty after trimming gets an error hint, and nothing is sent. The remark may be
     * empty. The credit limit is passed on as trimmed text with no numeric check, so " 5000 "
     * becomes "5000".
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
        String xinyongedu = mEtXinyongedu.getText().toString().trim();
        if (StringKit.isEmpty(xinyongedu)) {
            mEtXinyongedu.setError(getString(R.string.hint_input_xinyongedu));
            return;
        }
        String remark = mEtRemark.getText().toString().trim();

        RegInfo regInfo = new RegInfo();
        // The user id comes from the "local_user_id" preference, not from the form.
        String localId = PreferenceKit.getString(this, "local_user_id");
        regInfo.setUserId(localId);
        // Type "2" marks a credit card. The deposit-card screen sends "1" for the same field.
        regInfo.setAccount_type("2"); // 储蓄卡：1，信用卡：2
        regInfo.setCredit_ceiling(xinyongedu);
        regInfo.setAccount_name(accountName);
        regInfo.setAccount(cardId);
        regInfo.setRemarks(remark);

        Intent intent = new Intent(this,VerifyCardActivity.class);
        intent.putExtra("register_info", regInfo);
        // Started for a result so the verification outcome comes back to onActivityResult under
        // REQUEST_SUCCESS.
        startActivityForResult(intent,REQUEST_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, TAG + ": onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SUCCESS:
                // Only RESULT_OK is forwarded. A cancelled verification returns the user to this
                // form.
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

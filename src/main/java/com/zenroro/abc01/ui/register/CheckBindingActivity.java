/*
 * Collects a card id and a password for binding and validates them when the next button is
 * pressed. initView binds the two fields and the button and wires the button to doNext. It also
 * prebuilds an alert dialog about a failed registration, whose positive button passes a null
 * listener and so only dismisses it.
 */
package com.zenroro.abc01.ui.register;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.StringKit;

public class CheckBindingActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();
    private EditText mEtCardId;
    private EditText mEtPassword;
    private Button mBtnNext;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_binding_activity);
        initView();
    }

    private void initView() {
        mEtCardId = (EditText) findViewById(R.id.et_card_id);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mBtnNext = (Button) findViewById(R.id.btn_next);

        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.register_failed)
                .setMessage(R.string.register_failed_instruction)
                .setPositiveButton(R.string.btn_i_know, null)
                .create();

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNext();
            }
        });
    }

    /**
     * Fields are checked in order, card id then password, and checking stops at the first one that
     * is empty after trimming. Only that field gets an error hint. A password of nothing but
     * spaces therefore counts as empty.
     */
    private void doNext() {
        String cardId = mEtCardId.getText().toString().trim();
        if (StringKit.isEmpty(cardId)) {
            mEtCardId.setError(getString(R.string.hint_input_card_id));
            return;
        }

        String password = mEtPassword.getText().toString().trim();
        if (StringKit.isEmpty(password)) {
            mEtPassword.setError(getString(R.string.hint_input_password));
            return;
        }
    }
}

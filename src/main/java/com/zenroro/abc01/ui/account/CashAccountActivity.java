/*
 * Inflates the same layout and title as AddBankAccountActivity and looks up the same six option
 * views, but sets no click listeners, so the options are shown without reacting to taps.
 */
package com.zenroro.abc01.ui.account;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;

public class CashAccountActivity extends BackActivity {
    private TextView mXianjin,mXinyongka, mChuxuka;
    private LinearLayout mChuzhika, mWangluo, mXuni;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_account_activity);
        setTitle(R.string.title_add_bank_account);
        mXianjin = (TextView) findViewById(R.id.xianjin_account_text);
        mXinyongka = (TextView) findViewById(R.id.xinyongka_account_text);
        mChuxuka = (TextView) findViewById(R.id.chuxuka_account_text);
        mChuzhika = (LinearLayout) findViewById(R.id.chuzhika_account_layout);
        mWangluo = (LinearLayout) findViewById(R.id.wangluo_account_layout);
        mXuni = (LinearLayout) findViewById(R.id.xuni_account_layout);
    }
    
}

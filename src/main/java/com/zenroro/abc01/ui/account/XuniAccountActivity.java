/*
 * Shows the virtual-accounts screen under the shared back-button base activity. It sets the layout
 * and title, then looks up three text views and three row layouts. The lookups must come after
 * setContentView, since findViewById searches the layout that call inflates.
 */
package com.zenroro.abc01.ui.account;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;

public class XuniAccountActivity extends BackActivity {
    private TextView mXianjin;
    private TextView mXinyongka;
    private TextView mChuxuka;
    private LinearLayout mChuzhika;
    private LinearLayout mWangluo;
    private LinearLayout mXuni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuni_account_activity);
        setTitle(R.string.title_xuni_account);
        mXianjin = (TextView) findViewById(R.id.xianjin_account_text);
        mXinyongka = (TextView) findViewById(R.id.xinyongka_account_text);
        mChuxuka = (TextView) findViewById(R.id.chuxuka_account_text);
        mChuzhika = (LinearLayout) findViewById(R.id.chuzhika_account_layout);
        mWangluo = (LinearLayout) findViewById(R.id.wangluo_account_layout);
        mXuni = (LinearLayout) findViewById(R.id.xuni_account_layout);
    }
}

/*
 * Offers a list of account kinds and opens a screen for the one tapped, then closes itself.
 * onCreate looks up six option views and gives each the same listener. The listener picks the
 * target by view id: the cash text opens CashAccountActivity, and the chuxuka, chuzhika, wangluo
 * and xuni options open MainActivity.
 */
package com.zenroro.abc01.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.ui.MainActivity;

public class AddBankAccountActivity extends BackActivity {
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
        
        mXianjin.setOnClickListener(onClick);
        mXinyongka.setOnClickListener(onClick);
        mChuxuka.setOnClickListener(onClick);
        mWangluo.setOnClickListener(onClick);
        mChuzhika.setOnClickListener(onClick);
        mXuni.setOnClickListener(onClick);
    }
    
    
    OnClickListener onClick = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The intent stays null for any id without a case, including xinyongka_account_text,
            // so such a tap starts nothing and leaves this screen open.
            Intent intent = null;
            switch (v.getId()) {
            case R.id.xianjin_account_text:
                intent = new Intent(AddBankAccountActivity.this, CashAccountActivity.class);
                break;
            case R.id.chuxuka_account_text:
                intent = new Intent(AddBankAccountActivity.this, MainActivity.class);
                break;
            case R.id.chuzhika_account_layout:
                intent = new Intent(AddBankAccountActivity.this, MainActivity.class);
                break;
            case R.id.xuni_account_layout:
                intent = new Intent(AddBankAccountActivity.this, MainActivity.class);
                break;
            case R.id.wangluo_account_layout:
                intent = new Intent(AddBankAccountActivity.this, MainActivity.class);
                break;
            default:
                break;
            }
            if(intent != null){
                // finish() follows startActivity so this chooser leaves the back stack; pressing
                // back in the target skips over it.
                startActivity(intent);
                finish();
            }
        }
    };
    
}

/*
 * Shows the issuing_bank_activity layout under the title_issuing_bank string and keeps its
 * nongye_bank_card text view in mNonghang.
 */
package com.zenroro.abc01.ui.account;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;

public class IssuingBankActivity extends BackActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issuing_bank_activity);
        setTitle(R.string.title_issuing_bank);
        
        mNonghang = (TextView)findViewById(R.id.nongye_bank_card);
        
    }
    
    /**
     * Assigned in onCreate after setContentView, so it is null before then.
     */
    private TextView mNonghang;
}

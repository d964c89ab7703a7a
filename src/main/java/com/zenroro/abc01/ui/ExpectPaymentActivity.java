/*
 * Shows the details of one expected payment or income, passed in as the serializable extra
 * "expectpayment_detail". onCreate reads the object, initViews finds the views and wires the edit
 * button, and editViews fills in the text. The title view and the right-hand button are fields
 * inherited from BackActivity. Editing opens EditExpectPaymentActivity with the same object and
 * waits for its result.
 */
package com.zenroro.abc01.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpectPaymentActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    /**
     * Marks the editor's result in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT = 123;

    /**
     * sdf reads stored timestamps that include the time, and sdf2 shows them as the date alone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat(
            "yyyy-MM-dd");
    /**
     * Index 0 is used when flow_type_1 is 1, and index 1 when it is 2.
     */
    private static final String[] title = new String[] {
            "预期支出", "预期收入"
    };

    private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
    private TextView mJineText;
    private TextView mCatText;
    private TextView mZhanghuText;
    private TextView mAddrText;
    private TextView mBiaoqianText;
    private TextView mBeizhuText;
    private TextView mZhouqiText;
    private TextView mZhouqiTimeText;
    private TextView mZhouqiExpiredTimeText;

    private ExpectPaymentList.ExpectPayment expectPayment;

    /**
     * Indexed directly by cycle_type, so that value must lie in 0..8; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private final String[] arrayZhouqi = new String[] {
            "不循环", "每天", "每周", "每旬", "每双周", "每月", "每季度", "每半年", "每年"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expect_payment_detail_activity);

        PreferenceKit.getString(this, "local_user_id");
        // The extra must be present, because editViews reads the object at once.
        expectPayment = (ExpectPaymentList.ExpectPayment) getIntent().getSerializableExtra(
                "expectpayment_detail");

        initViews();
        editViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the editor closes this screen, so outdated details are not left
        // showing, and passes RESULT_OK on so the list reloads. A cancelled edit keeps the screen
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_EDIT:
                    setResult(RESULT_OK);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    private void initViews() {
        mBtnRightText.setVisibility(View.VISIBLE);
        mBtnRightText.setText("编辑");
        mBtnRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ExpectPaymentActivity.this,
                        EditExpectPaymentActivity.class);
                intent.putExtra("expectpayment_detail", expectPayment);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }
        });
        mJineText = (TextView) findViewById(R.id.account_charge_jine_et);
        mCatText = (TextView) findViewById(R.id.account_charge_cat_text);
        mZhanghuText = (TextView) findViewById(R.id.account_charge_zhanghu_text);
        mAddrText = (TextView) findViewById(R.id.account_charge_addr_et);
        mBiaoqianText = (TextView) findViewById(R.id.account_charge_biaoqian_text);
        mBeizhuText = (TextView) findViewById(R.id.expect_payment_beizhu_et);

        mZhouqiText = (TextView) findViewById(R.id.expect_payment_zhouqi_text);
        mZhouqiTimeText = (TextView) findViewById(R.id.expect_payment_zhouqi_time);
        mZhouqiExpiredTimeText = (TextView) findViewById(R.id.expect_payment_zhouqi_expired_time);

    }

    private void editViews() {
        // flow_type_1 must be numeric, or parseInt throws. Values other than 1 and 2 leave the
        // title and the amount colour as they are.
        if (Integer.parseInt(expectPayment.getFlow_type_1()) == 1) {
            mTvText.setText(title[0]);
        } else
            if (Integer.parseInt(expectPayment.getFlow_type_1()) == 2) {
                mTvText.setText(title[1]);
            }

        String amount = expectPayment.getAmount();
        if (StringKit.isNotEmpty(amount)) {
            // For example, "1234.5" is shown as "¥ 1,234.5". An empty amount leaves the field as
            // the layout set it.
            mJineText.setText("¥ " + amountFormat.format(Double
                    .parseDouble(amount)));
            if (Integer.parseInt(expectPayment.getFlow_type_1()) == 1) {
                mJineText.setTextColor(getResources().getColor(
                        R.color.text_orange));
            } else
                if (Integer.parseInt(expectPayment.getFlow_type_1()) == 2) {
                    mJineText.setTextColor(getResources().getColor(
                            R.color.green));
                }
        }

        mCatText.setText(expectPayment.getFlow_type_2_name());
        mZhanghuText.setText(expectPayment.getAccount_name());
        mAddrText.setText(expectPayment.getSite());
        mBiaoqianText.setText(expectPayment.getLabel_name());
        mBeizhuText.setText(expectPayment.getRemarks());
        mZhouqiText.setText(arrayZhouqi[Integer.parseInt(expectPayment
                .getCycle_type())]);

        // Stored dates carry a time part and are shown as the date only. A null or malformed value
        // throws inside the try and leaves that field unchanged.
        String date = expectPayment.getEffective_date();
        try {
            Date tempDate = sdf.parse(date);
            mZhouqiTimeText.setText(sdf2.format(tempDate));
        } catch (Exception e) {
        }

        String date2 = expectPayment.getEnding_date();
        try {
            Date tempDate = sdf.parse(date2);
            mZhouqiExpiredTimeText.setText(sdf2.format(tempDate));
        } catch (Exception e) {
        }

    }

}

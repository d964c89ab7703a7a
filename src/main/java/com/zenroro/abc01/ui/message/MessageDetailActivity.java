/*
 * Shows one message handed over by the message list. The title and issue date come straight from
 * the serialized Message in the "expectpayment_detail" extra, while the body text is fetched from
 * the server by list id. onCreate binds the views before editViews fills them. It also sets userId
 * and list_id before starting GetMessageInfo, which reads both on its background thread.
 */
package com.zenroro.abc01.ui.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.utils.Utils;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

import java.util.Date;

public class MessageDetailActivity extends BackActivity {
    private final String TAG = getClass().getSimpleName();
    private String userId;
    private TextView mContentText;
    private MessageList.Message message;
    private String list_id;
    private TextView mTitleText;
    private TextView mDateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_activity);
        userId = UserCenter.getUserId(this);
        message = (MessageList.Message) getIntent().getSerializableExtra(
                "expectpayment_detail");
        list_id = message.getList_id();
        initViews();
        editViews();
        new GetMessageInfo().execute();

    }

    private void editViews() {
        mTitleText.setText(message.getTitle());
        // The issue-date string is parsed into a Date by Utils, then formatted back into display
        // text.
        Date issue_date = Utils.getDateByString(message.getIssue_date());
        mDateText.setText(Utils.getSimpleDateStr2(issue_date));
    }

    private void initViews() {
        mTitleText = (TextView) findViewById(R.id.message_title);
        mContentText = (TextView) findViewById(R.id.message_content);
        mDateText = (TextView) findViewById(R.id.message_date);
    }

    class GetMessageInfo extends
            AsyncTask<Void, Void, StringServiceCallback> {

        @Override
        protected StringServiceCallback doInBackground(Void... params) {
            try {
                // With no stored user id, the request is skipped and null is returned, as it is
                // after an exception. Either way the content view keeps its layout text.
                if (StringKit.isNotEmpty(userId))
                    return ServiceManager.GetMessageInfo(userId, list_id);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * On the main thread the progress indicator is hidden for every outcome, and only a
         * non-null callback replaces the content text.
         */
        @Override
        protected void onPostExecute(StringServiceCallback result) {
            hideProgress();
            if (result != null) {
                mContentText.setText(result.getContent());
            }
        }
    }

}

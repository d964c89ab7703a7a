/*
 * Lists the signed-in user's messages in a pull-to-refresh list and opens a message's detail
 * screen on tap. onCreate and every pull, from either end, start a new GetMessageList task. It
 * shows the progress indicator and fetches the list for UserCenter's user id through
 * ServiceManager on a worker thread. It then ends the pull animation and hands any result to the
 * MessageListAdapter. A tap stores the message id through IsReadDataCenter, redraws the rows and
 * starts MessageDetailActivity with the message as an extra.
 */
package com.zenroro.abc01.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.MessageListAdapter;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.message.MessageDetailActivity;
import com.zenroro.abc01.utils.IsReadDataCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.log.Logger;

import java.util.List;

public class MessageCenterActivity extends BackActivity {

    private final String TAG = this.getClass().getSimpleName();

    private PullToRefreshListView mListView;
    private MessageListAdapter adapter;

    private boolean RESET = false;
    private int pageNo = 0;
    private List<UserInfo> emptyRoomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_center_activity);

        setTitle("消息中心");

        // initView has to run first: the task's onPostExecute uses mListView and adapter, which
        // initView creates.
        initView();
        new GetMessageList().execute();
    }

    private void initView() {
        mListView = (PullToRefreshListView) this.findViewById(R.id.empty_room_search_list);

        View emptyView = this.findViewById(R.id.list_empty_view);
        mListView.setEmptyView(emptyView);
        // BOTH allows pulling from the top and from the bottom; each gesture calls the matching
        // method of the OnRefreshListener2 below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = true;
                pageNo = 0;

                // A new task every time, since an AsyncTask instance can be executed only once.
                new GetMessageList().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = false;

                // Issues the same request as a pull from the top.
                new GetMessageList().execute();
            }
        });
        mListView.setOnItemClickListener(itemClick);

        adapter = new MessageListAdapter(this);
        mListView.setAdapter(adapter);
    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            MessageList.Message message = (MessageList.Message) adapterView.getItemAtPosition(i);
            // Rows without an item give null here and are ignored.
            if (message != null) {
                IsReadDataCenter.saveReadIds(MessageCenterActivity.this, message.getList_id());
                adapter.notifyDataSetChanged();
                // putExtra accepts the message only as a Serializable or Parcelable; it is stored
                // under the key expectpayment_detail.
                startActivity(new Intent(MessageCenterActivity.this, MessageDetailActivity.class)
                        .putExtra("expectpayment_detail", message));
            }
        }
    };

    class GetMessageList extends AsyncTask<Void, Void, MessageList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();
        }

        @Override
        protected MessageList doInBackground(Void... params) {
            try {
                // Any failure, network or parsing, is logged and becomes a null result.
                return ServiceManager.getMessageList(UserCenter.getUserId(MessageCenterActivity.this));
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(MessageList receivedList) {
            super.onPostExecute(receivedList);

            // Both calls run before the result check, so a failed load still stops the spinner and
            // the pull header.
            hideProgress();

            mListView.onRefreshComplete();
            // On a null result or a null list the adapter keeps the rows it already had.
            if (receivedList != null && receivedList.getMessageList() != null) {
                adapter.setMessageList(receivedList.getMessageList());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
    }
}

package com.zenroro.abc01.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.MessageListAdapter;
import com.zenroro.abc01.bean.UserInfo;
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

        initView();
    }

    private void initView() {
        mListView = (PullToRefreshListView) this.findViewById(R.id.empty_room_search_list);

        View emptyView = this.findViewById(R.id.list_empty_view);
        mListView.setEmptyView(emptyView);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = true;
                pageNo = 0;

                new GetMessageList().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                RESET = false;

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
        }
    };

    class GetMessageList extends AsyncTask<Void, Void, List<UserInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();
        }

        @Override
        protected List<UserInfo> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<UserInfo> recivedList) {
            super.onPostExecute(recivedList);

            hideProgress();

            mListView.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, requestCode + "--------------onActivityResult--------------" + resultCode);
    }
}

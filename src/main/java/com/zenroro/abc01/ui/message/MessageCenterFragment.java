/*
 * Lists the user's messages in a pull-to-refresh list beneath a banner. The user id is read once
 * in onCreate and the list and adapter are built in onCreateContentView. The first fetch starts in
 * onActivityCreated, after both exist. Each fetch runs GetMessageList off the main thread and
 * hands a non-empty result to the shared adapter. Tapping a row records its list id as read,
 * redraws the list and opens MessageDetailActivity with the message under the
 * "expectpayment_detail" key.
 */
package com.zenroro.abc01.ui.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.MessageListAdapter;
import com.zenroro.abc01.bean.MessageList;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BannerFragment;
import com.zenroro.abc01.utils.IsReadDataCenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.log.Logger;

import java.util.List;

/**
 *  消息中心
 *
 */
public class MessageCenterFragment extends BannerFragment{
    private static final String TAG = "MessageCenterFragment";
    private PullToRefreshListView mListView;
    private MessageListAdapter mAdapter;
    private String userId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read once for the fragment's lifetime. Every GetMessageList request sends this stored
        // value, so it changes only when the fragment is created again.
        userId = UserCenter.getUserId(getActivity());
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState)
	{
        setBannerTitle("消息中心");
		// 在此加载Fragment界面
		View view = inflater.inflate(R.layout.message_center_fragment, container, false);
        mAdapter = new MessageListAdapter(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.message_center_list);
        // BOTH enables pull-down and pull-up. The labels below are set only on the end (pull-up)
        // loading layout, which the arguments false, true select.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        // Both directions call getData(true), so a pull-up runs the same full request as a
        // pull-down.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }
        });
        mListView.setOnItemClickListener(onItemClick);
        mListView.setAdapter(mAdapter);
        hideMenuBtn();
		return view;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData(true);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// No request code is matched here, so every result that reaches this fragment is dropped.
		switch (requestCode) {
		default:
			break;
		}
	}

    // 数据请求工作类
    class GetMessageList extends AsyncTask<Void, Void, MessageList> {
        @Override
        protected MessageList doInBackground(Void... params) {
            try {
                return ServiceManager.getMessageList(userId);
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
         * Runs on the main thread. onRefreshComplete is called for every result, including null,
         * so the pull indicator always stops. A null result (the request threw) or an empty list
         * returns early and leaves the adapter's previous messages on screen.
         */
        @Override
        protected void onPostExecute(MessageList result) {
            hideProgress();
            mListView.onRefreshComplete();
            if (result != null) {
                List<MessageList.Message> mList = result.getMessageList();
                if (mList == null || mList.size() == 0) {
                    return;
                }
                mAdapter.setMessageList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Each call creates a new task, because a single AsyncTask instance can be executed only once.
     */
    private void getData(boolean isRefresh) {
        new GetMessageList().execute();
    }


    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MessageList.Message message = (MessageList.Message) parent
                        .getItemAtPosition(position);
                if (message != null) {
                    Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                    intent.putExtra("expectpayment_detail", message);
                    // The read id is saved before notifyDataSetChanged, so any redraw that
                    // consults the saved ids already includes this message.
                    IsReadDataCenter.saveReadIds(getActivity(), message.getList_id());
                    mAdapter.notifyDataSetChanged();
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception while handling the tap is logged, and the tap then has no further
                // effect.
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };
}

/*
 * Shows a user's expected income or expected expenses in a pull-to-refresh list inside a banner
 * fragment, with two radio buttons choosing the side and a banner action for adding an entry.
 * Every load goes through getData, which starts a GetExpectPaymentListTask. The task fetches the
 * user's whole list, covering both sides, off the main thread; back on it, the task hands the side
 * chosen by in_outStatus to the adapter. The user id is read in onCreate, the view is built in
 * onCreateContentView, and the first load waits until onActivityCreated. Coming back from the add
 * or detail screen with RESULT_OK starts another load.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.ExpectPaymentListAdapter;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.ExpectPaymentList.ExpectPayment;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.List;

public class ExpectPaymentFragment extends BannerFragment {
	public static final String TAG = "ExpectPaymentFragment";
	private static final int REQUEST_EDIT = 11;
	private static final int REQUEST_ADD = 12;
	/**
	 * Read once in onCreate; when it is empty the task skips the request and returns null, which
	 * ends in the network failure toast.
	 */
	private String userId;
	private ExpectPaymentListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<ExpectPaymentList.ExpectPayment> mExpectPaymentList = null;
	private RadioButton mIncomeBtn, mOutcomeBtn;
	/**
	 * The radio buttons set this, the add intent passes it on, and onPostExecute reads it to pick
	 * a list; any value other than 0 picks the expense list.
	 */
	private int in_outStatus = 0; // 0. 收入；1. 支出

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UserCenter.getUserId(getActivity());
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		setBannerTitle("预期收支");
		final View view = inflater.inflate(R.layout.expect_payment_fragment,
				container, false);
		// The banner's right-hand text becomes the add action; the current side goes along as
		// in_out_status, so adding while on expenses passes 1.
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText("添加");
		mTvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getActivity(),
						AddExpectPaymentActivity.class);
				it.putExtra("in_out_status", in_outStatus);
				startActivityForResult(it, REQUEST_ADD);
			}
		});
		mIncomeBtn = (RadioButton) view.findViewById(R.id.income_btn);
		mOutcomeBtn = (RadioButton) view.findViewById(R.id.outcome_btn);
		mIncomeBtn.setOnClickListener(onclick);
		mOutcomeBtn.setOnClickListener(onclick);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.expect_payment_list);
		mAdapter = new ExpectPaymentListAdapter(getActivity());
		// Mode.BOTH allows pulling from either end; the three proxy calls with (false, true)
		// relabel only the bottom loading layout, so the top one keeps the library's labels.
		mListView.setMode(Mode.BOTH);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
		});
		mListView.setOnItemClickListener(onItemClick);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first load waits until here, after onCreateContentView has set mListView and
		// mAdapter, which onPostExecute uses.
		getData(true);
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// The null check skips positions with no entry behind them, and the catch logs a
				// failed cast instead of letting the click crash.
				ExpectPayment expectPayment = (ExpectPayment) parent
						.getItemAtPosition(position);
				if (expectPayment != null) {
					Intent it = new Intent(getActivity(),
							ExpectPaymentActivity.class);
					it.putExtra("expectpayment_detail", expectPayment);
					// REQUEST_EDIT makes onActivityResult reload the list when the detail screen
					// finishes with RESULT_OK.
					startActivityForResult(it, REQUEST_EDIT);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	OnClickListener onclick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.income_btn:
				// Switching sides fetches from the service again rather than filtering data
				// already held.
				in_outStatus = 0;
				getData(true);
				break;
			case R.id.outcome_btn:
				in_outStatus = 1;
				getData(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_EDIT:
			if (resultCode == Activity.RESULT_OK) {
				getData(true);
			}
			break;
		case REQUEST_ADD:
			if (resultCode == Activity.RESULT_OK) {
				getData(true);
			}
		default:
			break;
		}
	}

	/**
	 * Each call starts a new task that fetches the full list; refresh only decides whether the
	 * held list is cleared first. A pull-down passes true and a pull-up passes false, and both end
	 * in the same request.
	 */
	private void getData(boolean refresh) {
		if (refresh == true) {
			mExpectPaymentList = null;
		} else {
			if (null != mExpectPaymentList) {
			}
		}

		new GetExpectPaymentListTask("", "").execute();
	}

	class GetExpectPaymentListTask extends
			AsyncTask<Void, Void, ExpectPaymentList> {
		private String flow_date;
		private String list_id;

		public GetExpectPaymentListTask(String flow_date, String list_id) {
			this.flow_date = flow_date;
			this.list_id = list_id;
		}

		@Override
		protected ExpectPaymentList doInBackground(Void... params) {
			try {
				if (StringKit.isNotEmpty(userId)) {
					return (ServiceManager.GetExpectPaymentList(userId));
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(ExpectPaymentList result) {
			hideProgress();
			// The pull indicator is reset before the result is checked, whatever the outcome.
			mListView.onRefreshComplete();
			if (null != result) {
				List<ExpectPayment> mList = null;
				if (in_outStatus == 0) {
					mList = result.getExpectIncomeList();
				} else {
					mList = result.getExpectOutcomeList();
				}

				// A null or empty list replaces the adapter's data too, so an empty side shows no
				// rows instead of the other side's entries.
				mExpectPaymentList = mList;
				mAdapter.setExpectPaymentList(mExpectPaymentList);
				mAdapter.notifyDataSetChanged();
			} else {
				// A null result also comes from an empty userId, and it leaves the rows already
				// shown in place.
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
}

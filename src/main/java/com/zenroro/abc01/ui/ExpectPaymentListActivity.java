/*
 * Shows the user's expected income or expected expenses as an activity of its own, using the same
 * layout as ExpectPaymentFragment, and adds deletion by long press. getData starts a
 * GetExpectPaymentListTask, which fetches both sides and shows the one chosen by in_outStatus. It
 * runs on every onResume, so the list reloads each time the screen comes back into view, including
 * after the add or detail screen closes. A long press asks for confirmation and then runs
 * DeleteExpectPaymentTask with the entry's list_id; a successful delete reloads the list. Service
 * failures are shown as toasts instead of being thrown.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.ExpectPaymentListAdapter;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.ExpectPaymentList.ExpectPayment;
import com.zenroro.abc01.bean.ServiceCallback;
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

public class ExpectPaymentListActivity extends BackActivity {
	public static final String TAG = "ExpectPaymentListActivity";
	private static final int REQUEST_EDIT = 11;
	private static final int REQUEST_ADD = 12;
	private String userId;
	private ExpectPaymentListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<ExpectPaymentList.ExpectPayment> mExpectPaymentList = null;
	private RadioButton mIncomeBtn, mOutcomeBtn;
	/**
	 * The radio buttons set this, the add intent passes it on, and onPostExecute reads it to
	 * choose between the income and expense lists; any value other than 0 picks expenses.
	 */
	private int in_outStatus = 0; // 0. 收入；1. 支出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UserCenter.getUserId(this);
		// The layout must be inflated before the findViewById calls below, which find nothing
		// without it.
		setContentView(R.layout.expect_payment_fragment);
		setTitle("预期收支");
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("添加");
		mBtnRightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ExpectPaymentListActivity.this,
						AddExpectPaymentActivity.class);
				// The current side goes to the add screen, so adding while expenses are shown
				// passes 1.
				it.putExtra("in_out_status", in_outStatus);
				startActivityForResult(it, REQUEST_ADD);
			}
		});

		mIncomeBtn = (RadioButton) findViewById(R.id.income_btn);
		mOutcomeBtn = (RadioButton) findViewById(R.id.outcome_btn);
		mIncomeBtn.setOnClickListener(onclick);
		mOutcomeBtn.setOnClickListener(onclick);
		mListView = (PullToRefreshListView) findViewById(R.id.expect_payment_list);
		mAdapter = new ExpectPaymentListAdapter(this);
		// Pulling works from both ends; the (false, true) proxy calls relabel only the bottom
		// loading layout.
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
		// The long-click listener goes on the inner ListView from getRefreshableView(), while item
		// clicks are registered on the wrapper.
		mListView.getRefreshableView().setOnItemLongClickListener(
				onLongItemClick);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here covers the first load and every return from another screen, including the
		// detail screen, which is opened with plain startActivity and sends back no result.
		getData(true);
	}

	AdapterView.OnItemLongClickListener onLongItemClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				ExpectPayment expectPayment = (ExpectPayment) parent
						.getItemAtPosition(position);
				// Positions with no entry behind them are skipped, and any exception while
				// building the dialog is swallowed without logging.
				if (expectPayment != null) {
					new AlertDialog.Builder(ExpectPaymentListActivity.this)
							.setTitle("删除确认")
							.setMessage("是否删除此预期收支数据")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only the captured entry's list_id reaches the delete
											// task; the service call runs off the main thread.
											new DeleteExpectPaymentTask(
													expectPayment.getList_id())
													.execute();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancelling only closes the dialog, and nothing is
											// deleted.
											dialog.cancel();
										}
									}).show();
				}
			} catch (Exception e) {
			}
			// Returning true consumes the long press, so the item's click listener does not also
			// open the detail screen.
			return true;
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				ExpectPayment expectPayment = (ExpectPayment) parent
						.getItemAtPosition(position);
				if (expectPayment != null) {
					Intent it = new Intent(ExpectPaymentListActivity.this,
							ExpectPaymentActivity.class);
					it.putExtra("expectpayment_detail", expectPayment);
					// No request code is used here, so no result comes back; the reload in
					// onResume picks up any changes.
					startActivity(it);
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

	/**
	 * Each call starts a new task that fetches the full list; refresh only decides whether the
	 * held list is cleared first. Pull-down passes true and pull-up passes false, and both send
	 * the same request.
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
				// An empty userId skips the request and returns null, which onPostExecute reports
				// as a network failure.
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

				// A null or empty list replaces the adapter's data, so
				// switching to an empty side clears what was shown.
				mExpectPaymentList = mList;
				mAdapter.setExpectPaymentList(mExpectPaymentList);
				mAdapter.notifyDataSetChanged();
			} else {
				// When the result is null, the rows already shown stay as they were.
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}

	/**
	 * Deletes one entry, identified by list_id, for the current user. An exception is logged and
	 * becomes null, which shows the network failure toast, while a refusal from the service shows
	 * the service's own message.
	 */
	class DeleteExpectPaymentTask extends AsyncTask<Void, Void, ServiceCallback> {
		private String list_id;

		public DeleteExpectPaymentTask(String list_id) {
			this.list_id = list_id;
		}

		@Override
		protected ServiceCallback doInBackground(Void... params) {
			try {
				return ServiceManager.DeleteEexpectAccounting(userId, list_id);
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
		protected void onPostExecute(ServiceCallback result) {
			hideProgress();
			if (null == result) {
				LibToast.show(R.string.msg_network_fail);
			} else if (result.isSuccess()) {
				// A successful delete reloads the current side, so the removed row disappears.
				getData(true);
			} else {
				LibToast.show(result.getMessage());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either request code triggers a reload only on RESULT_OK; REQUEST_ADD comes from the
		// banner's add action.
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
}

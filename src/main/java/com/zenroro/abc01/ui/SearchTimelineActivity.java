/*
 * Builds a filter screen for timeline entries: it prefills its widgets from an AccountSearch
 * passed in under the "account_search" extra, lets the user pick a kind, category, account, label,
 * start and end dates and a keyword, and on the top-right button writes these into that
 * AccountSearch and returns it as the activity result. Three AsyncTasks started from onCreate load
 * the accounts, the category types and the labels for the current user in the background. Their
 * onPostExecute fill the adapter and the parallel name/id arrays that the picker dialogs read, so
 * a picker shows nothing until its task has succeeded. One shared click listener handles the radio
 * buttons and the rows, and clears the chosen category whenever the kind changes. Each list built
 * from the server gets an extra "全部" row at its end.
 */
package com.zenroro.abc01.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.AccountSearch;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 筛选界面
 *
 */
public class SearchTimelineActivity extends BackActivity{

	/**
	 * Used as the tag for every Logger.e call in the catch blocks below.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Built by GetAccountListTask only when the account request succeeds and returns a list; it is
	 * null until then and is handed as is to the account picker's ListView.
	 */
	private ListDialogAdapter mDialogAdapter;
	private TextView mCatText;
	private EditText mEtGuanjianzi;
	private LinearLayout mCatLayout, mZhanghuLayout, mTimeLayoutStart, mTimeLayoutEnd, mBiaoqianLayout;
	private TextView mZhanghuText, mTimeTextStart, mTimeTextEnd, mBiaoqianText;
	private ImageView mCatLayoutImg;
	private RadioButton iv_quanbu,iv_zhichu,iv_shouru,iv_zhuanzhang;
	private AccountSearch mAccountSearch;
	/**
	 * Kind chosen by the radio buttons: "" for quanbu, "1" for zhichu, "2" for shouru, "3" for
	 * zhuanzhang; it also picks which category array the category picker shows.
	 */
	private String current_kind = "";
	private DatePickerDialog dateDialogStart = null;
	private DatePickerDialog dateDialogEnd = null;
	/**
	 * dateStart and dateEnd hold the picked day as eight digits, year then two-digit month and
	 * day, and are what gets written to the search; the Str fields hold the same day formatted for
	 * display. Both stay null until a date is picked.
	 */
	private String dateStart = null;
	private String dateStartStr = null;
	private String dateEnd = null;
	private String dateEndStr = null;
	/**
	 * Parallel arrays filled by GetLabelTask: label[i] is shown in the picker and labelId[i] is
	 * the id that goes into the search.
	 */
	private String[] label;
	private String[] labelId;
	/**
	 * flow_type_2 is the chosen category id and is reset to "" whenever the kind changes;
	 * chooseLabelId is the chosen label id.
	 */
	private String chooseLabelId, chooseLabelIdStr, flow_type_2, flow_type_2Str;
	private String userId = "";
	/**
	 * Category names for each kind, with their ids at the same index in the matching Id arrays,
	 * built by GetTypeTask; all stay null until it succeeds.
	 */
	private String[] zhichu;
	private String[] shouru;
	private String[] zhuanzhang;
	private String[] zhichuId;
	private String[] shouruId;
	private String[] zhuanzhangId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_timeline_activity);
		
		setTitle("过滤");
		// Read before the tasks start, since each request is made for this user id.
		userId = UserCenter.getUserId(this);
		initViews();

		// An earlier search, when passed in, prefills the widgets; its dates are cleared rather
		// than shown, so the date rows start empty and dateStart and dateEnd stay null unless the
		// user picks again.
		mAccountSearch = (AccountSearch) getIntent().getSerializableExtra("account_search");
		if(mAccountSearch == null) {
			mAccountSearch = new AccountSearch();
		} else {
			mAccountSearch.setFlow_date_to("");
			mAccountSearch.setFlow_date_from("");
			mEtGuanjianzi.setText(mAccountSearch.getSite());
			mZhanghuText.setText(mAccountSearch.getAccount_name());
			String currentKind = mAccountSearch.getFlow_type_1();
			// The stored flow_type_1 chooses the radio button and current_kind; any value other
			// than "1", "2" or "3", null included, falls back to quanbu with the category row
			// hidden.
			if("2".equals(currentKind)) {
				current_kind = "2";
				iv_shouru.setChecked(true);
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
			} else if("3".equals(currentKind)) {
				current_kind = "3";
				iv_zhuanzhang.setChecked(true);
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
			} else if("1".equals(currentKind)) {
				current_kind = "1";
				iv_zhichu.setChecked(true);
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
			} else {
				current_kind = "";
				mCatLayout.setVisibility(View.GONE);
				mCatLayoutImg.setVisibility(View.GONE);
				iv_quanbu.setChecked(true);
			}
			mBiaoqianText.setText(mAccountSearch.getLabel_str());
			mCatText.setText(mAccountSearch.getFlow_type_2_str());
			flow_type_2 = mAccountSearch.getFlow_type_2();
			chooseLabelId = mAccountSearch.getLabel_id();
		}
		// The three loads run independently and may finish in any order; each picker reads only
		// its own task's result.
		new GetAccountListTask().execute();
		new GetTypeTask().execute();
		new GetLabelTask().execute();
	}

	private void initViews() {
		mBtnImg1.setVisibility(View.VISIBLE);
		mBtnImg1.setImageResource(R.drawable.icon_timeline_search);
		// Submits: copies the keyword, account, kind, dates, category id, user id and label id
		// into mAccountSearch and returns it under "account_search" with RESULT_OK. Dates that
		// were never picked go out as null.
		mBtnImg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mAccountSearch != null) {
					String guanjianzi = mEtGuanjianzi.getText().toString().trim();
					String zhanghu = mZhanghuText.getText().toString().trim();
					mAccountSearch.setSite(guanjianzi);
					// "全部" is the placeholder row appended by GetAccountListTask; it clears
					// account_name, so no account filter is left from an earlier search.
					mAccountSearch.setAccount_name("全部".equals(zhanghu) ? "" : zhanghu);
					mAccountSearch.setFlow_type_1(current_kind);
					mAccountSearch.setFlow_date_from(dateStart);
					mAccountSearch.setFlow_date_to(dateEnd);
					mAccountSearch.setFlow_type_2(flow_type_2);
					mAccountSearch.setUser_id(userId);
					mAccountSearch.setLabel_id(chooseLabelId);
				}

				Intent intent = new Intent();
				intent.putExtra("account_search",mAccountSearch);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mEtGuanjianzi = (EditText)findViewById(R.id.search_guanjianzi_et);
		mCatLayout = (LinearLayout) findViewById(R.id.search_leibie_layout);
		mCatText = (TextView) findViewById(R.id.search_leibie);

		mZhanghuLayout = (LinearLayout)findViewById(R.id.search_account_layout);
		mZhanghuText = (TextView) findViewById(R.id.search_account);
		
		mTimeLayoutStart = (LinearLayout)findViewById(R.id.search_date_start_layout);
		mTimeTextStart = (TextView) findViewById(R.id.search_date_start);		
		
		mTimeLayoutEnd = (LinearLayout)findViewById(R.id.search_date_end_layout);
		mTimeTextEnd = (TextView) findViewById(R.id.search_date_end);
		
		mBiaoqianLayout = (LinearLayout)findViewById(R.id.search_biaoqian_layout);
		mBiaoqianText = (TextView) findViewById(R.id.search_biaoqian_text);
		
		mCatLayoutImg = (ImageView)findViewById(R.id.search_leibie_img);
		
		iv_quanbu = (RadioButton) findViewById(R.id.quanbu_radio);
		iv_zhichu = (RadioButton) findViewById(R.id.zhichu_radio);
		iv_shouru = (RadioButton) findViewById(R.id.shouru_radio);
		iv_zhuanzhang = (RadioButton) findViewById(R.id.zhuanzhang_radio);
		// The category row starts hidden; onCreate shows it again when the prefilled kind is "1",
		// "2" or "3".
		mCatLayout.setVisibility(View.GONE);
		mCatLayoutImg.setVisibility(View.GONE);
		
		// Both date dialogs open on today's date unless an earlier pick is applied when they are
		// shown.
		Calendar now = Calendar.getInstance();
		dateDialogStart = new DatePickerDialog(this, onDateSetStart,
				now.get(Calendar.YEAR), now.get(Calendar.MONTH), now
						.get(Calendar.DAY_OF_MONTH));
		dateDialogEnd = new DatePickerDialog(this, onDateSetEnd,
				now.get(Calendar.YEAR), now.get(Calendar.MONTH), now
						.get(Calendar.DAY_OF_MONTH));

		mCatLayout.setOnClickListener(onClick);
		mZhanghuLayout.setOnClickListener(onClick);
		mTimeLayoutStart.setOnClickListener(onClick);
		mTimeLayoutEnd.setOnClickListener(onClick);
		mBiaoqianLayout.setOnClickListener(onClick);
		iv_quanbu.setOnClickListener(onClick);
		iv_zhichu.setOnClickListener(onClick);
		iv_shouru.setOnClickListener(onClick);
		iv_zhuanzhang.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// Saved so the kind change can be detected after the switch; clicks on the rows leave
			// current_kind unchanged, so they never trigger the reset.
			String oldKind = current_kind;
			switch (v.getId()) {	
			case R.id.quanbu_radio:
				current_kind = "";
				mCatLayout.setVisibility(View.GONE);
				mCatLayoutImg.setVisibility(View.GONE);
				break;
			case R.id.zhichu_radio:
				current_kind = "1";
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
				break;
			case R.id.shouru_radio:
				current_kind = "2";
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
				break;
			case R.id.zhuanzhang_radio:
				current_kind = "3";
				mCatLayout.setVisibility(View.VISIBLE);
				mCatLayoutImg.setVisibility(View.VISIBLE);
				break;
			case R.id.search_account_layout:
				// Builds a new dialog on each click around the shared mDialogAdapter; tapping a
				// row copies its account name into the account field, and the "全部" row is turned
				// back into an empty filter on submit.
				final View view = View.inflate(SearchTimelineActivity.this, R.layout.list_dialog, null);
				ListView lv = (ListView)view.findViewById(R.id.dialog_lv);
				lv.setAdapter(mDialogAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchTimelineActivity.this);
				final AlertDialog dialog = builder.setView(view)
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						}).show();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							Object item = parent.getItemAtPosition(position);
							if(item != null) {
								mZhanghuText.setText(((AccountList.Account)item).getAccount_name());
							}
						} catch(Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}
						// Dismissed even when reading the tapped row throws.
						dialog.dismiss();
					}
				});
				break;
			case R.id.search_date_start_layout:
				dateDialogStart.show();
				// Restores the last picked start date: dateStart is eight digits, so substrings
				// 0-4, 4-6 and 6-8 are year, month and day, and the month is lowered by one
				// because DatePicker months count from zero. A parse failure is ignored and the
				// dialog keeps the date it had.
				if (dateStart != null) {
					try {
						dateDialogStart.updateDate(
								Integer.parseInt(dateStart.substring(0, 4)),
								Integer.parseInt(dateStart.substring(4, 6)) - 1,
								Integer.parseInt(dateStart.substring(6, 8)));
					} catch (Exception ex) {
					}
				}
				break;

			case R.id.search_date_end_layout:
				dateDialogEnd.show();
				if (dateEnd != null) {
					try {
						dateDialogEnd
								.updateDate(
										Integer.parseInt(dateEnd.substring(0, 4)),
										Integer.parseInt(dateEnd.substring(4, 6)) - 1,
										Integer.parseInt(dateEnd.substring(6, 8)));
					} catch (Exception ex) {
					}
				}
				break;
			case R.id.search_leibie_layout:
				// Opens the category list for the current kind only; under quanbu nothing opens,
				// and nothing opens before GetTypeTask has filled the arrays.
				if("1".equals(current_kind)) {
					if(zhichu != null && zhichu.length != 0) {
						showFenleiDialog(zhichu,zhichuId);
					}
				} else if("2".equals(current_kind)) {
					if(shouru != null && shouru.length != 0) {
						showFenleiDialog(shouru,shouruId);
					}
				} else if("3".equals(current_kind)) {
					if(zhuanzhang != null && zhuanzhang.length != 0) {
						showFenleiDialog(zhuanzhang,zhuanzhangId);
					}
				}
				break;		
			case R.id.search_biaoqian_layout:				
				// labels are not loaded yet or loading failed
				if (label == null) {
					break;
				}
				// Label picker; which indexes both label and labelId, so picking the last row
				// stores the empty id of the "全部" row.
				new AlertDialog.Builder(SearchTimelineActivity.this).setAdapter(
						new ArrayAdapter<String>(SearchTimelineActivity.this,
								android.R.layout.select_dialog_item, android.R.id.text1,
								label) {
							public View getView(int position, View convertView,
									ViewGroup parent) {
								View v = super.getView(position, convertView, parent);
								final TextView tv = (TextView) v
										.findViewById(android.R.id.text1);
								tv.setText(label[position]);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								return v;
							};
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								chooseLabelId = labelId[which];
								chooseLabelIdStr = label[which];
								mBiaoqianText.setText(chooseLabelIdStr);
								mAccountSearch.setLabel_str(chooseLabelIdStr);
							}
						}).show();
				break;
			default:
				break;
			}
			// Categories belong to one kind, so a new kind drops the category picked for the old one.
			if (!oldKind.equals(current_kind)) {
				flow_type_2 = "";
				mCatText.setText("");
				mAccountSearch.setFlow_type_2_str("");
			}
		}
	};
	
	DatePickerDialog.OnDateSetListener onDateSetStart = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				// Builds the eight-digit form: monthOfYear 2 and dayOfMonth 5 give the year
				// followed by "0305", and the display text is the year followed by "年03月05日".
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateStart = tempdate;
					dateStartStr = Integer.toString(year) + "年"
							+ changedate(Integer.toString(monthOfYear + 1)) + "月"
							+ changedate(Integer.toString(dayOfMonth)) + "日";
					mTimeTextStart.setText(dateStartStr);
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	DatePickerDialog.OnDateSetListener onDateSetEnd = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				// Same conversion as the start listener, written to dateEnd and the end row.
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateEnd = tempdate;
					dateEndStr = Integer.toString(year) + "年"
							+ changedate(Integer.toString(monthOfYear + 1)) + "月"
							+ changedate(Integer.toString(dayOfMonth)) + "日";
					mTimeTextEnd.setText(dateEndStr);
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	
	/**
	 * Shows the names in neirong and on a pick stores id[which]; the two arrays must be
	 * index-aligned, as GetTypeTask builds them.
	 */
	private void showFenleiDialog(final String[] neirong,final String[] id) {
		new AlertDialog.Builder(SearchTimelineActivity.this).setAdapter(
				new ArrayAdapter<String>(SearchTimelineActivity.this,
						android.R.layout.select_dialog_item, android.R.id.text1,
						neirong) {
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						final TextView tv = (TextView) v
								.findViewById(android.R.id.text1);
						tv.setText(neirong[position]);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						return v;
					};
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						flow_type_2 = id[which];
						flow_type_2Str = neirong[which];
						mCatText.setText(neirong[which]);
						mAccountSearch.setFlow_type_2_str(flow_type_2Str);
					}


				}).show();
	}
	
	/**
	 * Left-pads a one-character number with "0": "7" becomes "07", while "12" and null come back
	 * unchanged.
	 */
	public String changedate(String date) {

		if (date != null && date.length() == 1)
			date = "0" + date;

		return date;
	}

	/**
	 * Loads the user's accounts; a thrown exception is logged and becomes a null result, which
	 * onPostExecute reports with a toast.
	 */
	class GetAccountListTask extends AsyncTask<Void,Void,AccountList> {

		protected AccountList doInBackground(Void... params) {
			AccountList result = null;
			try {
				result = ServiceManager.GetAccountList(userId);			
			} catch(Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return result;
		}

		protected void onPreExecute() {
			showProgress();
		};

		protected void onPostExecute(AccountList result) {
			// Runs before the null check, so it is called on failure too; the other two tasks do
			// the same.
			hideProgress();
			if (result != null) {
				List<AccountList.Account> accountList = result.getAccountList();
				if(accountList != null) {
					// Appends the "全部" row to the returned list itself; the adapter shows it
					// centred, without type or balance.
					AccountList.Account account = new AccountList.Account();
					account.setAccount_name("全部");
					accountList.add(account);
					mDialogAdapter = new ListDialogAdapter();
					mDialogAdapter.setAccountList(accountList);
					mDialogAdapter.notifyDataSetChanged();
				}

			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}

	class GetLabelTask extends AsyncTask<Void,Void,AccountLabelList> {

		protected AccountLabelList doInBackground(Void... params) {
			AccountLabelList result = null;
			try {
				result = ServiceManager.GetAccountLabelList(userId);
			} catch(Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return result;
		}

		protected void onPreExecute() {
			showProgress();
		};

		protected void onPostExecute(AccountLabelList result) {
			hideProgress();
			if (result != null) {
				List<AccountLabelList.AccountLabel> labelList = result.getLabelList();
				if(labelList != null) {
					// One slot more than the label count, for the trailing "全部" row with an empty
					// id: with 2 labels, indexes 0 and 1 are real and index 2 is the placeholder.
					// A null list leaves the arrays null, so the label picker stays closed.
					label = new String[labelList.size()+1];
					labelId = new String[labelList.size()+1];
					for(int i=0;i<labelList.size();i++) {
						label[i] = labelList.get(i).getLabel_name();
						labelId[i] = labelList.get(i).getList_id();
					}
					label[labelList.size()] = "全部";
					labelId[labelList.size()] = "";
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}

	class GetTypeTask extends AsyncTask<Void,Void,AccountChargeTypeList> {

		protected AccountChargeTypeList doInBackground(Void... params) {
			AccountChargeTypeList result = null;
			try {
				result = ServiceManager.GetAccountChargeTypeList(userId);
			} catch(Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return result;
		}

		protected void onPreExecute() {
			showProgress();
		};

		protected void onPostExecute(AccountChargeTypeList result) {
			hideProgress();
			if (result != null) {
				List<AccountChargeTypeList.AccountChargeType> typeList = result.getTypeList();
				List<String> zhichuList = new ArrayList<String>();
				List<String> zhichuIdList = new ArrayList<String>();
				List<String> shouruList = new ArrayList<String>();
				List<String> shouruIdList = new ArrayList<String>();
				List<String> zhuanzhangList = new ArrayList<String>();
				List<String> zhuanzhangIdList = new ArrayList<String>();
				if(typeList != null) {					
					for(int i=0;i<typeList.size();i++) {
						// Rows whose superior type is "支出" go to zhichu, rows with "收入" go to
						// shouru, and every other value, null included, goes to zhuanzhang.
						String superior_flow_type = typeList.get(i).getSuperior_flow_type();
						if("支出".equals(superior_flow_type)) {
							zhichuList.add(typeList.get(i).getFlow_type_name());
							zhichuIdList.add(typeList.get(i).getList_id());
						} else if("收入".equals(superior_flow_type)) {
							shouruList.add(typeList.get(i).getFlow_type_name());
							shouruIdList.add(typeList.get(i).getList_id());
						} else {
							zhuanzhangList.add(typeList.get(i).getFlow_type_name());
							zhuanzhangIdList.add(typeList.get(i).getList_id());
						}
					}
					// Each kind ends with "全部" and an empty id, so once loaded none of the arrays
					// is empty, even when the server returned no type for that kind.
					zhichuList.add("全部");
					zhichuIdList.add("");
					shouruList.add("全部");
					shouruIdList.add("");
					zhuanzhangList.add("全部");
					zhuanzhangIdList.add("");

					zhichu = zhichuList.toArray(new String[zhichuList.size()]);
					zhichuId = zhichuIdList.toArray(new String[zhichuIdList.size()]);
					shouru = shouruList.toArray(new String[shouruList.size()]);
					shouruId = shouruIdList.toArray(new String[shouruIdList.size()]);
					zhuanzhang = zhuanzhangList.toArray(new String[zhuanzhangList.size()]);
					zhuanzhangId = zhuanzhangIdList.toArray(new String[zhuanzhangIdList.size()]);
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}

	/**
	 * Backs the account picker with the list given to setAccountList; while no list is set, the
	 * count is 0 and getItem returns null.
	 */
	private class ListDialogAdapter extends BaseAdapter{

		private List<AccountList.Account> accountList;

		public void setAccountList(List<AccountList.Account> accountList) {
			this.accountList = accountList;
		}

		@Override
		public int getCount() {
			return accountList == null ? 0 : accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountList == null ? null : accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled; the ViewHolder kept as the tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchTimelineActivity.this).inflate(R.layout.list_dialog_item,null);

				vh = new ViewHolder();
				vh.accountType = (TextView)convertView.findViewById(R.id.account_type);
				vh.accountName = (TextView)convertView.findViewById(R.id.account_name);
				vh.balance = (TextView)convertView.findViewById(R.id.balance);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}

			AccountList.Account item = (AccountList.Account)getItem(position);
			if(item != null) {
				vh.accountType.setText(item.getAccount_type());
				vh.accountName.setText(item.getAccount_name());
				vh.balance.setText(item.getBalance());
				// The placeholder row hides type and balance and centres its name; the else branch
				// restores them, because a recycled view may come from the placeholder row.
				if("全部".equals(item.getAccount_name())) {
					vh.accountType.setVisibility(View.GONE);
					vh.balance.setVisibility(View.GONE);
					vh.accountName.setGravity(Gravity.CENTER);
				} else {
					vh.accountType.setVisibility(View.VISIBLE);
					vh.balance.setVisibility(View.VISIBLE);
					vh.accountName.setGravity(Gravity.LEFT);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView accountType;
			TextView accountName;
			TextView balance;
		}
	}
}

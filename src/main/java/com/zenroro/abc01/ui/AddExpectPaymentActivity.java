/*
 * Screen for entering an expected income or expense entry and sending it to the server. onCreate
 * reads the starting kind and the stored user id, and builds the views and the title popup. It
 * then starts three AsyncTasks that load accounts, categories and labels. Their results land in
 * fields that the category, account and label pickers read, so a picker offers nothing until its
 * load has finished. The Done button checks the form and starts AddExpectPaymentTask, or
 * EditExpectPaymentTask when mAccountFlow is set. The add task reads the chosen kind, category and
 * cycle dates straight from the activity fields when it runs.
 */
package com.zenroro.abc01.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.account.PopItem;
import com.zenroro.abc01.ui.account.PopWindowAdapter;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.MyDatePickerDialog;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps every form choice in instance fields that the click listeners and picker callbacks write
 * and the submit tasks read.
 */
public class AddExpectPaymentActivity extends BackActivity {

	/**
	 * Tag passed to Logger by every catch block in this class and its inner tasks.
	 */
	private final String TAG = getClass().getSimpleName();
	private EditText mEtJine,mEtAddr,mEtRemark;
	private	ImageView mCatLayoutImg;
	
	private TextView mCatText,mZhanghuText,mBiaoqianText,mZhouqiText,mZhouqiTimeText,mZhouqiExpiredTimeText;
	private LinearLayout mCatLayout,mZhanghuLayout,mBiaoqianLayout,mZhouqiLayout,mZhouqiTimeLayout,mZhouqiExpiredTimeLayout;
	
	/**
	 * Parallel to titleId: the title at index i selects kind titleId[i]. initPopupWindow relies on
	 * kind "1" being index 0 and kind "2" being index 1.
	 */
	private String[] title = {"预期支出", "预期收入"};
	private String[] titleId = {"1", "2"};
	
	private ListView mLvPopupList;
	private List<PopItem> mPopItem;
	private PopupWindow mPopupWindow;
	private PopWindowAdapter mPopAdapter;
	
	/**
	 * Name and id arrays in matching pairs, filled by GetTypeTask. They stay null until it
	 * succeeds, and the category click checks for that.
	 */
	private String[] zhichu;
	private String[] zhichuId;
	private String[] shouru;
	private String[] shouruId;
	private String[] zhuanzhang;
	private String[] zhuanzhangId;
	
	/**
	 * label, labelId and setLabel share one length and index, all set by GetLabelTask. setLabel is
	 * the live checked state shown in the multi-choice label dialog.
	 */
	private String[] label;
	private String[] labelId;
	private boolean[] setLabel;
	
	/**
	 * Values "1" or "2" come from in_out_status or the title popup. The submit task sends this
	 * value, and it decides which category array the category dialog shows.
	 */
	private String current_kind = "1";//收入支出转账类型
	private LinearLayout popLayout;
	
	
	
	/**
	 * zhouqiId is the index of the chosen entry here and is sent as its decimal string. For
	 * example, picking index 2 sends "2".
	 */
	private final String[] arrayZhouqi = {"不循环","每天","每周","每旬","每双周","每月","每季度","每半年","每年"};
	private int zhouqiId = 0;
	
	private AccountFlowList.AccountFlow mAccountFlow;
	/**
	 * date and dateStr are filled by onDateSet and then extended by onTimeSet.
	 */
	private DatePickerDialog dateDialog = null;
	private TimePickerDialog timeDialog = null;
	private String date = null;
	private String dateStr = null;
	/**
	 * dateZhouqi holds yyyyMMdd from the cycle-time picker and is sent as the cycle start.
	 * dateZhouqiExpired is sent too, but the Done check does not require it, so it can still be
	 * null at submit.
	 */
	private MyDatePickerDialog dateDialogZhouqi = null;
	private String dateZhouqi = null;
	private String dateStrZhouqi = null;
	private MyDatePickerDialog dateDialogZhouqiExpired = null;
	private String dateZhouqiExpired = null;
	private String dateStrZhouqiExpired = null;
	/**
	 * Id and name of the chosen category. They are cleared when the kind changes in the popup,
	 * because category ids belong to one kind.
	 */
	private String flow_type_2;
	private String flow_type_2Str;
	/**
	 * Parallel lists of chosen label names and ids, replaced as a whole when the label dialog is
	 * confirmed.
	 */
	private List<String> chooseLabel = null;
	private List<String> chooseLabelId = null;
	private String userId = "";
	/**
	 * Stays null until GetAccountListTask succeeds. Until then the account dialog's list has no
	 * adapter and shows no rows.
	 */
	private ListDialogAdapter mDialogAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_expect_payment_activity);
		// When the extra is missing the default is 1, which gives kind "1". Only the value 0 gives
		// kind "2".
		int in_out_status = getIntent().getIntExtra("in_out_status", 1);
		if (in_out_status == 0) {
			current_kind = "2";
		}else {
			current_kind = "1";
		}
		// Every server task sends this user id.
		userId = PreferenceKit.getString(AddExpectPaymentActivity.this, "local_user_id");
		// initViews must run before initPopupWindow, because the popup code sets the title text
		// based on current_kind.
		initViews();
		PreferenceKit.putInt(AddExpectPaymentActivity.this, "picture_num", 4);
		initPopupWindow();
		// Each task shows progress before it starts and writes its data into fields in
		// onPostExecute on the main thread.
		new GetAccountListTask().execute();
		new GetTypeTask().execute(); 
		new GetLabelTask().execute();
	}
	
	/**
	 * Sets up the title arrow, the Done button, the field lookups, the three date/time dialogs and
	 * one shared click listener for the selectable rows.
	 */
	private void initViews() {
		mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.arrow_down, 0);
		mTvText.setCompoundDrawablePadding(15);
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("完成");
		// Checks the fields in this order: amount, category (not checked for kind "3"), account,
		// cycle, cycle time. The first field that fails shows its error or toast and stops the
		// submit.
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String jine = mEtJine.getText().toString().trim();
				if (StringKit.isEmpty(jine)) {
					mEtJine.setError(AddExpectPaymentActivity.this.getString(R.string.hint_input_jine));
					return;
				}
				if (!"3".equals(current_kind) && StringKit.isEmpty(flow_type_2)) {
					LibToast.show("请选择分类");
					return;
				}
				String zhanghu = mZhanghuText.getText().toString().trim();
				if (StringKit.isEmpty(zhanghu)) {
					LibToast.show("请选择账户");
					return;
				}
				// The check reads the displayed text, not zhouqiId, which starts at 0. A cycle
				// counts as chosen only after the cycle dialog has set this text.
				String xunhuan = mZhouqiText.getText().toString().trim();
				if (StringKit.isEmpty(xunhuan)) {
					LibToast.show("请选择周期");
					return;
				}
				String xunhuanTime = mZhouqiTimeText.getText().toString().trim();
				if (StringKit.isEmpty(xunhuanTime)) {
					LibToast.show("请选择周期时间");
					return;
				}
			
				String addr = mEtAddr.getText().toString().trim();
				String remark = mEtRemark.getText().toString().trim();
				String biaoqianIdAll = "";
				// Each id is followed by a comma and the last comma is then cut, so ids 3 and 7
				// become "3,7". An empty selection stays "" and is sent that way.
				for (String str : chooseLabelId) {
					biaoqianIdAll = biaoqianIdAll + str + ",";
				}
				if (StringKit.isNotEmpty(biaoqianIdAll)) {
					biaoqianIdAll = biaoqianIdAll.substring(0, biaoqianIdAll.length()-1);
				}
				//判断是新增还是编辑
				if (mAccountFlow != null) {
					new EditExpectPaymentTask(jine,zhanghu,addr,
							biaoqianIdAll, remark,mAccountFlow.getList_id())
					.execute();
					
				} else {
					new AddExpectPaymentTask(jine,zhanghu,zhouqiId+"",addr,
							biaoqianIdAll, remark)
					.execute();
				}
			}
		});
		
		// These lookups run after the Done listener is created. That order is fine, because the
		// listener reads the fields only when it is clicked.
		mEtJine = (EditText) findViewById(R.id.account_charge_jine_et);
		mCatLayout = (LinearLayout) findViewById(R.id.account_charge_cat_layout);
		mCatText = (TextView) findViewById(R.id.account_charge_cat_text);
		mZhanghuLayout = (LinearLayout) findViewById(R.id.account_charge_zhanghu_layout);
		mZhanghuText = (TextView) findViewById(R.id.account_charge_zhanghu_text);
		mEtAddr = (EditText) findViewById(R.id.account_charge_addr_et);
		mBiaoqianLayout = (LinearLayout) findViewById(R.id.account_charge_biaoqian_layout);
		mBiaoqianText = (TextView) findViewById(R.id.account_charge_biaoqian_text);
		mEtRemark = (EditText) findViewById(R.id.expect_payment_beizhu_et);
		mCatLayoutImg = (ImageView) findViewById(R.id.account_charge_cat_layout_img);
		mZhouqiLayout = (LinearLayout) findViewById(R.id.expect_payment_zhouqi_layout);
		mZhouqiText = (TextView) findViewById(R.id.expect_payment_zhouqi_text);
		mZhouqiTimeLayout = (LinearLayout) findViewById(R.id.expect_payment_zhouqi_time_layout);
		mZhouqiTimeText = (TextView) findViewById(R.id.expect_payment_zhouqi_time);
		mZhouqiExpiredTimeLayout = (LinearLayout) findViewById(R.id.expect_payment_zhouqi_expired_time_layout);
		mZhouqiExpiredTimeText = (TextView) findViewById(R.id.expect_payment_zhouqi_expired_time);
		
		// All three dialogs open on today's date. Calendar months are 0-based, which matches what
		// DatePickerDialog expects.
		final Calendar c = Calendar.getInstance();
		dateDialog = new DatePickerDialog(this, onDateSet, c
				.get(Calendar.YEAR), c.get(Calendar.MONTH), c
				.get(Calendar.DAY_OF_MONTH));
		// The time dialog starts at 00:00 in 24-hour mode and opens only after onDateSet finishes.
		timeDialog = new TimePickerDialog(this, onTimeSet, 0, 0, true);
		dateDialogZhouqi = new MyDatePickerDialog(this, onDateSetZhouqi, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dateDialogZhouqiExpired = new MyDatePickerDialog(this, onDateSetZhouqiExpired, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		// The lists are created here so that the Done handler's loop over chooseLabelId sees an
		// empty list rather than null when no label was chosen.
		chooseLabel = new ArrayList<String>();
		chooseLabelId = new ArrayList<String>();
		mCatLayout.setOnClickListener(onClick);
		mZhanghuLayout.setOnClickListener(onClick);
		mBiaoqianLayout.setOnClickListener(onClick);
		mZhouqiLayout.setOnClickListener(onClick);
		mZhouqiTimeLayout.setOnClickListener(onClick);
		mZhouqiExpiredTimeLayout.setOnClickListener(onClick);

	}
	
	/**
	 * Copies mAccountFlow into the form. It expects mAccountFlow to be non-null and chooseLabelId
	 * to be created already, because it adds the entry's comma-separated label ids to that list.
	 * For example, "3,7" adds "3" and "7".
	 */
	private void initEdit() {
		String currentKind = mAccountFlow.getFlow_type_1();
		if ("1".equals(currentKind)) {
			mTvText.setText("新增收入");
			current_kind = "1";
		} else {
			mTvText.setText("新增支出");
			current_kind = "2";
		}
		mEtJine.setText(String.valueOf(mAccountFlow.getAmount()));
		String mAddr = mAccountFlow.getSite();
		mEtAddr.setText(mAddr);
		String mRemark = mAccountFlow.getRemarks();
		mEtRemark.setText(mRemark );
		mZhanghuText.setText(mAccountFlow.getAccount_name());
		String label_id = mAccountFlow.getLabel_id();
		if (StringKit.isNotEmpty(label_id)) {
			String[] label_ids = label_id.split(",");
			if (label_ids != null && label_ids.length != 0) {
				for (int i = 0; i < label_ids.length; i++) {
					chooseLabelId.add(label_ids[i]);
				}
			}
		}
		mBiaoqianText.setText(mAccountFlow.getLabel_id_name());
		flow_type_2 = mAccountFlow.getFlow_type_2();
		flow_type_2Str = mAccountFlow.getFlow_type_2_name();
		if (StringKit.isNotEmpty(flow_type_2Str)) {
			mCatText.setText(flow_type_2Str);
		}
		date = mAccountFlow.getFlow_date();
		// The length check keeps the three substrings in range, since yyyyMMdd needs at least 8
		// characters.
		if (StringKit.isNotEmpty(date) && date.length() >= 8) {
			dateStr = date.substring(0, 4) + "年" + date.substring(4, 6) + "月"
					+ date.substring(6, 8) + "日" ;
		}
		if (StringKit.isNotEmpty(dateStr)) {
		}
		
		
	}
	
	/**
	 * neirong and id must be parallel. Tapping row which stores id[which] as the category id and
	 * neirong[which] as its shown name. Rows are drawn at 15sp.
	 */
	private void showFenleiDialog(final String[] neirong,final String[] id) {
		new AlertDialog.Builder(this)
				.setAdapter(
						new ArrayAdapter<String>(this,
								android.R.layout.select_dialog_item,
								android.R.id.text1, neirong) {
							public View getView(int position, View convertView,
									ViewGroup parent) {
								View v = super.getView(position, convertView,
										parent);
								TextView tv = (TextView) v
										.findViewById(android.R.id.text1);
								tv.setText(neirong[position]);
								tv.setTextSize(
										TypedValue.COMPLEX_UNIT_SP, 15);
								return v;
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								flow_type_2 = id[which];
								flow_type_2Str = neirong[which];
								mCatText.setText(neirong[which]);
							}
						})
								.show();
	}
	
	

	
	/**
	 * Handles clicks on the six selectable rows by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.account_charge_cat_layout:
					// Kind "2" uses the shouru arrays and kind "1" uses the zhichu arrays. For any
					// other kind, or while the arrays are null or empty, the click does nothing.
					if ("2".equals(current_kind)) {
						if (shouru != null && shouru.length != 0) {
							showFenleiDialog(shouru, shouruId);
						} 
					}else if ("1".equals(current_kind)) {
						if (zhichu != null && zhichu.length != 0) {
							showFenleiDialog(zhichu, zhichuId);
						}
					}
					
				break;
			case R.id.account_charge_zhanghu_layout:
				// A new dialog view is inflated on each click and given the shared account
				// adapter. The account name chosen here is the text the Done handler submits.
				final View view = View.inflate(AddExpectPaymentActivity.this, R.layout.list_dialog, null);
				final ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
				lv.setAdapter(mDialogAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddExpectPaymentActivity.this);
				final AlertDialog dialog = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
				}).show();
				// The item listener is set after show(), which is fine because taps can only
				// happen after the dialog is visible. The dialog closes after any tap, even when
				// the cast fails and only a log entry is written.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							AccountList.Account item =(AccountList.Account) parent.getItemAtPosition(position);
							if (item != null) {
								mZhanghuText.setText(item.getAccount_name());
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(),e);
						}
						dialog.dismiss();
					}
				});
				break;
					case R.id.account_charge_biaoqian_layout:	
						if (label != null && label.length != 0) {
							
							// Rebuilds setLabel from chooseLabel by matching names. Checks left
							// over from a cancelled dialog are therefore reset to the last
							// confirmed choice, and when two labels share a name, both show as
							// checked.
							for (int i = 0; i < label.length; i++) {
								String item = label[i];
								setLabel[i] = false;
								if (chooseLabel != null  && chooseLabel.size() != 0) {
									for (String str:chooseLabel) {
										if (item.equals(str)) {
											setLabel[i] = true;
										}
									}
								}
								
							}
							new AlertDialog.Builder(AddExpectPaymentActivity.this)  
							.setTitle("请选择")  
							.setMultiChoiceItems(label,setLabel,  
							    new DialogInterface.OnMultiChoiceClickListener(){  
							            public void onClick(DialogInterface dialog, int which,  
							                    boolean isChecked) {  
							            	// setLabel is the same array the dialog displays, so
							            	// each toggle is saved immediately. Only the OK button
							            	// copies it into the chosen lists.
							            	setLabel[which] = isChecked;
							            }  
							        }).setPositiveButton("确定",  
							                new DialogInterface.OnClickListener() {  
							                    public void onClick(DialogInterface dialog,  
							                            int which) {  
							                    	// Rebuilds both chosen lists from every checked
							                    	// index, so names and ids stay aligned by position.
							                    	if (setLabel.length > 0) {
							                    		chooseLabel = new ArrayList<String>();
							                    		chooseLabelId = new ArrayList<String>();
							                    		for (int i = 0; i < setLabel.length; i++) {
														if (setLabel[i]) {
															chooseLabel.add(label[i]);
															chooseLabelId.add(labelId[i]);
														}
							                    		}
							                    	}
							                    	if (chooseLabel == null || chooseLabel.size() == 0) {
							                        	mBiaoqianText.setText("");
							                    	}else {
							                    		// The list is known to be non-empty here, so cutting
							                    		// the last character always removes the trailing
							                    		// comma. For example, labels A and B show as "A,B".
							                    		String str = "";
							                    		for (String s:chooseLabel) {
															str = str + s + ",";
														}
							                    		str = str.substring(0, str.length()-1);
							                    		mBiaoqianText.setText(str);
							                    	}
							                    }
							                }).setNegativeButton("取消", null).show();
						} else {
							LibToast.show("您还没有设置项目标签");
						}
				break;
			case R.id.expect_payment_zhouqi_layout:
				new AlertDialog.Builder(AddExpectPaymentActivity.this)
				.setItems(arrayZhouqi,
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
								// The tapped index is stored, and the matching name is shown on
								// the row the Done handler checks.
								zhouqiId = which;
								mZhouqiText.setText(arrayZhouqi[which]);
							}
						}).show();
				break;
			case R.id.expect_payment_zhouqi_time_layout:
				// The dialog opens at the last picked day by parsing yyyyMMdd back and subtracting
				// 1 from the month. If the parse fails, the error is ignored and the dialog keeps
				// its current date.
				dateDialogZhouqi.show();
				if (dateZhouqi != null) {
					try {
						dateDialogZhouqi.updateDate(Integer.parseInt(dateZhouqi.substring(0, 4)), Integer.parseInt(dateZhouqi.substring(4, 6))-1, Integer.parseInt(dateZhouqi.substring(6, 8)));
					} catch (Exception e) {
					}
				}
				break;
			case R.id.expect_payment_zhouqi_expired_time_layout:
				dateDialogZhouqiExpired.show();
				if (dateZhouqiExpired != null) {
					try {
						dateDialogZhouqiExpired.updateDate(Integer.parseInt(dateZhouqiExpired.substring(0, 4)), Integer.parseInt(dateZhouqiExpired.substring(4, 6))-1, Integer.parseInt(dateZhouqiExpired.substring(6, 8)));
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	};

	/**
	 * Builds date as yyyyMMdd, for example year, month index 2 and day 5 give year + "03" + "05".
	 * It then opens the time dialog, whose callback appends the time.
	 */
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			try {
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					date = tempdate;
					dateStr = Integer.toString(year) + "年"
							+ changedate(Integer.toString(monthOfYear + 1))
							+ "月" + changedate(Integer.toString(dayOfMonth))
							+ "日";
					timeDialog.show();
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};
	
	TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			try {
				String tempTime = changedate(Integer.toString(hourOfDay)) + ":"
						+ changedate(Integer.toString(minute));
				String tempTimeStr = changedate(Integer.toString(hourOfDay)) + "："
						+ changedate(Integer.toString(minute));
				if (tempTime != null) {
					// Appends " HH:mm" to the stored date, and a full-width colon variant to the
					// display string.
					date = date + " "+ tempTime;
					dateStr = dateStr + " " + tempTimeStr;
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};
	
	/**
	 * Stores only the day as yyyyMMdd and shows the formatted text on the row that the Done check
	 * requires.
	 */
	DatePickerDialog.OnDateSetListener onDateSetZhouqi = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			try {
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateZhouqi = tempdate;
					dateStrZhouqi = Integer.toString(year) + "年"
							+ changedate(Integer.toString(monthOfYear + 1))
							+ "月"
							+ changedate(Integer.toString(dayOfMonth))
							+ "日";
					mZhouqiTimeText.setText(dateStrZhouqi);
					
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};
	
	/**
	 * Appends " HH:mm" to dateZhouqi and refreshes the cycle-time row. It expects dateZhouqi to
	 * already hold a date.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetZhouqi = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			try {
				String tempTime = changedate(Integer.toString(hourOfDay)) + ":"
						+ changedate(Integer.toString(minute));
				String tempTimeStr = changedate(Integer.toString(hourOfDay)) + "："
						+ changedate(Integer.toString(minute));
				if (tempTime != null) {
					dateZhouqi = dateZhouqi + " "+ tempTime;
					dateStrZhouqi = dateStrZhouqi + " " + tempTimeStr;
					mZhouqiTimeText.setText(dateStrZhouqi);
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};
	
	/**
	 * Same steps as onDateSetZhouqi, but for the end date shown on the expiry row.
	 */
	DatePickerDialog.OnDateSetListener onDateSetZhouqiExpired = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			try {
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateZhouqiExpired = tempdate;
					dateStrZhouqiExpired = Integer.toString(year) + "年"
							+ changedate(Integer.toString(monthOfYear + 1))
							+ "月"
							+ changedate(Integer.toString(dayOfMonth))
							+ "日";
					mZhouqiExpiredTimeText.setText(dateStrZhouqiExpired);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};
	
	/**
	 * Appends " HH:mm" to the expiry date and its display text.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetZhouqiExpired = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			try {
				String tempTime = changedate(Integer.toString(hourOfDay)) + ":"
						+ changedate(Integer.toString(minute));
				String tempTimeStr = changedate(Integer.toString(hourOfDay)) + "："
						+ changedate(Integer.toString(minute));
				if (tempTime != null) {
					dateZhouqiExpired = dateZhouqiExpired + " "+ tempTime;
					dateStrZhouqiExpired = dateStrZhouqiExpired + " " + tempTimeStr;
					mZhouqiExpiredTimeText.setText(dateStrZhouqiExpired);
				}

			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
		}
	};

	/**
	 * Pads a one-character string with a leading zero, so "5" becomes "05". Strings of other
	 * lengths, and null, are returned unchanged.
	 */
	public String changedate(String date) {
		if (date != null && date.length() == 1) {
			date = "0" + date;
		}
		return date;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds the two popup items with ids "0" and "1", their positions. The current kind minus 1
	 * selects both the title text and the highlighted id. For example, kind "2" shows title 1 with
	 * id "1" highlighted.
	 */
	private void initPopupWindow() {
		mPopItem = new ArrayList<PopItem>();

		for (int i = 0; i < title.length; i++) {
			PopItem mPop = new PopItem();
			mPop.setName(title[i]);
			mPop.setId(String.valueOf(i));
			mPopItem.add(mPop);
		}
		mTvText.setText(title[Integer.parseInt(current_kind) - 1]);
		mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(Integer.parseInt(current_kind) - 1));
		mTvText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Places the popup just below a 44dp bar plus the status bar, starting one third
				// of the way across the screen.
				int y = Utils.dip2px(AddExpectPaymentActivity.this, 44) + Utils.getStatusBarHeight(AddExpectPaymentActivity.this);
				int x = getWindowManager().getDefaultDisplay().getWidth() / 3;
				showPopupWindow(x, y);
			}
		});
	}

	/**
	 * 显示窗口
	 */
	private  void showPopupWindow(int x, int y) {
		// 引用项目分类浮动窗体布局
		popLayout = (LinearLayout) LayoutInflater.from(AddExpectPaymentActivity.this).inflate(R.layout.popup_dialog,
				null);
		mLvPopupList = (ListView) popLayout.findViewById(R.id.popup_dialog_list);
		mLvPopupList.setAdapter(mPopAdapter);

		mPopupWindow = new PopupWindow(AddExpectPaymentActivity.this);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		mPopupWindow.setHeight(Utils.dip2px(AddExpectPaymentActivity.this, 146));
		// 设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(popLayout);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 显示PopupWindow
		mPopupWindow.showAtLocation(mTvText, Gravity.LEFT | Gravity.TOP, x, y);

		mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item id and the title index are the same position, so the tapped row both
				// highlights itself and sets current_kind from titleId.
				mPopAdapter.setHighLightId(mPopItem.get(arg2).getId());
				mPopAdapter.notifyDataSetChanged();
				mTvText.setText(title[arg2]);
				current_kind = titleId[arg2];
				mPopupWindow.dismiss();
				mPopupWindow = null;
				// The category is cleared because the old category id belongs to the previous
				// kind's list.
				flow_type_2 = "";
				mCatText.setText("");
			}
		});
	}
	
	/**
	 * AsyncTask 编辑预期收支
	 */
	class EditExpectPaymentTask extends AsyncTask<Void, Void, ServiceCallback> {
		private String mJine,mZhanghu,mAddr,mbiaoqianId,mRemark,mListId;
		public EditExpectPaymentTask(String jine,String zhanghu,String addr,String biaoqianId,String remark,String listId) {
			this.mJine = jine;
			this.mZhanghu = zhanghu;
			this.mAddr = addr;
			this.mbiaoqianId = biaoqianId;
			this.mRemark = remark;
			this.mListId = listId;
		}
		@Override
		protected ServiceCallback doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			if (result != null && result.isSuccess()) {
				LibToast.show("编辑成功");
				AddExpectPaymentActivity.this.setResult(RESULT_OK);
				AddExpectPaymentActivity.this.finish();
			}else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	/**
	 * AsyncTask 新增预期收支
	 */
	class AddExpectPaymentTask extends AsyncTask<Void, Void, ServiceCallback> {
		/**
		 * Keeps the values passed from the Done handler. The cycle dates, kind and category are
		 * read from the activity fields at the moment doInBackground runs.
		 */
		private String mJine,mZhanghu,mZhouqi,mAddr,mbiaoqianId,mRemark;
		public AddExpectPaymentTask(String jine,String zhanghu,String zhouqi,String addr,String biaoqianId,String remark) {
			this.mJine = jine;
			this.mZhanghu = zhanghu;
			this.mZhouqi = zhouqi;
			this.mAddr = addr;
			this.mbiaoqianId = biaoqianId;
			this.mRemark = remark;
		}
		@Override
		protected ServiceCallback doInBackground(Void... params) {
			try {
				// An exception is logged and null is returned, and onPostExecute shows null as a
				// network failure.
				return ServiceManager.AddEexpectAccounting(userId,mJine,dateZhouqi,dateZhouqiExpired,mZhanghu,"",mZhouqi,mbiaoqianId,mRemark,mAddr,current_kind,flow_type_2);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			if (result != null && result.isSuccess()) {
				LibToast.show("新增预期收支成功");
				AddExpectPaymentActivity.this.setResult(RESULT_OK);
				AddExpectPaymentActivity.this.finish();
			}else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	/**
	 * Shows the loaded accounts in the account dialog. A null list gives a count of 0 and a null
	 * item.
	 */
	private class ListDialogAdapter extends BaseAdapter{
		private List<AccountList.Account> accountList;
		public void setAccountList(List<AccountList.Account> accountList){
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
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Reuses recycled rows through the ViewHolder stored in the tag, so findViewById runs
			// only when a row is first inflated.
			ViewHolder vh = null;
			if (arg1 == null) {
				arg1 = View.inflate(AddExpectPaymentActivity.this, R.layout.list_dialog_item, null);
				vh = new ViewHolder();
				vh.accountType = (TextView) arg1.findViewById(R.id.account_type);
				vh.accountName = (TextView) arg1.findViewById(R.id.account_name);
				vh.balance = (TextView) arg1.findViewById(R.id.balance);
				arg1.setTag(vh);
			}else {
				vh = (ViewHolder) arg1.getTag();
			}
			
			AccountList.Account item = (AccountList.Account) getItem(arg0);
			if (item != null) {
				vh.accountType.setText(item.getAccount_type());
				vh.accountName.setText(item.getAccount_name());
				vh.balance.setText(item.getBalance());
			}
			return arg1;
		}
		class ViewHolder {
			TextView accountType;
			TextView accountName;
			TextView balance;
		}
	}
	
	/**
	 * AsyncTask 初始化账户
	 */
	class GetAccountListTask extends AsyncTask<Void, Void, AccountList> {
		@Override
		protected AccountList doInBackground(Void... params) {
			try {
				return ServiceManager.GetAccountList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(AccountList result) {
			hideProgress();
			if (result != null) {
				List<AccountList.Account> accountList = result.getAccountList();
				if (accountList != null) {
					mDialogAdapter = new ListDialogAdapter();
					mDialogAdapter.setAccountList(accountList);
					mDialogAdapter.notifyDataSetChanged();
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}

	}
	
	/**
	 * AsyncTask 获取标签数据
	 */
	class GetLabelTask extends AsyncTask<Void, Void, AccountLabelList> {
		@Override
		protected AccountLabelList doInBackground(Void... params) {
			try {
				return ServiceManager.GetAccountLabelList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(AccountLabelList result) {
			hideProgress();
			if (result != null) {
				List<AccountLabelList.AccountLabel> labelList = result.getLabelList();
			
				if (labelList != null) {
					label = new String[labelList.size()];
					labelId = new String[labelList.size()];
					// setLabel is resized here to match the labels, so the label dialog never
					// indexes past its end.
					setLabel = new boolean[labelList.size()];
					for (int i = 0; i < labelList.size(); i++) {
						label[i] = labelList.get(i).getLabel_name();
						labelId[i] = labelList.get(i).getList_id();
						setLabel[i] = false;
					}
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	/**
	 * AsyncTask 获取分类数据
	 */
	class GetTypeTask extends AsyncTask<Void, Void, AccountChargeTypeList> {
		@Override
		protected AccountChargeTypeList doInBackground(Void... params) {
			try {
				return ServiceManager.GetAccountChargeTypeList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(),e);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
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
				if (typeList != null) {
					
					for (int i = 0; i < typeList.size(); i++) {
						String superior_flow_type = typeList.get(i).getSuperior_flow_type();
						if ("支出".equals(superior_flow_type)) {
							zhichuList.add(typeList.get(i).getFlow_type_name());
							zhichuIdList.add(typeList.get(i).getList_id());
						}else if ("收入".equals(superior_flow_type)) {
							shouruList.add(typeList.get(i).getFlow_type_name());
							shouruIdList.add(typeList.get(i).getList_id());
						}else {
							zhuanzhangList.add(typeList.get(i).getFlow_type_name());
							zhuanzhangIdList.add(typeList.get(i).getList_id());
						}
					}
					// The six arrays are replaced only when typeList is non-null. Otherwise they
					// keep their earlier values, which are null on the first load.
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

}

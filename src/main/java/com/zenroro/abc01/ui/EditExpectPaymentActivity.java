/*
 * Lets the user edit an existing expected expense or income record and send the changes to the
 * server. onCreate picks the kind ("1" or "2") from the intent, builds the form, fills it from a
 * serialized record when one is passed, and starts three background tasks. Those tasks load
 * accounts, categories and labels into fields that the click handlers read later. Field values,
 * dialog choices and the two yyyyMMdd date strings all live in activity fields. The title bar's
 * done button checks the required ones and hands them to EditExpectPaymentTask, which closes the
 * activity with RESULT_OK on success.
 */
package com.zenroro.abc01.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.ExpectPaymentList;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.account.PopItem;
import com.zenroro.abc01.ui.account.PopWindowAdapter;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.MyDatePickerDialog;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * mTvText, mBtnRightText and the progress helpers are inherited from BackActivity. current_kind
 * drives the title, which category list opens and the kind sent on save.
 */
public class EditExpectPaymentActivity extends BackActivity {
	private final String TAG = getClass().getSimpleName();

    /**
     * title and titleId are parallel, so a popup row at index i shows title[i] and sets
     * current_kind to titleId[i]. The index is therefore kind minus one: kind "2" is index 1.
     */
    private String[] title = { "预期支出", "预期收入" };
    private String[] titleId = { "1", "2" };

    /**
     * Every assignment in this class sets "1" or "2". It is parsed as an int to index title in
     * initPopupWindow.
     */
    private String current_kind = "1";

    private LinearLayout mCatLayout;
    private TextView mCatText;
    private LinearLayout mZhanghuLayout;
    private TextView mZhanghuText;
    private LinearLayout mBiaoqianLayout;
    private TextView mBiaoqianText;
    private ImageView mCatLayoutImg;
    private EditText mEtJine;
    private EditText mEtAddr;
    private EditText mEtRemark;
    
    /**
     * Parallel name and id arrays for each category group, filled by GetTypeTask. They stay null
     * until it succeeds, and category taps do nothing meanwhile.
     */
    private String[] shouru;
    private String[] shouruId;
    private String[] zhichu;
    private String[] zhichuId;
    private String[] zhuanzhang;
    private String[] zhuanzhangId;

    private LinearLayout mZhouqiLayout;
    private TextView mZhouqiText;
    private LinearLayout mZhouqiTimeLayout;
    private TextView mZhouqiTimeText;
    private LinearLayout mZhouqiExpiredTimeLayout;
    private TextView mZhouqiExpiredTimeText;

    /**
     * label, labelId and setLabel share indexes and length. setLabel is the checked state handed
     * to the multi-choice dialog, which writes into it directly.
     */
    private String[] label;
    private String[] labelId;
    private boolean[] setLabel;
    
    /**
     * The index into this array is the cycle id. zhouqiId is sent as String.valueOf(index) and
     * initEdit reads cycle_type back as an index, so reordering entries changes the ids that are
     * sent.
     */
    private final String[] arrayZhouqi = { "不循环", "每天", "每周", "每旬", "每双周", "每月", "每季度", "每半年", "每年" };

    /**
     * Id of the chosen category, sent on save. Switching the kind clears it to empty, which makes
     * the done button ask for a category again.
     */
    private String flow_type_2;
    private String flow_type_2Str;

    /**
     * 0 selects the first entry of arrayZhouqi until a cycle is picked from the dialog or loaded
     * from the record.
     */
    private int zhouqiId = 0;

    private PopupWindow mPopupWindow;
    private List<PopItem> mPopItem;
    private LinearLayout popLayout;
    private ListView mLvPopupList;
    private PopWindowAdapter mPopAdapter;

    private ListDialogAdapter mDialogAdapter;

    /**
     * Each date dialog is paired with a yyyyMMdd string. The string is null until a date is loaded
     * or picked, and EditExpectPaymentTask sends this string, not the text shown.
     */
    private MyDatePickerDialog dateDialogZhouqi = null;
    private String dateZhouqi = null;
    private MyDatePickerDialog dateDialogZhouqiExpired = null;
    private String dateZhouqiExpired = null;
    
    /**
     * sdf matches the record's date-time strings, sdf2 the text shown in the form, and tempSdf the
     * compact form kept in dateZhouqi and dateZhouqiExpired.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat tempSdf = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);

	/**
	 * Shows the amount with two fixed decimals: 12.5 becomes 12.50.
	 */
	private static final DecimalFormat AmountFormat = new DecimalFormat("#.00");
	
	/**
	 * Selected label names and ids, kept in the same order. initViews creates them before initEdit
	 * adds ids, and the done button joins the ids.
	 */
	private List<String> chooseLabel = null;
	private List<String> chooseLabelId = null;

	private String userId = "";
	/**
	 * The record being edited, taken from the intent. When it is null the form still opens, but
	 * the done button sends nothing.
	 */
	private ExpectPaymentList.ExpectPayment expectPayment;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_expect_payment_activity);
        final Intent intent = getIntent();

        // 界面初始化操作
		int in_out_status = intent.getIntExtra("in_out_status", 1);
		// Status 0 maps to kind "2". Any other value, including the default 1 when the extra is
		// missing, maps to "1". initEdit may then override it from the record.
		if (in_out_status == 0) {
			current_kind = "2";
		} else {
			current_kind = "1";
		}

		userId = PreferenceKit.getString(EditExpectPaymentActivity.this,
				"local_user_id");
		
        // Must run before initEdit, which writes into these views and into chooseLabelId created
        // here.
        initViews();
        
        PreferenceKit.putInt(EditExpectPaymentActivity.this, "picture_num", 4);
        
        // 初始化界面
        expectPayment = (ExpectPaymentList.ExpectPayment) intent.getSerializableExtra("expectpayment_detail");
		// Filling from the record comes before initPopupWindow, which reads current_kind to set
		// the title and the highlighted row. The three load tasks then run in parallel, each
		// showing and hiding the progress indicator.
		if (expectPayment != null) {
			initEdit();
		}
        
        // 构建popupwindow list
        initPopupWindow();
        
        // 获取帐户列表
		new GetAccountListTask().execute();
		// 获取分类列表
		new GetTypeTask().execute();
		// 获取标签列表
		new GetLabelTask().execute();
    }

	/**
	 * Looks up the form views, creates both date dialogs and wires the done button. The done
	 * button checks amount, category, account, cycle and cycle date in that order and stops at the
	 * first one missing with an error or toast. Address, remark and labels are optional.
	 */
	private void initViews() {
        // 标题
    	mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
    	mTvText.setCompoundDrawablePadding(15);
    	mBtnRightText.setVisibility(View.VISIBLE);
    	mBtnRightText.setText("完成");
    	mBtnRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 金额
	        	String jine = mEtJine.getText().toString().trim();
	        	if (StringKit.isEmpty(jine)) {
	        		mEtJine.setError(getString(R.string.hint_input_jine));
	        		return;
	        	}
	        	// Category is required for every kind except "3".
	        	if (!"3".equals(current_kind)) {
	        		if (StringKit.isEmpty(flow_type_2)) {
	        			LibToast.show("请选择分类");
	        			return;
	        		}
	        	}
	        	// 账户
	        	String zhanghu = mZhanghuText.getText().toString().trim();
	        	// The account is sent by the name shown in this text view, not by an id.
	        	if (StringKit.isEmpty(zhanghu)) {
	        		LibToast.show("请选择账户");
	        		return;
	        	}
	        	// 周期
	        	String xunhuan = mZhouqiText.getText().toString().trim();
	        	if (StringKit.isEmpty(xunhuan)) {
	        		LibToast.show("请选择周期");
	        		return;
	        	}
	        	// 周期时间
	        	String xunhuanTime = mZhouqiTimeText.getText().toString().trim();
	        	if (StringKit.isEmpty(xunhuanTime)) {
	        		LibToast.show("请选择周期时间");
	        		return;
	        	}
	        	// 地址
	        	String addr = mEtAddr.getText().toString().trim();
	        	// 备注
	        	String remark = mEtRemark.getText().toString().trim();
	        	
	        	// 标签
	        	String biaoqianIdAll = "";
				// Each id is followed by a comma and then the last character is dropped. For ids 1
				// and 2 this builds "1,2," and sends "1,2". No labels gives an empty string.
				for (String bqid : chooseLabelId) {
					biaoqianIdAll += (bqid + ",");
				}
				if (StringKit.isNotEmpty(biaoqianIdAll)) {
					biaoqianIdAll = biaoqianIdAll.substring(0,
							biaoqianIdAll.length() - 1);
				}
				// Only an existing record is saved, and its list id tells the server which record
				// to change. The task reads the dates, kind and category from fields when it runs.
				if (expectPayment != null) {
					new EditExpectPaymentTask(expectPayment.getList_id(),
							jine, zhanghu, String.valueOf(zhouqiId), addr,
							biaoqianIdAll, remark).execute();
				}
			}
		});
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
		
		// Both dialogs start on today's date. Their listeners store the picked day, and a tap
		// moves each dialog to its stored date before it is shown.
		Calendar cal = Calendar.getInstance();
		dateDialogZhouqi = new MyDatePickerDialog(this, onDateSetZhouqi,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dateDialogZhouqiExpired = new MyDatePickerDialog(this,
				onDateSetZhouqiExpired, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		// Created here so initEdit and the submit loop can use them without null checks.
		chooseLabel = new ArrayList<String>();
		chooseLabelId = new ArrayList<String>();
		
		// One shared listener handles every row by branching on the view id.
		mCatLayout.setOnClickListener(onClick);
		mZhanghuLayout.setOnClickListener(onClick);
		mBiaoqianLayout.setOnClickListener(onClick);
		mZhouqiLayout.setOnClickListener(onClick);
		mZhouqiTimeLayout.setOnClickListener(onClick);
		mZhouqiExpiredTimeLayout.setOnClickListener(onClick);
		
	}

	/**
	 * Copies the record into the form and fields. flow_type_1 "1" makes it an expense and any
	 * other value an income. The amount must parse as a double and cycle_type as an index within
	 * arrayZhouqi, or the exception escapes onCreate.
	 */
	private void initEdit() {
		String currentKind = expectPayment.getFlow_type_1();
		if ("1".equals(currentKind)) {
			mTvText.setText("预期支出");
			current_kind = "1";
		} else {
			mTvText.setText("预期收入");
			current_kind = "2";
		}

		// 金额
		mEtJine.setText(AmountFormat.format(Double.parseDouble(expectPayment
				.getAmount())));
		// 地址
		String mAddr = expectPayment.getSite();
		mEtAddr.setText(mAddr);
		// 备注
		String mRemark = expectPayment.getRemarks();
		mEtRemark.setText(mRemark);
		// 账户
		mZhanghuText.setText(expectPayment.getAccount_name());
		// 周期
		zhouqiId = Integer.parseInt(expectPayment.getCycle_type());
		// For example, cycle_type "5" selects the sixth entry of arrayZhouqi and is sent back as
		// "5" unless the user changes it.
		mZhouqiText.setText(arrayZhouqi[zhouqiId]);
		
		// 标签
		String label_id = expectPayment.getLabel_id();
		// Comma-joined label ids such as "3,7" become chooseLabelId entries, so the label dialog
		// opens with those boxes checked. The label text comes straight from label_name, while
		// chooseLabel stays empty until the dialog is confirmed.
		if (StringKit.isNotEmpty(label_id)) {
			String[] label_ids = label_id.split(",");
			if (label_ids != null && label_ids.length != 0) {
				for(int i = 0; i < label_ids.length; i++) {
					chooseLabelId.add(label_ids[i]);
				}
			}
		}
		mBiaoqianText.setText(expectPayment.getLabel_name());
		
		// 分类
		flow_type_2 = expectPayment.getFlow_type_2();
		flow_type_2Str = expectPayment.getFlow_type_2_name();
		if (StringKit.isNotEmpty(flow_type_2Str)) {
			mCatText.setText(flow_type_2Str);
		}
		// 周期日期
		String date = expectPayment.getEffective_date();
		// The record's date-time is reparsed to yyyyMMdd for sending and yyyy-MM-dd for display.
		// If parsing fails the exception is dropped, leaving the date null and the text empty, so
		// the done button asks for a cycle date.
		try {
			Date tempDate2 = sdf.parse(date);
			dateZhouqi = tempSdf.format(tempDate2);
			mZhouqiTimeText.setText(sdf2.format(tempDate2));
		} catch (Exception e) {

		}
		// 循环截止时间
		String date2 = expectPayment.getEnding_date();
		// The end date follows the same path but is optional. On failure dateZhouqiExpired stays
		// null and is passed to the task as null.
		try {
			Date tempDate2 = sdf.parse(date2);
			dateZhouqiExpired = tempSdf.format(tempDate2);
			mZhouqiExpiredTimeText.setText(sdf2.format(tempDate2));
		} catch (Exception e) {
		}
	}
    
    /**
     * Shows a tap-to-pick list of category names. neirong and id are parallel, so tapping row
     * which stores id[which] as flow_type_2 and the name for display.
     */
    private void showFenleiDialog(String[] neirong, String[] id) {
    	new AlertDialog.Builder(EditExpectPaymentActivity.this)
		.setAdapter(
				new ArrayAdapter<String>(EditExpectPaymentActivity.this,
						android.R.layout.select_dialog_item,
						android.R.id.text1, neirong) {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// Reuses the platform dialog item layout but sets each row's text again at
						// a fixed 15sp.
						View view = super.getView(position, convertView,
								parent);
						TextView tv = (TextView) view
								.findViewById(android.R.id.text1);
						tv.setText(neirong[position]);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						return view;
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						flow_type_2 = id[which];
						flow_type_2Str = neirong[which];
						mCatText.setText(neirong[which]);
					}
				}).show();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.account_charge_cat_layout: {
                	// Which category list opens depends on the current kind. A tap before
                	// GetTypeTask has filled the arrays, or with an empty list, does nothing.
                	if ("2".equals(current_kind)) {					// 处于第二栏（收入）
        	    		if (shouru == null || shouru.length == 0) {
        	    			return;
        	    		}
        	    		showFenleiDialog(shouru, shouruId);
        			} else if("1".equals(current_kind)) {			// 支出
        				if (zhichu == null || zhichu.length == 0) {
        	    			return;
        	    		}
        				showFenleiDialog(zhichu, zhichuId);
        			}
                    break;
                }
                case R.id.account_charge_zhanghu_layout: {
                    // mDialogAdapter stays null until GetAccountListTask succeeds, so the list is
                    // empty before then. The dialog's only button just closes it.
                    View view = View.inflate(EditExpectPaymentActivity.this, R.layout.list_dialog, null);
                    final ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
                    lv.setAdapter(mDialogAdapter);
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditExpectPaymentActivity.this);
                    final AlertDialog dialog = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).show();
                    // The item listener is set after show() and captures the dialog so a tap can
                    // close it. The picked account's name goes into the text that the done button
                    // sends.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						AccountList.Account item = (AccountList.Account) parent
								.getItemAtPosition(position);
						if (item != null) {
							mZhanghuText.setText(item.getAccount_name());
						}
					} catch (Exception ex) {
						Logger.e(TAG, ex.getMessage(), ex);
					}
					dialog.dismiss();
				}
			});
                    break;
                }
                case R.id.account_charge_biaoqian_layout: {
                	// labelId is null until GetLabelTask succeeds and empty when the user has no
                	// labels. In either case a toast is shown instead of the dialog.
                	if (labelId == null || labelId.length == 0) {
            			LibToast.show("您还没有设置项目标签");
            			return;
            		}
            		
                	// Rebuilds the checked state from chooseLabelId every time, so boxes toggled
                	// in a cancelled dialog are reset. Ids in chooseLabelId that are not in
                	// labelId get no box.
                	for(int i = 0; i < labelId.length; i++) {
                		String item = labelId[i];
                		
                		// 默认不选中
        	    		setLabel[i] = false;
        	    		
                		if (chooseLabelId != null && chooseLabelId.size() != 0) {
        	    			for (String selectId : chooseLabelId) {
        	    				if (item.equals(selectId)) {
        	    					setLabel[i] = true;
        	    				}
        	    			}
                		}
                	}
                	new AlertDialog.Builder(EditExpectPaymentActivity.this)
                	.setTitle( "请选择" )
            	    .setMultiChoiceItems( label, setLabel, new DialogInterface.OnMultiChoiceClickListener() {
            	        public void onClick( DialogInterface dialog, int which, boolean isChecked ) {
            	            // Writes straight into setLabel, which the positive button reads.
            	            setLabel[which] = isChecked;
            	        }
            	    } )
            	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) {
            				
            				// Confirm rebuilds both lists from setLabel in index order and drops
            				// any earlier ids. With labels A, B and C and only B and C checked,
            				// the text becomes "B,C" once the trailing comma is cut. With none
            				// checked the text is cleared.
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
            				} else {
            					String labelText = "";
            					for (String labelName : chooseLabel) {
            						labelText += (labelName + ",");
            					}
            					labelText = labelText.substring(0, labelText.length() - 1);
            					mBiaoqianText.setText(labelText);
            				}
            				
            			}    	   		
            	    })
            	    .setNegativeButton("取消", null).show();
                    break;
                }
                case R.id.expect_payment_zhouqi_layout: {
                	// The tapped row index becomes zhouqiId directly.
                	new AlertDialog.Builder(EditExpectPaymentActivity.this)
                	.setItems(arrayZhouqi, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							zhouqiId = which;
							mZhouqiText.setText(arrayZhouqi[which]);
						}
					}).show();
                	break;
                }
                case R.id.expect_payment_zhouqi_time_layout: {
                	// dateZhouqi holds yyyyMMdd, so characters 0-4, 4-6 and 6-8 are the year,
                	// month and day. One is taken off the month because DatePicker months start at
                	// zero. A malformed string is ignored and the dialog keeps its current date.
                	dateDialogZhouqi.show();
                	if (dateZhouqi != null) {
					try {
						dateDialogZhouqi.updateDate(
							Integer.parseInt(dateZhouqi.substring(0, 4)),
							Integer.parseInt(dateZhouqi.substring(4, 6)) - 1,
							Integer.parseInt(dateZhouqi.substring(6, 8)));
					} catch (Exception eee) {

					}
                	}
                	break;
                }
                case R.id.expect_payment_zhouqi_expired_time_layout: {
                	// Same steps as the cycle date, using the end-date string.
                	dateDialogZhouqiExpired.show();
                	if (dateZhouqiExpired != null) {
					try {
						dateDialogZhouqiExpired.updateDate(
							Integer.parseInt(dateZhouqiExpired.substring(0, 4)),
							Integer.parseInt(dateZhouqiExpired.substring(4, 6)) - 1,
							Integer.parseInt(dateZhouqiExpired.substring(6, 8)));
					} catch (Exception eee) {

					}
				}
                	break;
                }
                default: {
					break;
                }
            }
        }

    };

	/**
	 * Builds yyyyMMdd from the picked values: the month is zero-based, so one is added, and
	 * changedate pads it to two digits. The string is stored for sending and parsed again for the
	 * yyyy-MM-dd label.
	 */
	DatePickerDialog.OnDateSetListener onDateSetZhouqi = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateZhouqi = tempdate;
					Date tempDate = tempSdf.parse(tempdate);
					mZhouqiTimeText.setText(sdf2.format(tempDate));
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	/**
	 * Same steps as onDateSetZhouqi, writing the end-date fields instead.
	 */
	DatePickerDialog.OnDateSetListener onDateSetZhouqiExpired = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(monthOfYear + 1))
						+ changedate(Integer.toString(dayOfMonth));
				if (tempdate != null) {
					dateZhouqiExpired = tempdate;
					Date tempDate = tempSdf.parse(tempdate);
					mZhouqiExpiredTimeText.setText(sdf2.format(tempDate));
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	
	/**
	 * Left-pads a single character with a zero, so "7" becomes "07". "12" and null come back
	 * unchanged.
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

    /**************************************************/
    // 主页面标题弹出列表
    private void initPopupWindow() {
        // Each PopItem gets its index as its id, so the ids are "0" and "1". The title and the
        // highlighted id are both current_kind minus one: kind "2" shows title[1] and highlights
        // "1".
        mPopItem = new ArrayList<PopItem>();
        for (int i = 0; i < title.length; i++) {
            PopItem mPop = new PopItem();
            mPop.setName(title[i]);
            mPop.setId(String.valueOf(i));
            mPopItem.add(mPop);
        }
        mTvText.setText(title[Integer.parseInt(current_kind) - 1]);

        // 高亮当前选中的类型
        mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(Integer.parseInt(current_kind) - 1));
        mTvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places the popup below a 44dp bar plus the status bar, a third of the screen
                // width in from the left.
                int y = Utils.dip2px(EditExpectPaymentActivity.this, 44) + Utils.getStatusBarHeight(EditExpectPaymentActivity.this);
                int x = getWindowManager().getDefaultDisplay().getWidth() / 3;
                showPopupWindow(x, y);
            }
        });
    }

    @SuppressLint({ "RtlHardcoded", "InflateParams" })
    private void showPopupWindow(int x, int y) {
        popLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
        mLvPopupList = (ListView) popLayout.findViewById(R.id.popup_dialog_list);
        mLvPopupList.setAdapter(mPopAdapter);
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
        mPopupWindow.setHeight(Utils.dip2px(EditExpectPaymentActivity.this, 146));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(popLayout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.showAtLocation(mTvText, Gravity.LEFT | Gravity.TOP, x, y);

        mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking a row changes the kind and clears the category, because each category id
                // belongs to one kind's list. The done button then asks for a new category.
                mPopAdapter.setHighLightId(mPopItem.get(arg2).getId());
                mPopAdapter.notifyDataSetChanged();
                mTvText.setText(title[arg2]);
                current_kind = titleId[arg2];
                mPopupWindow.dismiss();
                mPopupWindow = null;
                flow_type_2 = "";
                mCatText.setText("");
            }
        });

    }

	/**
	 * Loads all categories and splits them by superior flow type: the first literal goes to
	 * zhichu, the second to shouru and anything else to zhuanzhang, each with a parallel id array.
	 * A null result shows the network failure toast. A null type list leaves the arrays untouched.
	 */
	class GetTypeTask extends AsyncTask<Void, Void, AccountChargeTypeList> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected AccountChargeTypeList doInBackground(Void... params) {
			AccountChargeTypeList typelist = null;
			// Exceptions are logged and become a null result, which onPostExecute reports as a
			// network failure.
			try {
				typelist = ServiceManager
						.GetAccountChargeTypeList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return typelist;
		}

		@Override
		protected void onPostExecute(AccountChargeTypeList result) {
			hideProgress();
			if (result == null) {
				LibToast.show(R.string.msg_network_fail);
				return;
			}
			List<AccountChargeTypeList.AccountChargeType> typeList = result
					.getTypeList();
			List<String> zhichuList = new ArrayList<String>();
			List<String> zhichuIdList = new ArrayList<String>();
			List<String> shouruList = new ArrayList<String>();
			List<String> shouruIdList = new ArrayList<String>();
			List<String> zhuanzhangList = new ArrayList<String>();
			List<String> zhuanzhangIdList = new ArrayList<String>();
			if (typeList == null) {
				return;
			}

			for (int i = 0; i < typeList.size(); i++) {
				String superior_flow_type = typeList.get(i)
						.getSuperior_flow_type();
				if ("支出".equals(superior_flow_type)) {
					zhichuList.add(typeList.get(i).getFlow_type_name());
					zhichuIdList.add(typeList.get(i).getList_id());
				} else if ("收入"
						.equals(superior_flow_type)) {
					shouruList.add(typeList.get(i).getFlow_type_name());
					shouruIdList.add(typeList.get(i).getList_id());
				} else {
					zhuanzhangList.add(typeList.get(i).getFlow_type_name());
					zhuanzhangIdList.add(typeList.get(i).getList_id());
				}
			}

			zhichu = zhichuList.toArray(new String[zhichuList.size()]);
			zhichuId = zhichuIdList.toArray(new String[zhichuIdList.size()]);
			shouru = shouruList.toArray(new String[shouruList.size()]);
			shouruId = shouruIdList.toArray(new String[shouruIdList.size()]);
			zhuanzhang = zhuanzhangList.toArray(new String[zhuanzhangList
					.size()]);
			zhuanzhangId = zhuanzhangIdList
					.toArray(new String[zhuanzhangIdList.size()]);
		}
	}

	/**
	 * Replaces the three label arrays with new ones sized to the server list, all unchecked, so
	 * their lengths match after each successful load.
	 */
	class GetLabelTask extends AsyncTask<Void, Void, AccountLabelList> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected AccountLabelList doInBackground(Void... params) {
			AccountLabelList labelList = null;
			try {
				labelList = ServiceManager
						.GetAccountLabelList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return labelList;
		}

		@Override
		protected void onPostExecute(AccountLabelList result) {
			hideProgress();
			if (result == null) {
				LibToast.show(R.string.msg_network_fail);
				return;
			}
			List<AccountLabelList.AccountLabel> labelList = result
					.getLabelList();
			if (labelList == null) {
				return;
			}
			label = new String[labelList.size()];
			labelId = new String[labelList.size()];
			setLabel = new boolean[labelList.size()];

			for (int i = 0; i < labelList.size(); i++) {
				label[i] = labelList.get(i).getLabel_name();
				labelId[i] = labelList.get(i).getList_id();
				setLabel[i] = false;
			}

		}
	}

	/**
	 * On success builds a new adapter that the account dialog uses the next time it opens. Failure
	 * leaves the previous adapter, or null, in place.
	 */
	class GetAccountListTask extends AsyncTask<Void, Void, AccountList> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected AccountList doInBackground(Void... params) {
			AccountList accountList = null;
			try {
				accountList = ServiceManager
						.GetAccountList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return accountList;
		}

		@Override
		protected void onPostExecute(AccountList result) {
			hideProgress();
			if (result == null) {
				LibToast.show(R.string.msg_network_fail);
				return;
			}
			List<AccountList.Account> accountList = result.getAccountList();
			if (accountList == null) {
				return;
			}
			mDialogAdapter = new ListDialogAdapter();
			mDialogAdapter.setAccountList(accountList);
			mDialogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the validated form values from the done button. The dates, kind, category and user id
	 * are read from activity fields inside doInBackground, so they carry the values those fields
	 * have when the task runs.
	 */
	class EditExpectPaymentTask extends AsyncTask<Void, Void, ServiceCallback> {
		private String mListId;
		private String mJine;
		private String mZhanghu;
		private String mZhouqi;
		private String mAddr;
		private String mbiaoqianId;
		private String mRemark;

		public EditExpectPaymentTask(String mListId, String mJine,
				String mZhanghu, String mZhouqi, String mAddr,
				String mbiaoqianId, String mRemark) {
			this.mListId = mListId;
			this.mJine = mJine;
			this.mZhanghu = mZhanghu;
			this.mZhouqi = mZhouqi;
			this.mAddr = mAddr;
			this.mbiaoqianId = mbiaoqianId;
			this.mRemark = mRemark;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected ServiceCallback doInBackground(Void... params) {
			StringServiceCallback callback = null;
			try {
				callback = ServiceManager.EditEexpectAccounting(
						userId, mListId, mJine, dateZhouqi, dateZhouqiExpired, mZhanghu,
						"", mZhouqi, mbiaoqianId, mRemark, mAddr,
						current_kind, flow_type_2);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return callback;
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			// A null result, from an exception or no response, is treated the same as a failed
			// call. Success sets RESULT_OK and closes the activity.
			if (result != null && result.isSuccess()) {
				LibToast.show("编辑成功");
				setResult(RESULT_OK);
	        	finish();
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
    
    /**************************************************/
    // 帐户列表
    private class ListDialogAdapter extends BaseAdapter {
        /**
         * Backs the account dialog. With no list set it reports zero rows and null items.
         */
        private List<AccountList.Account> accountList;
        
        public void setAccountList(List<AccountList.Account> accountList) {
			this.accountList = accountList;
		}

		class ViewHolder {
            TextView accountType;
            TextView accountName;
            TextView balance;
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
            // The row position doubles as the id. The click handler reads the item itself, not the
            // id.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder vh;
            // Inflates a row only when no recycled view is given and keeps its text views in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (arg1 == null) {
                arg1 = LayoutInflater.from(EditExpectPaymentActivity.this).inflate(R.layout.list_dialog_item, null);
                vh = new ViewHolder();
                vh.accountType = (TextView) arg1.findViewById(R.id.account_type);
                vh.accountName = (TextView) arg1.findViewById(R.id.account_name);
                vh.balance = (TextView) arg1.findViewById(R.id.balance);
                arg1.setTag(vh);
            } else {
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
    }

}

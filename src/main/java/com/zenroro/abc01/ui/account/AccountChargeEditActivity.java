/*
 * Shows a form, filled from the AccountFlowList.AccountFlow in the "account_detail" extra, for
 * changing one account entry. The form holds the kind, amount, category, one or two accounts, date
 * and time, place, labels, remark, a strip of picture tiles and one voice clip. onCreate wires the
 * views, fills the form through initEdit and starts three AsyncTasks that load the accounts,
 * category names and labels that the pickers offer. Pictures live in the static Bimp lists, whose
 * order must match imageName and the tiles in mLlPictures. A press-and-hold on the record button
 * records audio while ImgThread times it, drives the level image and enforces a 60-second limit.
 * The finish button validates the form and runs EditAccountTask, which uploads local pictures and
 * the voice file before sending the edit.
 */
package com.zenroro.abc01.ui.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenroro.abc01.R;
import com.zenroro.abc01.audio.AudioRecorderManager;
import com.zenroro.abc01.bean.AccountChargeTypeList;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.MyDatePickerDialog;
import com.zenroro.abc01.view.MyTimePickerDialog;
import com.zenroro.abc01.view.ToastDialog;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends BackActivity, whose mTvText heading, mBtnRightText button and progress helpers are used
 * here. Its state sits in fields that the UI thread, the AsyncTasks and the recording thread all
 * read.
 */
public class AccountChargeEditActivity extends BackActivity implements View.OnTouchListener {

	private final String TAG = getClass().getSimpleName();

	private LinearLayout mCatLayout;
	private TextView mCatText;
	private ImageView mCatLayoutImg;
	private LinearLayout mZhanghuLayout;
	private TextView mZhanghuText;

	private LinearLayout mZhanghuLayout2;
	private TextView mZhanghuText2;
	private ImageView mZhanghuLayout2Img;

	private LinearLayout mTimeLayout;
	private TextView mTimeText;
	private LinearLayout mBiaoqianLayout;
	private TextView mBiaoqianText;
	private EditText mEtJine, mEtAddr, mEtRemark;

	/**
	 * title and titleId are parallel arrays: a tapped popup row at position p sets the heading to
	 * title[p] and current_kind to titleId[p], so position 2 gives kind "3", the only kind that
	 * shows the second account row.
	 */
	private String[] title = {"新增支出", "新增收入", "内部转帐"};
	private String[] titleId = {"1", "2", "3"};
	private String current_kind = "1";

	/**
	 * imagePath holds the picture sources of the entry being edited. imageName holds the names
	 * sent to the server and must stay index-aligned with Bimp.drr, because EditAccountTask reads
	 * both lists by the same index.
	 */
	private List<String> imagePath;
	private List<String> imageName;
	private LinearLayout mLlPictures;
	/**
	 * Target file path and name of the last camera capture, set by photo() before the camera
	 * starts and read when the 1023 result arrives.
	 */
	private String path = "";
	private String photoname = "";
	private final static int REQUEST_CODE_DELETE = 102;
	private final static int REQUEST_CODE_ALBUM = 103;
	/**
	 * Number of picture tiles in mLlPictures, which is also the child index of the trailing add
	 * tile that addPicture and addOnlinePicture replace.
	 */
	private int imageNumber = 0;
	// 话筒图片
	private ImageView voiceImage;
	// 录音按钮
	private ImageButton mRecordBtn;
	//语音布局
	private LinearLayout voiceLayout;
	// 视图控制容器
	private LinearLayout takeLayout;
	// 语音播放动画与时间
	private AnimationDrawable rightAnimationDrawable;
	private ImageView voicePlayImg;
	private TextView voiceTime;
	// 删除的语音按钮
	private ImageButton deleteVoiceBtn;

	/**
	 * Shortest accepted recording in seconds: a release before recordTime reaches 1 shows the
	 * too-short dialog instead of keeping the file.
	 */
	private static int MIN_TIME = 1;
	/**
	 * Length in seconds of the current recording, or of the loaded clip when editing. It grows by
	 * 0.2 per tick and is sent truncated with (int), so 3.8 seconds is sent as 3.
	 */
	private static float recordTime = 0.0f;
	/**
	 * isRecording keeps ImgThread looping, and clearing it on release or timeout ends the thread
	 * after its current sleep.
	 */
	private boolean isRecording = false;
	private boolean isCancelRecord = false;
	private boolean isTimeOut = false;
	/**
	 * isPrepared is false only while a release or timeout is stopping the recorder. A press during
	 * that window marks the next recording as cancelled instead of starting one.
	 */
	private boolean isPrepared = true;
	private boolean isTouch = false;
	private String currentVoicePath;
	private File currentVoiceFile;
	private Thread recordThread;
	private double voiceValue;
	private Dialog voiceDialog, voiceCountDownDialog;
	/**
	 * Y position of the press that started recording. ACTION_MOVE compares against it to detect
	 * the upward cancel gesture.
	 */
	private float touchY;
	private TextView voiceText;

	private List<PopItem> mPopItem;
	private PopWindowAdapter mPopAdapter;
	private PopupWindow mPopupWindow;
	private LinearLayout popLayout;
	private ListView mLvPopupList;

	private MyDatePickerDialog dateDialog = null;
	private MyTimePickerDialog timeDialog = null;
	private String date = null, dateStr = null;

	//弹窗用的dialog和adapter
	private ListDialogAdapter mDialogAdapter;

	//标签
	private String[] label, labelId;
	/**
	 * setLabel is index-aligned with label and labelId and is the same array the multi-choice
	 * dialog reads and writes.
	 */
	private boolean[] setLabel;
	private List<String> chooseLabel = null, chooseLabelId = null;

	//支出/收入/转帐类型
	private String[] zhichu, zhichuId, shouru, shouruId, zhuanzhang, zhuanzhangId;
	/**
	 * flow_type_2 is the chosen category id and flow_type_2Str its name. The finish button
	 * requires flow_type_2 for every kind except "3", and switching kind in the popup clears it.
	 */
	private String flow_type_2;
	private String flow_type_2Str;

	private int extraKind = -1;


	//编辑附加上去的参数
	private String userId = "";
	/**
	 * Entry being edited; its list id names the record in the edit request.
	 */
	private AccountFlowList.AccountFlow mAccountFlow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_charge_activity);

		// Id of the signed-in user read from preferences and sent with every service call and
		// upload.
		userId = PreferenceKit.getString(this, "local_user_id");

		// initViews must run first because it looks up mLlPictures and creates chooseLabelId,
		// which initPictures and initEdit both use.
		initViews();
		initPictures();
		//将可显示图片的最大数目还原为4
		PreferenceKit.putInt(this, "picture_num", 4);

		// Without the extra, initEdit is skipped and the form keeps its blank defaults.
		mAccountFlow = (AccountFlowList.AccountFlow) getIntent().getSerializableExtra("account_detail");
		if(mAccountFlow != null) {
			initEdit();
		}
		// Runs after initEdit so the highlighted popup row follows the current_kind chosen there.
		// The heading it sets replaces the one initEdit wrote.
		initPopupWindow();

		// Each task fills one picker's data when it finishes: accounts for the account dialogs,
		// category arrays for the category dialog and labels for the label dialog. Until then the
		// account list is empty, the category tap does nothing and the label tap shows a toast.
		new GetAccountListTask().execute();
		new GetTypeTask().execute();
		new GetLabelTask().execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_DELETE:
			if(resultCode == RESULT_OK) {
				// The position is looked up by path in Bimp.drr, and that same index is removed
				// from Bimp.bmp, imageName and the tile strip. All four must therefore stay in the
				// same order.
				String path = data.getStringExtra("extra_path");
				int position = Bimp.drr.indexOf(path);
				Bimp.drr.remove(position);
				Bimp.bmp.remove(position);
				imageName.remove(position);
				mLlPictures.removeView(mLlPictures.getChildAt(position));
				// With four pictures the strip has no add tile, so one is appended here.
				// imageNumber is still 4 at this point, so initPictures keeps the lists and only
				// adds the tile.
				if(imageNumber == 4)
					initPictures();
				imageNumber = Bimp.drr.size();
			}
			break;
		case REQUEST_CODE_ALBUM:
			if(resultCode == RESULT_OK) {
				// Only the names are recorded here. Tiles for album pictures are built in
				// onResume, which Android calls after onActivityResult, for Bimp.drr entries
				// beyond imageNumber when the choose_picture flag is set.
				List<String> mName = (List<String>) data.getSerializableExtra("album_photoname_list");
				if(mName.size() > 0) {
					for(int i = 0; i < mName.size(); i++) {
						imageName.add(mName.get(i));
					}
				}
			}
			break;
		case 1023:
			//照相之后
			int maxPic = PreferenceKit.getInt(this, "picture_num", 1);
			// onCreate stores 4 under picture_num, so the default of 1 applies only when that
			// value is missing. A capture is kept only when fewer paths than the limit are listed
			// and the camera returned RESULT_OK; its path and name come from photo().
			if(Bimp.drr.size() < maxPic) {
				if(resultCode == RESULT_OK) {
					Bimp.drr.add(path);
					imageName.add(photoname);
				}
			}

			// Builds a scaled bitmap and a tile for each path added since the last sync. For
			// example, with imageNumber 2 and three paths, only index 2 is processed. A path that
			// fails to load is skipped but still counted by the update below.
			for(int i = imageNumber; i < Bimp.drr.size(); i++) {
				String path = Bimp.drr.get(i);
				try {
					Bitmap bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					Bimp.max += 1;
					addPicture(i);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageNumber = Bimp.drr.size();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp holds static lists that outlive this activity, so clearing them here keeps the next
		// screen from seeing these pictures.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		if(mPlayer != null)
			mPlayer.release();	//释放语音操作
		// Resets the camera bookkeeping that photo() writes to preferences.
		PreferenceKit.putString(this, "img_path", null);
		PreferenceKit.putInt(this, "img_number", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// choose_picture is read and then cleared, so the tiles are added once per set flag. The
		// loop matches the camera branch of onActivityResult.
		boolean picturesChosen = PreferenceKit.getBoolean(this, "choose_picture", false);
		if(picturesChosen) {
			for(int i = imageNumber; i < Bimp.drr.size(); i++) {
				try {
					String path = Bimp.drr.get(i);
					Bitmap bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					Bimp.max += 1;
					addPicture(i);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imageNumber = Bimp.drr.size();
			PreferenceKit.putBoolean(this, "choose_picture", false);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the record button registers this listener. Returning false leaves the event to the
		// button's own touch handling as well.
		switch(view.getId()) {
		case R.id.voiceButton:
			//处理触摸事件
			voiceTouch(event);
			break;
		}
		return false;
	}

	//初始化编辑界面
	private void initEdit() {
		// Maps the stored flow_type_1 to the heading, current_kind and row visibility. Only "1"
		// and "3" are matched, and every other value falls through to kind "2". The category row
		// is shown for every kind, and the second account row only for "3".
		String currentKind = mAccountFlow.getFlow_type_1();
		if("1".equals(currentKind)) {
			mTvText.setText("新增收入");
			current_kind = "1";
			mCatLayout.setVisibility(View.VISIBLE);
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.GONE);
			mZhanghuLayout2Img.setVisibility(View.GONE);
		} else if("3".equals(currentKind)) {
			mTvText.setText("内部转帐");
			current_kind = "3";
			mCatLayout.setVisibility(View.VISIBLE);	//显示分类
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.VISIBLE);
			mZhanghuLayout2Img.setVisibility(View.VISIBLE);
		} else {
			mTvText.setText("新增支出");
			current_kind = "2";
			mCatLayout.setVisibility(View.VISIBLE);
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.GONE);
			mZhanghuLayout2Img.setVisibility(View.GONE);
		}

		mEtJine.setText(mAccountFlow.getAmount() + "");
		mEtAddr.setText(mAccountFlow.getSite());

		mEtRemark.setText(mAccountFlow.getRemarks());

		mZhanghuText.setText(mAccountFlow.getAccount_name());
		mZhanghuText2.setText(mAccountFlow.getOpposite_account_name());

		// A comma-separated id string such as "4,9" becomes chooseLabelId [4, 9], so the label
		// dialog opens with those rows checked. The shown label text comes straight from
		// getLabel_id_name, and chooseLabel stays empty.
		String label_id = mAccountFlow.getLabel_id();
		if(StringKit.isNotEmpty(label_id)) {
			String[] label_ids = label_id.split(",");
			if(label_ids != null && label_ids.length != 0) {
				for(int i = 0; i < label_ids.length; i++) {
					chooseLabelId.add(label_ids[i]);
				}
			}
		}
		mBiaoqianText.setText(mAccountFlow.getLabel_id_name());

		// Keeping the loaded category id lets the finish button pass its category check without
		// reopening the category dialog.
		flow_type_2 = mAccountFlow.getFlow_type_2();
		flow_type_2Str = mAccountFlow.getFlow_type_2_name();
		if(StringKit.isNotEmpty(flow_type_2Str))
			mCatText.setText(flow_type_2Str);

		// date keeps the stored yyyyMMdd prefix, and dateStr places year, month and day markers
		// around its three parts. A value shorter than eight characters leaves dateStr null and
		// the time row unchanged.
		date = mAccountFlow.getFlow_date();
		if(StringKit.isNotEmpty(date) && date.length() >= 8)
			dateStr = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
		if(StringKit.isNotEmpty(dateStr))
			mTimeText.setText(dateStr);


		imagePath = mAccountFlow.getImagePath();
		//这里一定要new了，不加的话，会跟着imagepath变，删除图片会有IndexOutofBoundException
		//new了才有个副本，不然两者指向同一个地方
		try {
			imageName = new ArrayList<String>(mAccountFlow.getImagePath());
		} catch (Exception e) {

		}
		if(imagePath != null && imagePath.size() != 0) {
			// Bimp.drr and imagePath become the same list object. Removing a picture from Bimp.drr
			// therefore also shrinks imagePath, while imageName is a separate list.
			Bimp.drr = imagePath;
			for(int i = 0; i < imagePath.size(); i++) {
				Bimp.max += 1;
				//先把原始空间占了，否则点击删除时会角标越位
				//还得有一个占位的对象
				Bimp.bmp.add(null);
				// Each call replaces the add tile with a picture tile and appends a new add tile
				// while at most three pictures exist. imageNumber is overwritten with the list
				// size after the loop.
				addOnlinePicture(i);

			}
			imageNumber = Bimp.drr.size();
		}

		// A stored URL becomes currentVoicePath while currentVoiceFile stays null. Playback then
		// goes through playUrl, and EditAccountTask sends only the name after the URL's last
		// slash.
		currentVoicePath = mAccountFlow.getVoiceUrl();
		try{
			// A missing or non-numeric length leaves recordTime at its previous value.
			recordTime = Float.parseFloat(mAccountFlow.getVoiceLength());
		} catch (Exception e) {}

		// When a clip is present, the record button is hidden and the playback row shows its
		// length in whole seconds.
		if(StringKit.isNotEmpty(currentVoicePath)) {
			mRecordBtn.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			voiceTime.setText(String.valueOf((int) recordTime) + "\"");
		}

	}

	private void initViews() {
		// The arrow marks the heading as the trigger for the kind popup that initPopupWindow sets
		// up.
		mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
		mTvText.setCompoundDrawablePadding(15);
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("完成");
		mBtnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order and stop at the first failure: amount, category
				// (except for kind "3"), account, second account (kind "3" only), then date. Only
				// the amount gets an inline field error; the rest show a toast.
				String jine = mEtJine.getText().toString().trim();
				if(StringKit.isEmpty(jine)) {
					mEtJine.setError(getString(R.string.hint_input_jine));
					return;
				} else if(!"3".equals(current_kind)){
					if(StringKit.isEmpty(flow_type_2)) {
						LibToast.show("请选择分类");
						return;
					}
				} 
				// The account is read from the shown name, so an account picked in the dialog and
				// one loaded from the entry are handled alike.
				String zhanghu = mZhanghuText.getText().toString().trim();
				if(StringKit.isEmpty(zhanghu))
					LibToast.show("请选择账户");
				else {
					String zhanghu2 = "";
					if("3".equals(current_kind)) {
						zhanghu2 = mZhanghuText2.getText().toString().trim();
						if(StringKit.isEmpty(zhanghu2)) {
							LibToast.show("请选择输入账户");
							return;
						}
					}
					// date is set only by initEdit or the date picker, never by the time picker.
					if(StringKit.isEmpty(date))
						LibToast.show("请选择时间");
					else {
						//标签需要格式化为id串
						String addr = mEtAddr.getText().toString().trim();
						String remark = mEtRemark.getText().toString().trim();
						String biaoqianIdAll = "";
						// Each id is followed by a comma and the last character is dropped. For ids
						// 5 and 7 this gives "5,7,", which becomes "5,7".
						for(String label : chooseLabelId) {
							biaoqianIdAll += (label + ",");
						}
						if(StringKit.isNotEmpty(biaoqianIdAll))
							biaoqianIdAll = biaoqianIdAll.substring(0, biaoqianIdAll.length() - 1);
						// mAccountFlow must be non-null here, since its list id names the record
						// to change.
						new EditAccountTask(jine, zhanghu, zhanghu2, addr, biaoqianIdAll, remark, mAccountFlow.getList_id()).execute();
					}
				}

			}
		});

		mEtJine = (EditText) findViewById(R.id.account_charge_jine_et);

		mCatLayout = (LinearLayout) findViewById(R.id.account_charge_cat_layout);
		mCatText = (TextView) findViewById(R.id.account_charge_cat_text);

		mZhanghuLayout = (LinearLayout) findViewById(R.id.account_charge_zhanghu_layout);
		mZhanghuText = (TextView) findViewById(R.id.account_charge_zhanghu_text);

		mTimeLayout = (LinearLayout) findViewById(R.id.account_charge_time_layout);
		mTimeText = (TextView) findViewById(R.id.account_charge_time_text);
		mEtAddr = (EditText) findViewById(R.id.account_charge_addr_et);
		mBiaoqianLayout = (LinearLayout) findViewById(R.id.account_charge_biaoqian_layout);
		mBiaoqianText = (TextView) findViewById(R.id.account_charge_biaoqian_text);
		mEtRemark = (EditText) findViewById(R.id.account_charge_remark_et);

		mCatLayoutImg = (ImageView) findViewById(R.id.account_charge_cat_layout_img);

		mZhanghuLayout2 = (LinearLayout) findViewById(R.id.account_charge_zhanghu_layout2);
		mZhanghuText2 = (TextView) findViewById(R.id.account_charge_zhanghu_text2);
		mZhanghuLayout2Img = (ImageView) findViewById(R.id.account_charge_zhanghu_layout2_img);

		mZhanghuLayout2.setVisibility(View.GONE);
		mZhanghuLayout2Img.setVisibility(View.GONE);

		mLlPictures = (LinearLayout) findViewById(R.id.publish_pictures);
		mRecordBtn = (ImageButton) findViewById(R.id.voiceButton);
		// Touches on the record button reach onTouch, which passes them to voiceTouch.
		mRecordBtn.setOnTouchListener(this);

		//包含语音播放的三个控件
		voiceLayout = (LinearLayout) findViewById(R.id.voice_main_layout);
		takeLayout = (LinearLayout) findViewById(R.id.layout_content_r);
		voiceTime = (TextView) findViewById(R.id.senderVoiceTime);
		voicePlayImg = (ImageView) findViewById(R.id.senderVoiceNode);

		deleteVoiceBtn = (ImageButton) findViewById(R.id.delete_voice);
		voiceLayout.setVisibility(View.GONE);

		// mPlayer is the MoviePlayer field declared after the inner class, and onDestroy releases
		// it.
		mPlayer = new MoviePlayer();
		//日期选择器一定要
		Calendar now = Calendar.getInstance();
		// The date picker starts at today, and its callback chains into timeDialog, which is built
		// with hour 0 and minute 0.
		dateDialog = new MyDatePickerDialog(this, onDateSet, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		timeDialog = new MyTimePickerDialog(this, onTimeSet, 0, 0, true);

		//初始化标签数据
		chooseLabel = new ArrayList<String>();
		// Created here, before initEdit adds the loaded label ids. The label dialog replaces both
		// lists with new ones on confirm.
		chooseLabelId = new ArrayList<String>();

		//设置点击事件
		mCatLayout.setOnClickListener(onClick);
		// All of these rows share the onClick listener below, which branches on the view id.
		mZhanghuLayout.setOnClickListener(onClick);
		mZhanghuLayout2.setOnClickListener(onClick);
		mTimeLayout.setOnClickListener(onClick);
		mBiaoqianLayout.setOnClickListener(onClick);
		takeLayout.setOnClickListener(onClick);
		deleteVoiceBtn.setOnClickListener(onClick);

	}

	//弹窗应该设置数据
	private void showFenleiDialog(final String[] neirong, final String[] id) {
		// neirong and id are parallel arrays from GetTypeTask. Picking row which stores id[which]
		// as flow_type_2 and neirong[which] as its shown name. getView rewrites each row's text at
		// 15 sp.
		new AlertDialog.Builder(AccountChargeEditActivity.this)
		.setAdapter(new ArrayAdapter<String>(AccountChargeEditActivity.this, android.R.layout.select_dialog_item, android.R.id.text1, neirong) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setText(neirong[position]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
				return v;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flow_type_2 = id[which];
				flow_type_2Str = neirong[which];
				mCatText.setText(neirong[which]);
			}
		})
		.show();
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_charge_cat_layout:
				// current_kind "2" offers the shouru arrays, "1" the zhichu arrays, and any other
				// kind the zhuanzhang arrays. When GetTypeTask has not filled an array, or it is
				// empty, the tap does nothing.
				if("2".equals(current_kind)) {
					if(shouru != null && shouru.length != 0)
						showFenleiDialog(shouru, shouruId);
				} else if("1".equals(current_kind)) {
					if(zhichu != null && zhichu.length != 0)
						showFenleiDialog(zhichu, zhichuId);

				} else {
					if(zhuanzhang != null && zhuanzhang.length != 0)
						showFenleiDialog(zhuanzhang, zhuanzhangId);

				}
				break;

			case R.id.account_charge_zhanghu_layout:
				//选择账户
				View view = View.inflate(AccountChargeEditActivity.this, R.layout.list_dialog, null);
				// Both account rows inflate the same list layout and share mDialogAdapter. That
				// adapter stays null until GetAccountListTask succeeds, leaving the list without
				// rows.
				ListView lv = (ListView) view.findViewById(R.id.dialog_lv);
				lv.setAdapter(mDialogAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(AccountChargeEditActivity.this);
				final AlertDialog dialog = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).show();
				//为listview设置点击事件
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							// Only the account name is kept, and it is what the finish button
							// sends as the account.
							AccountList.Account item = (AccountList.Account) parent.getItemAtPosition(position);
							if(item != null) {
								//将实体中的信息显示在textview上
								mZhanghuText.setText(item.getAccount_name());
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}

						//完成选中并显示之后，该窗体应该关闭
						dialog.dismiss();

					}
				});
				break;
			case R.id.account_charge_zhanghu_layout2:
				//如果为转帐，可选
				view = View.inflate(AccountChargeEditActivity.this, R.layout.list_dialog, null);
				// Same dialog as the first account row, but the choice fills the second account
				// field, which is read only for kind "3".
				lv = (ListView) view.findViewById(R.id.dialog_lv);
				lv.setAdapter(mDialogAdapter);

				builder = new AlertDialog.Builder(AccountChargeEditActivity.this);
				final AlertDialog dialog2 = builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).show();
				//为listview设置点击事件
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							AccountList.Account item = (AccountList.Account) parent.getItemAtPosition(position);
							if(item != null) {
								//将实体中的信息显示在textview上
								mZhanghuText2.setText(item.getAccount_name());
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}

						//完成选中并显示之后，该窗体应该关闭
						dialog2.dismiss();

					}
				});
				break;

			case R.id.account_charge_time_layout:
				// When a date is already set, the picker moves to it. The month is reduced by one
				// because DatePicker months count from 0. A malformed date leaves the picker on
				// today.
				dateDialog.show();
				if (date != null) {

					try {
						dateDialog.updateDate(Integer.parseInt(date.substring(0, 4)),
								Integer.parseInt(date.substring(4, 6)) - 1,
								Integer.parseInt(date.substring(6, 8)));
					} catch (Exception e) {
					}

				}
				break;

			case R.id.account_charge_biaoqian_layout:
				// Without loaded labels no dialog opens, which also covers the time before
				// GetLabelTask finishes.
				if(labelId == null || labelId.length == 0) {
					LibToast.show("您还没有设置项目标签");
					return;
				}
				// Recomputes every checkbox from chooseLabelId, so toggles made in a cancelled
				// dialog are dropped on the next open.
				for(int m = 0; m < labelId.length; m++) {
					String item = labelId[m];
					setLabel[m] = false;
					//将已选中的标签回显为选中状态
					if(chooseLabelId != null && chooseLabelId.size() != 0) {
						for(String str : chooseLabelId) {
							if(item.equals(str)) {
								setLabel[m] = true;
							}
						}
					}
				}
				
				new AlertDialog.Builder(AccountChargeEditActivity.this)
				.setTitle("请选择")
				.setMultiChoiceItems(label, setLabel, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Writes straight into setLabel, the array given to the dialog, so confirm
						// reads the current checks.
						setLabel[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both lists are rebuilt from scratch, so the result is exactly the
						// checked rows in label order. For example, checks on rows 0 and 2 give
						// the ids labelId[0] and labelId[2].
						if(setLabel.length > 0) {
							//用来多次选择时，需要覆盖
							chooseLabel = new ArrayList<String>();
							chooseLabelId = new ArrayList<String>();
							for(int i = 0; i < setLabel.length; i++) {
								if(setLabel[i]) {
									chooseLabel.add(label[i]);
									chooseLabelId.add(labelId[i]);
								}
							}
						}
						if(chooseLabel == null || chooseLabel.size() == 0)
							mBiaoqianText.setText("");
						else {
							//添加标签信息，用，隔开
							String content = "";
							for(String c : chooseLabel)
								content += (c + ",");
							// Drops the trailing comma from the joined names, so "a,b," becomes
							// "a,b".
							content = content.substring(0, content.length() - 1);
							mBiaoqianText.setText(content);
						}
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.delete_voice:		//删除语音文件，恢复未录制状态
				new AlertDialog.Builder(AccountChargeEditActivity.this)
				.setTitle(R.string.dialog_prompt)  
				.setMessage(R.string.dialog_delete)
				.setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing both fields makes EditAccountTask skip the voice upload and
						// pass null as the voice name, while recordTime keeps its old value.
						currentVoiceFile = null;
						currentVoicePath = null;
						mRecordBtn.setVisibility(View.VISIBLE);
						voiceLayout.setVisibility(View.GONE);
					}
				}).setNegativeButton(android.R.string.cancel, new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				break;

			case R.id.layout_content_r:
				//有本地文件时播放本地文件，否则播放链接
				if(currentVoiceFile != null && currentVoiceFile.exists()) {
					// A fresh recording plays from its local file, and a clip loaded with the
					// entry plays from currentVoicePath through playUrl. Playback errors are
					// swallowed here.
					try{
						mPlayer.play(currentVoiceFile.getAbsolutePath());
					} catch(Exception e) {

					}
				} else {
					try{
						mPlayer.playUrl(currentVoicePath);
					} catch(Exception e) {

					}
				}
				break;
			}

		}
	};

	//选择日期
	DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				// Builds yyyyMMdd with a zero-padded month and day. monthOfYear counts from 0, so
				// 2 becomes "03".
				String tempdate = Integer.toString(year) + changedate(Integer.toString((monthOfYear+1))) + changedate(Integer.toString((dayOfMonth)));
				if(tempdate != null) {
					date = tempdate;
					// dateStr is the display form that the time picker appends to; date itself
					// never carries a time.
					dateStr = Integer.toString(year) + "年" + changedate(Integer.toString((monthOfYear+1))) + "月" + changedate(Integer.toString((dayOfMonth))) + "日";
					//再弹出时间选择器，拼接时分
					timeDialog.show();

				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			try {
				String tempTime = changedate(Integer.toString(hourOfDay)) + ":" + changedate(Integer.toString(minute));
				String tempTimeStr = changedate(Integer.toString(hourOfDay)) + "："  + changedate(Integer.toString(minute));	//时间展示用

				if(tempTime != null) {
					// onDateSet resets dateStr before showing this picker, so each date choice
					// gets one time appended. For example, hour 9 and minute 5 add 09 and 05
					// joined by a colon.
					dateStr += (" " + tempTimeStr);
					//非主动，不能动date
					mTimeText.setText(dateStr);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	//补零值
	private String changedate(String date) {
		// Pads only one-character strings, so "7" becomes "07", while "12" and null come back
		// unchanged.
		if (date != null && date.length() == 1) {
			return "0" + date;
		} else {
			return date;
		}
	}

	private void initPictures() {
		// 初始化图片显示区域
		if (imageNumber == 0) {
			// With no pictures, the strip and both name lists start empty. Otherwise only a new
			// add tile is appended.
			imagePath = new LinkedList<String>();
			imageName = new LinkedList<String>();
			mLlPictures.removeAllViews();
		}

		ImageView picView = new ImageView(this);

		// The add tile's id equals the current picture count, which matches its index in the
		// strip.
		picView.setId(imageNumber);
		int btnSize = Utils.dip2px(this, 50);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnSize, btnSize);
		param.setMargins(10, 10, 10, 10);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		picView.setLayoutParams(param);
		picView.setImageDrawable(getResources().getDrawable(R.drawable.icon_addpic_unfocused));
		picView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Item 0 launches the camera through photo(), and item 1 opens ChoosePicActivity
				// with REQUEST_CODE_ALBUM.
				CharSequence[] items = getResources().getStringArray(R.array.dialog_upload_pic_items);
				new AlertDialog.Builder(AccountChargeEditActivity.this).setTitle(R.string.title_photo).setItems(items, new Dialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							photo();
							break;
						case 1:
							Intent intent = new Intent(AccountChargeEditActivity.this, ChoosePicActivity.class);
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});

		mLlPictures.addView(picView);
	}

	/**
	 * Adds a tile for imagePath[position]. Its bitmap arrives later from ImageLoader and is stored
	 * in the null slot that initEdit reserved at the same index of Bimp.bmp.
	 */
	private void addOnlinePicture(final int position) {
		int width = Utils.dip2px(this, 50);
		try {
			final String path = imagePath.get(position);
			if (!path.equals("")) {
				final ImageView picView = new ImageView(this);
				picView.setId(imageNumber);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
				param.setMargins(10, 10, 10, 10);
				picView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picView.setLayoutParams(param);
				picView.setPadding(2, 2, 2, 2);
				//加载网络图片，完成后存入对应位置
				ImageLoader.getInstance().displayImage(path, picView, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						Bimp.bmp.set(position, loadedImage);
					}
				});
				//需要点击查看
				picView.setTag(imagePath.get(position));
				// Tapping opens ShowPictureActivity with the tile's path, and a RESULT_OK from it
				// is handled as a deletion in onActivityResult.
				picView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AccountChargeEditActivity.this, ShowPictureActivity.class);
						intent.putExtra("extra_path", picView.getTag().toString());
						intent.putExtra("extra_boolean", false);
						startActivityForResult(intent, REQUEST_CODE_DELETE);
					}
				});

				// Replaces the add tile at index imageNumber with the picture, then appends a new
				// add tile only while at most three pictures exist, so four pictures leave no add
				// tile.
				mLlPictures.removeViewAt(imageNumber);
				mLlPictures.addView(picView);
				imageNumber++;

				if (imageNumber <= 3) {
					initPictures();
				}
			}
			// The camera path preference is cleared whether or not a tile was added. On failure,
			// the stored picture count is reset too.
			PreferenceKit.putString(this, "img_path", null);
		} catch (Exception e) {
			PreferenceKit.putString(this, "img_path", null);
			PreferenceKit.putInt(this, "img_number", 0);
			Logger.e(TAG, "", e);
		}

	}

	/**
	 * Same tile steps as addOnlinePicture, but for a bitmap already held in Bimp.bmp at position;
	 * a null bitmap adds nothing.
	 */
	private void addPicture(int position) {
		int width = Utils.dip2px(this, 50);
		try {
			Bitmap bitmap = Bimp.bmp.get(position);
			if (bitmap != null) {
				final ImageView picView = new ImageView(this);
				picView.setId(imageNumber);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
				param.setMargins(10, 10, 10, 10);
				picView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picView.setLayoutParams(param);
				picView.setPadding(2, 2, 2, 2);
				picView.setImageBitmap(bitmap);
				// The tag carries the path that the delete branch of onActivityResult looks up in
				// Bimp.drr.
				picView.setTag(Bimp.drr.get(position));
				picView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AccountChargeEditActivity.this, ShowPictureActivity.class);
						intent.putExtra("extra_path", picView.getTag().toString());
						intent.putExtra("extra_boolean", false);
						startActivityForResult(intent, REQUEST_CODE_DELETE);
					}
				});

				mLlPictures.removeViewAt(imageNumber);
				mLlPictures.addView(picView);
				imageNumber++;

				if (imageNumber <= 3) {
					initPictures();
				}
			}
			PreferenceKit.putString(this, "img_path", null);
		} catch(Exception e) {
			PreferenceKit.putString(this, "img_path", null);
			PreferenceKit.putInt(this, "img_number", 0);
			Logger.e(TAG, "", e);
		}
	}

	/**
	 * Creates the picture folder on external storage if needed and asks the camera app to write to
	 * a new file named by the current time in milliseconds. The result returns to onActivityResult
	 * with request code 1023.
	 */
	private void photo() {

		String folderPath = Environment.getExternalStorageDirectory() + "/.iAbcAccount/myimage/";
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(folderPath);
		if (!file.exists()) {
			file.mkdirs();
		}

		photoname = String.valueOf(System.currentTimeMillis()) + ".jpg";
		File tempfile = new File(folderPath + photoname);
		path = tempfile.getPath();

		//先存到原来的表格中.其实直接存到文件中也行
		PreferenceKit.putString(this, "img_path", path);
		// The path and the current count are also kept in preferences; onDestroy and the tile
		// builders reset them.
		PreferenceKit.putInt(this, "img_number", Bimp.drr.size());
		Uri imageUri = Uri.fromFile(tempfile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(openCameraIntent, 1023);

	}

	/**
	 * 触屏录制音频
	 * @param event
	 */
	private void voiceTouch(MotionEvent event) {
		// Runs the press-to-record gesture: down starts recording, an upward drag marks it for
		// cancel, and up stops it and keeps, rejects or discards the file.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mRecordBtn.setImageResource(R.drawable.icon_record_account_active);
			// A press while isCancelRecord is still set starts no recording.
			if(!isTouch && !isCancelRecord) {
				if(isPrepared) {// 音频初始化操作完成
					isTimeOut = false;
					touchY = event.getY();
					try {
						if(isRecording) {
							// 录音停止，重置录音文件
							AudioRecorderManager.getInstance(AccountChargeEditActivity.this).stop();
						}
						// The manager is destroyed before a new start, and the dialog is shown
						// first so voiceImage and voiceText exist when the level ticks arrive.
						AudioRecorderManager.destroy();
						isRecording = true;
						showVoiceDialog();
						// 录音开始
						AudioRecorderManager.getInstance(AccountChargeEditActivity.this).start();
						// mythread starts ImgThread, which times the recording until isRecording
						// turns false or 60 seconds pass.
						mythread();
					} catch (Exception e) {
						// On any start failure the flags return to idle so the next press can try
						// again.
						isRecording = false;
						isPrepared = true;
						AudioRecorderManager.destroy();
						e.printStackTrace();
					}
				} else {
					isCancelRecord = true;
				}
			}
			
			

			break;
		}

		case MotionEvent.ACTION_UP:
			mRecordBtn.setImageResource(R.drawable.icon_record_account);
			// After a timeout the handler has already stopped the recorder, so a release only
			// restores the button image. The next press clears isTimeOut.
			if(!isTimeOut) {
				if(isPrepared) {// 音频初始化操作完成
					try {
						// 录音停止
						isRecording = false;
						if(voiceDialog.isShowing()) {
							voiceDialog.dismiss();
						}

						// isPrepared stays false until the stop finishes, which blocks a new
						// recording from a press in between.
						isPrepared = false;

						String voicePath = AudioRecorderManager.getInstance(AccountChargeEditActivity.this).stop();
						AudioRecorderManager.destroy();
						voiceValue = 0.0;

						// There are three outcomes. A clip shorter than MIN_TIME and not cancelled
						// shows the too-short dialog. A pending cancel discards the clip and
						// clears the flag. Otherwise an existing file becomes the current clip. A
						// short cancelled clip takes the cancel branch.
						if(recordTime < MIN_TIME && !isCancelRecord) {
							showVoiceShortTimeDialog();
						} else if(isCancelRecord) {
							// 录音取消
							isCancelRecord = false;
							LibToast.show(R.string.chat_sound_record_cancel);
						} else {
							File voiceFile = new File(voicePath);
							if(voiceFile.exists()) {
								currentVoicePath = voicePath;
								currentVoiceFile = voiceFile;
								//显示出录音布局
								mRecordBtn.setVisibility(View.GONE);
								voiceLayout.setVisibility(View.VISIBLE);

								voiceTime.setText(String.valueOf((int) recordTime) + "\"");
							}
						}


					} catch(Exception e) {
						Logger.e(TAG, e.toString(), e);
						isRecording = false;
						isPrepared = true;
						isCancelRecord = false;
						AudioRecorderManager.destroy();
						isTouch = false;
					}
					// Runs after both the normal path and the catch block, so the button is ready
					// for the next press.
					isPrepared = true;
					isTouch = false;

				} 
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Y grows downward, so this fires once the finger moves more than 400 px up from the
			// press, for example from 900 to 450. The dialog then switches to the delete image and
			// text and stays marked until release.
			if(touchY - event.getY() > 400) {
				isCancelRecord = true;
				voiceImage.setImageResource(R.drawable.icon_voice_delete);
				voiceText.setText(getString(R.string.chat_sound_touch_up_delete));
				voiceText.setTextColor(Color.rgb(255, 127, 102));
			}
			break;
		default:
		}
	}

	/**
	 * Builds one PopItem per title, with ids "0" to "2" used for row highlighting, then picks the
	 * highlighted row and heading from current_kind.
	 */
	private void initPopupWindow() {
		mPopItem = new ArrayList<PopItem>();

		for(int i = 0; i < title.length; i++) {
			PopItem mPop = new PopItem();
			mPop.setName(title[i]);
			//这里设置的id是为了listview的背景变化
			mPop.setId(String.valueOf(i));
			mPopItem.add(mPop);
		}
		mTvText.setText(title[0]);

		if(extraKind == -1) {	//转传的参数为收入/支出/内部转帐
			// current_kind "1" to "3" maps to title index 0 to 2, so "3" gives index 2.
			int currentChosen = Integer.parseInt(current_kind) - 1;
			mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(currentChosen));
			mTvText.setText(title[currentChosen]);
		} else {
			mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(extraKind - 1));
			mTvText.setText(title[extraKind - 1]);
		}

		mTvText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup appears just below a 44 dp bar plus the status bar, one third of the
				// screen width from the left.
				int y = Utils.dip2px(AccountChargeEditActivity.this, 44) + Utils.getStatusBarHeight(AccountChargeEditActivity.this);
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
		mPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 3);
		mPopupWindow.setHeight(Utils.dip2px(this, 146));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(popLayout);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(mTvText, Gravity.LEFT | Gravity.TOP, x, y);

		mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopAdapter.setHighLightId(mPopItem.get(position).getId());
				mPopAdapter.notifyDataSetChanged();
				mTvText.setText(title[position]);
				// Changing kind switches current_kind and the visible rows; the second account row
				// shows only for "3".
				current_kind = titleId[position];

				if(!"3".equals(current_kind)) {
					mCatLayout.setVisibility(View.VISIBLE);
					mCatLayoutImg.setVisibility(View.VISIBLE);
					mZhanghuLayout2.setVisibility(View.GONE);
					mZhanghuLayout2Img.setVisibility(View.GONE);
				} else {
					mCatLayout.setVisibility(View.VISIBLE);
					mCatLayoutImg.setVisibility(View.VISIBLE);
					mZhanghuLayout2.setVisibility(View.VISIBLE);
					mZhanghuLayout2Img.setVisibility(View.VISIBLE);
				}

				// The popup is dropped after a choice, and showPopupWindow builds a new one on
				// each heading tap.
				mPopupWindow.dismiss();
				mPopupWindow = null;
				flow_type_2 = "";	//记账类型做清空，防止忘记选择新类型时，保持原流水类型
				mCatText.setText("");
			}
		});
	}

	/**
	 * 声音录制界面
	 */
	void showVoiceDialog() {
		// A new dialog is built for every recording, and voiceImage and voiceText are re-bound to
		// it for setDialogImage and the cancel gesture.
		voiceDialog = new Dialog(AccountChargeEditActivity.this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_dialog);
		voiceDialog.setCanceledOnTouchOutside(false);

		voiceImage = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
		voiceText = (TextView) voiceDialog.findViewById(R.id.dialog_text);
		voiceDialog.show();
	}

	/**
	 * 语音时间过短的界面提示
	 */
	void showVoiceShortTimeDialog() {
		// Reuses the voiceDialog field for the too-short notice, so the next release or timeout
		// checks this dialog's isShowing.
		voiceDialog = new ToastDialog(AccountChargeEditActivity.this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		voiceDialog.setCanceledOnTouchOutside(false);
		voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_short_time_dialog);
		voiceDialog.show();
	}

	/**
	 * 录音即将超时提示界面
	 */
	void showVoiceCountDownDialog() {
		voiceCountDownDialog = new ToastDialog(AccountChargeEditActivity.this, R.style.VoiceDialogStyle);
		voiceCountDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceCountDownDialog.setCanceledOnTouchOutside(false);

		voiceCountDownDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceCountDownDialog.setContentView(R.layout.voice_count_down_dialog);
		voiceCountDownDialog.show();
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * 录音时显示Dialog界面
	 */
	void setDialogImage() {
		// Maps the amplitude to one of four level images; for example, 5000 picks
		// record_animate_02. Values exactly on a boundary, or between 13400 and 20000, keep the
		// previous image.
		if(voiceValue < 200.0) {
			voiceImage.setImageResource(R.drawable.record_animate_01);
		} else if(voiceValue > 200.0 && voiceValue < 6800.0) {
			voiceImage.setImageResource(R.drawable.record_animate_02);
		} else if(voiceValue > 6800.0 && voiceValue < 13400.0) {
			voiceImage.setImageResource(R.drawable.record_animate_03);
		} else if(voiceValue > 20000.0) {
			voiceImage.setImageResource(R.drawable.record_animate_04);
		}
	}

	/**
	 * 录音计时线程，刷新音量图片并处理录音超时
	*/
	private Runnable ImgThread = new Runnable() {

		@Override
		public void run() {
			// recordTime is static and shared with the save request and with initEdit. Starting a
			// recording overwrites the voice length loaded from an edited entry.
			recordTime = 0.0f;
			// Each 200 ms tick adds 0.2 s, reads the amplitude and asks imgHandle to redraw the
			// level image, so about 300 ticks reach the 60-second limit.
			while(isRecording) {
				try {
					Thread.sleep(200);
					recordTime += 0.2;
					voiceValue = AudioRecorderManager.getInstance(AccountChargeEditActivity.this).getAmplitude();
					imgHandle.sendEmptyMessage(1);

					// recordTime grows by 0.2 per 200 ms tick, so at most one tick can fall
					// strictly inside (50.0, 50.2). The ten-second warning is therefore sent once
					// per recording.
					if(recordTime > 50.0f && recordTime < 50.2) {
						countDownHandle.sendEmptyMessage(1);
					}
					// At the limit the thread sets isTimeOut, asks imgHandle to stop the recorder
					// on the UI thread and exits, so the later finger release skips its own stop.
					if(recordTime >= 60.0f) {
						isTimeOut = true;
						imgHandle.sendEmptyMessage(2);
						break;
					}

				} catch (Exception e) {
					Logger.e(TAG, e.toString(), e);
				}
			}
		}

		@SuppressLint("HandlerLeak")
		Handler imgHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {

				case 1:
					if(!isCancelRecord) {
						setDialogImage();
					}
					break;

				case 2:
					if(isTimeOut) {

						LibToast.show("录音达到上限60秒！");

						try {
							isRecording = false;
							if(voiceDialog.isShowing()) {
								voiceDialog.dismiss();
							}

							isPrepared = false;

							// Follows the release path of voiceTouch, except that the too-short
							// check comes first whatever isCancelRecord holds, and isPrepared is
							// restored right after the stop.
							String voicePath = AudioRecorderManager.getInstance(AccountChargeEditActivity.this).stop();
							AudioRecorderManager.destroy();
							isPrepared = true;
							voiceValue = 0.0;

							if(recordTime < MIN_TIME) {
								showVoiceShortTimeDialog();
							} else if(isCancelRecord) {
								// 录音取消
								isCancelRecord = false;
								LibToast.show(R.string.chat_sound_record_cancel);
							} else {

								File voiceFile = new File(voicePath);
								if(voiceFile.exists()) {
									currentVoicePath = voicePath;
									//显示出录音布局
									mRecordBtn.setVisibility(View.GONE);
									voiceLayout.setVisibility(View.VISIBLE);
									currentVoiceFile = voiceFile;
									voiceTime.setText(String.valueOf((int) recordTime) + "\"");
								}
							}

						} catch (Exception e) {
							Logger.e(TAG, e.toString(), e);
						}
					}
					break;

				default:
					break;
				}
			}
		};

		@SuppressLint("HandlerLeak")
		Handler countDownHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					if(!isCancelRecord) {
						LibToast.show(R.string.chat_sound_dialog_count_down);
					}
					break;

				default:
					break;

				}
			}
		};
	};

	/*
	 * 可播放本地音频和语音流
	 */
	public class MoviePlayer {
		/**
		 * Player for the clip being played; it is null when idle or after completion or release,
		 * which pause and reStart check.
		 */
		private MediaPlayer mPlayer;

		/*
		 * 播放本地音频
		 */
		public void play(String fileName) {
			// Each call releases the previous MediaPlayer and builds a new one. The completion
			// handler releases it and restores the idle voice icon.
			release();
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					release();
					if (rightAnimationDrawable != null && rightAnimationDrawable.isRunning()) {
						rightAnimationDrawable.stop();
					}
					voicePlayImg.setImageResource(R.drawable.chatto_voice_playing_f3);
				}
			});
			try {
				mPlayer.setDataSource(fileName);
				// prepare blocks until the local file is ready, so start below can follow
				// directly.
				mPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
			rightAnimationDrawable = (AnimationDrawable) voicePlayImg.getDrawable();
			if (rightAnimationDrawable != null) {
				rightAnimationDrawable.start();
			}
			mPlayer.start();
		}

		/**
		 * 播放语音流
		 * @param videoUrl
		 */
		public void playUrl(String videoUrl) {
			// Same sequence as play(), with a URL as the data source, prepared off the main thread
			// and started once it is ready.
			release();
			mPlayer = new MediaPlayer();  
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					release();
					if (rightAnimationDrawable != null && rightAnimationDrawable.isRunning()) {
						rightAnimationDrawable.stop();
					}
					voicePlayImg.setImageResource(R.drawable.chatto_voice_playing_f3);
				}
			});
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			try {  
				mPlayer.setDataSource(videoUrl);
				// prepareAsync returns at once and onPrepared starts playback, while the playing
				// animation starts immediately.
				mPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {  
				e.printStackTrace();  
			} catch (IllegalStateException e) {  
				e.printStackTrace();  
			} catch (IOException e) {  
				e.printStackTrace();  
			}  

			voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
			rightAnimationDrawable = (AnimationDrawable) voicePlayImg.getDrawable();
			if (rightAnimationDrawable != null) {
				rightAnimationDrawable.start();
			}

		}

		/**
		 * pause and reStart act only while a player exists, that is, between a play call and its
		 * completion or release.
		 */
		public void pause() {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		}

		public void reStart() {
			if (mPlayer != null) {
				mPlayer.start();
			}
		}

		/**
		 * Called by play, playUrl, each completion listener and the activity's onDestroy; nulling
		 * the field makes a second call do nothing.
		 */
		public void release() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}

	}
	private MoviePlayer mPlayer;

	//私有adapter
	private class ListDialogAdapter extends BaseAdapter {

		/**
		 * Set from GetAccountListTask. A null list gives zero rows and null items.
		 */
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled with a ViewHolder stored as the view tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView == null) {
				convertView = LayoutInflater.from(AccountChargeEditActivity.this).inflate(R.layout.list_dialog_item, null);
				vh = new ViewHolder();
				vh.accountType = (TextView)convertView.findViewById(R.id.account_type);
				vh.accountName = (TextView)convertView.findViewById(R.id.account_name);
				vh.balance = (TextView)convertView.findViewById(R.id.balance);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}

			AccountList.Account item = (AccountList.Account) getItem(position);
			if(item != null) {
				vh.accountType.setText(item.getAccount_type());
				vh.accountName.setText(item.getAccount_name());
				vh.balance.setText(item.getBalance());
			}

			return convertView;
		}

		class ViewHolder {
			TextView accountType;
			TextView accountName;
			TextView balance;
		}

	}

	//修改记账
	class EditAccountTask extends AsyncTask<Void, Void, ServiceCallback> {

		/**
		 * Holds the form values captured on the UI thread. date, current_kind, flow_type_2,
		 * imageName, the voice fields and recordTime are still read from the activity while the
		 * task runs.
		 */
		private String mJine, mZhanghu, mZhanghu2;	//mZhanghu2为第二个参数，只有在转帐时用，其余为空
		private String mAddr, mbiaoqianId, mRemark, mListId;

		public EditAccountTask(String mJine, String mZhanghu, String mZhanghu2, String mAddr, String mbiaoqianId, String mRemark, String mListId) {
			super();
			this.mJine = mJine;
			this.mZhanghu = mZhanghu;
			this.mZhanghu2 = mZhanghu2;
			this.mAddr = mAddr;
			this.mbiaoqianId = mbiaoqianId;
			this.mRemark = mRemark;
			this.mListId = mListId;
		}

		@Override
		protected ServiceCallback doInBackground(Void... arg0) {
			try {
				boolean uploadFlag = true;
				//本地存在的图片重新压缩上传，网络图片只传文件名
				//将原始bimp中的drr赋予imagepath
				imagePath = Bimp.drr;
				// Only paths that exist as local files are recompressed through
				// Bimp.compressBitmap and rotateBitmap, written back over the original as JPEG at
				// quality 100, and uploaded under a yyyy-MM-dd date built from date. Remote paths
				// are skipped.
				if (imagePath != null && imagePath.size() != 0) {
					for (int i = 0; i < imagePath.size() && uploadFlag; i++) {
						String path = Bimp.drr.get(i);
						File image = new File(path);
						if (image.exists()) {
							Bitmap tempImage = Bimp.compressBitmap(path, 400f);
							tempImage = Bimp.rotateBitmap(tempImage, image.getAbsolutePath());
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(image));
							tempImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							//上传图片的日期格式为 yyyy-MM-dd
							String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
							// The loop condition also checks uploadFlag, so the first failed
							// upload ends the loop.
							uploadFlag = ServiceManager.uploadPicture(userId, tempdate, image);
						}
					}
				}

				if(!uploadFlag) {
					return null;
				}
				
				//上传语音
				String voicename = "";
				// A new recording is uploaded and sent by its file name. A loaded clip is sent by
				// the name after the last slash of its URL, so x/y/z.amr becomes z.amr.
				if(currentVoiceFile != null) {
					//上传该文件
					voicename = currentVoiceFile.getName();
					String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
					uploadFlag = ServiceManager.uploadVoice(userId, tempdate, currentVoiceFile);
				} else {
					//修改的时候，即路径没有
					
					voicename = currentVoicePath;
					if(voicename != null && voicename.contains("http")) {
						//最后一个 /之后才是文件名
						while(voicename.contains("/"))
						voicename = voicename.substring(voicename.indexOf("/") + 1, voicename.length());
					}
					
				}
				
				if(!uploadFlag) {
					return null;
				}
				
				// phoneindexs is a JSON-style array of quoted names such as ["a.jpg","b.jpg"], or
				// an empty string when imageName is empty. Entry im pairs imageName[im] with
				// Bimp.drr[im]: a local file sends its stored name, and anything else sends the
				// part after the last slash.
				String phoneindexs = "";
				if(!imageName.isEmpty()) {
					phoneindexs = "[";
					for(int im = 0; im < imageName.size(); im++) {
						String path = Bimp.drr.get(im);
						if(new File(path).exists()) {
							phoneindexs += ("\"" + imageName.get(im) + "\"");
							if(im < imageName.size() - 1)
								phoneindexs += ",";
						} else {
							try {
								String httpImageName = imageName.get(im);
								if(httpImageName.contains("http")) {
									//最后一个 /之后才是文件名
									while(httpImageName.contains("/"))
									httpImageName = httpImageName.substring(httpImageName.indexOf("/") + 1, httpImageName.length());
								}
								phoneindexs += ("\"" + httpImageName + "\"");
								if(im < imageName.size() - 1)
									phoneindexs += ",";
							} catch (Exception e) {
								
							}
						}
					}
					phoneindexs += "]";
				}
				
				// recordTime is sent as whole seconds. date carries no time part, because the
				// chosen time exists only in dateStr.
				return ServiceManager.editAccountCharge(userId, mJine, date, mZhanghu, mZhanghu2, mbiaoqianId, mRemark, mAddr, current_kind, flow_type_2, mListId,phoneindexs,voicename,String.valueOf((int)recordTime));
				
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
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
			// On success the caller gets RESULT_OK and the screen closes; otherwise it stays open
			// with the form intact.
			if (null != result && result.isSuccess()) {
				LibToast.show("编辑成功");
				setResult(RESULT_OK);
				finish();
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}

	}

	class GetAccountListTask extends AsyncTask<Void, Void, AccountList> {

		@Override
		protected AccountList doInBackground(Void... arg0) {
			try {
				return ServiceManager.GetAccountList(userId);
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
		protected void onPostExecute(AccountList result) {
			hideProgress();
			if (null != result) {
				//刷新界面数据
				List<AccountList.Account> accountList = result.getAccountList();
				if(accountList != null) {
					// A new adapter is created on each success. The account dialogs read
					// mDialogAdapter when they open, so later dialogs see the new list.
					mDialogAdapter = new ListDialogAdapter();
					mDialogAdapter.setAccountList(accountList);
					mDialogAdapter.notifyDataSetChanged();
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	//获取标签数据
	class GetLabelTask extends AsyncTask<Void, Void, AccountLabelList> {

		@Override
		protected AccountLabelList doInBackground(Void... arg0) {
			try {
				return ServiceManager.GetAccountLabelList(userId);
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
		protected void onPostExecute(AccountLabelList result) {
			hideProgress();
			if (null != result) {
				//刷新界面数据,标签需要存到两个表中
				List<AccountLabelList.AccountLabel> labelList = result.getLabelList();
				if(labelList != null) {
					// The three parallel arrays are rebuilt from the result, so any checks left in
					// setLabel are reset. A null label list keeps the previous arrays.
					label = new String[labelList.size()];
					labelId = new String[labelList.size()];
					setLabel = new boolean[labelList.size()];
					for(int i = 0; i < labelList.size(); i++) {
						label[i] = labelList.get(i).getLabel_name();
						labelId[i] = labelList.get(i).getList_id();
						//零时存储默认的boolean
						setLabel[i] = false;
					}
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}

	//获取流水类型，新增/支出/转账，内部转帐和定义不相同，因此返回字符串用的也不相同
	class GetTypeTask extends AsyncTask<Void, Void, AccountChargeTypeList> {

		@Override
		protected AccountChargeTypeList doInBackground(Void... arg0) {
			try {
				return ServiceManager.GetAccountChargeTypeList(userId);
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
		protected void onPostExecute(AccountChargeTypeList result) {
			hideProgress();
			if (null != result) {
				//刷新界面数据,按支出/收入/转账分类
				List<AccountChargeTypeList.AccountChargeType> typeList = result.getTypeList();
				List<String> zhichuList = new ArrayList<String>();
				List<String> zhichuIdList = new ArrayList<String>();
				List<String> shouruList = new ArrayList<String>();
				List<String> shouruIdList = new ArrayList<String>();
				List<String> zhuanzhangList = new ArrayList<String>();
				List<String> zhuanzhangIdList = new ArrayList<String>();
				if(typeList != null) {
					// Each type goes to one group by superior_flow_type. Two fixed names select
					// zhichu and shouru, and every other value, null included, goes to zhuanzhang.
					for(int i = 0; i < typeList.size(); i++) {
						//superior_flow_type的值为“支出”/“收入”/其他（转账）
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
					// Names and ids are converted together, so each name array lines up index by
					// index with its id array, as showFenleiDialog expects.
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

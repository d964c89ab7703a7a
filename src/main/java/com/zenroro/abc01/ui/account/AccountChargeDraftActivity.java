/*
 * Edits one stored draft of an account entry and then either submits it to the server or writes it
 * back to the draft list. onCreate loads the draft list from FileKit storage, takes the entry at
 * the draft_position extra and fills the form, while three AsyncTasks fetch the accounts,
 * categories and labels that the pick dialogs offer. Pictures are tracked in Bimp's static lists
 * drr (paths) and bmp (bitmaps) and in imageName, kept in step with the thumbnail row through
 * imageNumber. A voice clip is recorded by press-and-hold, with a timer thread reporting to the
 * main thread through Handlers. Leaving the screen goes through a dialog that replaces or removes
 * the stored draft, and a successful AddAccountTask removes it as well.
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
import com.zenroro.abc01.bean.AccountLabelList;
import com.zenroro.abc01.bean.AccountList;
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.common.DraftsDataCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.MyDatePickerDialog;
import com.zenroro.abc01.view.MyTimePickerDialog;
import com.zenroro.abc01.view.ToastDialog;
import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Touch events on the record button come through onTouch, and clicks on the form rows go through
 * the shared onClick listener. The toolbar views mTvText and mBtnRightText and the progress
 * helpers are inherited, not declared here.
 */
public class AccountChargeDraftActivity extends BackActivity implements
		View.OnTouchListener
{
	private final String TAG = getClass().getSimpleName();

	/**
	 * Request code for the picture viewer, which returns a path to delete, and for the album
	 * picker. The camera uses the literal 1023 in both photo() and onActivityResult.
	 */
	private static final int REQUEST_CODE_DELETE = 0X66;
	private static final int REQUEST_CODE_ALBUM = 0X67;

	private LinearLayout mCatLayout;
	private LinearLayout mZhanghuLayout;
	private LinearLayout mZhanghuLayout2;
	private LinearLayout mTimeLayout;
	private LinearLayout mBiaoqianLayout;
	private TextView mCatText;
	private TextView mZhanghuText;
	private TextView mZhanghuText2;
	private TextView mTimeText;
	private TextView mBiaoqianText;
	private EditText mEtJine;
	private EditText mEtAddr;
	private EditText mEtRemark;
	private ImageView mCatLayoutImg;
	private ImageView mZhanghuLayout2Img;

	/**
	 * Paths and file names of the attached pictures. imageName is sent as the photo list on
	 * submit. After initDraft, imagePath is the draft's list, and Bimp.drr points at that same
	 * list object.
	 */
	private List<String> imagePath;
	private List<String> imageName;
	private LinearLayout mLlPictures;

	private ImageButton mRecordBtn;
	private LinearLayout voiceLayout;
	private LinearLayout takeLayout;
	private ImageView voicePlayImg;
	private TextView voiceTime;

	/**
	 * Built once in initViews. Back press and the toolbar back button both show it, so leaving the
	 * screen goes through save or discard.
	 */
	private AlertDialog mDraftDialog;

	/**
	 * Index of the edited draft in the stored list, taken from the draft_position extra. The same
	 * index is used to read, replace and remove the entry.
	 */
	private int draftPosition=-1;

	/**
	 * title and titleId are parallel: popup row i shows title[i] and sets current_kind to
	 * titleId[i]. current_kind picks which category arrays the category row offers, and "3" also
	 * shows the second account row.
	 */
	private String[] title ={ "新增支出", "新增收入", "内部转帐" };
	private String[] titleId = { "1", "2", "3" };
	private String current_kind ="1";
	/**
	 * Category names and ids filled by GetTypeTask in parallel pairs, so zhichu[i] goes with
	 * zhichuId[i]. They are null until that task succeeds.
	 */
	private String[] zhichu;
	private String[] zhichuId;
	private String[] shouru;
	private String[] shouruId;
	private String[] zhuanzhang;
	private String[] zhuanzhangId;

	/**
	 * File path and name the camera is asked to write. photo() sets them, and the 1023 result
	 * reads them back.
	 */
	private String path ="";
	private String photoname ="";
	/**
	 * Number of thumbnails in mLlPictures. It is also the child index of the add-picture
	 * placeholder that addPicture replaces; at 4 no placeholder is shown.
	 */
	private int imageNumber =0;
	/**
	 * Chosen category id and its display name. The popup clears the id when the kind changes, and
	 * submit requires it unless current_kind is "3".
	 */
	private String flow_type_2;
	private String flow_type_2Str;
	/**
	 * Label names, ids and checked flags from GetLabelTask, all of the same length. setLabel backs
	 * the multi-choice dialog.
	 */
	private String[] label;
	private String[] labelId;
	private boolean[] setLabel;
	/**
	 * Shortest accepted clip in seconds, compared against recordTime.
	 */
	private static int MIN_TIME =1;
	private boolean isRecording =false;
	private boolean isCancelRecord =false;
	private boolean isTimeOut =false;
	private boolean isPrepared =true;
	/**
	 * Seconds recorded so far, raised by 0.2 every 200 ms on recordThread and read on the main
	 * thread. The field is static, so the value is shared across instances of this activity.
	 */
	private static float recordTime =0.0f;
	private Thread recordThread;
	/**
	 * Latest amplitude read from AudioRecorderManager. setDialogImage maps it to one of four level
	 * images.
	 */
	private double voiceValue;
	/**
	 * Finger Y at ACTION_DOWN. An upward drag of more than 400 px from here marks the recording as
	 * cancelled.
	 */
	private float touchY;

	private Dialog voiceDialog;
	private ImageView voiceImage;
	private TextView voiceText;
	private Dialog voiceCountDownDialog;
	private File currentVoiceFile;
	private String currentVoicePath;
	private AnimationDrawable rightAnimationDrawable;
	private MoviePlayer mPlayer;
	private boolean isTouch =false;
	private ImageButton deleteVoiceBtn;

	/**
	 * Kind used for the popup highlight; at -1, initPopupWindow follows current_kind instead.
	 */
	private int extraKind =-1;
	private MyDatePickerDialog dateDialog =null;
	private MyTimePickerDialog timeDialog =null;
	/**
	 * date is the eight-character yyyyMMdd text used for submission and upload folders. dateStr is
	 * the display text, which onTimeSet extends with the chosen time.
	 */
	private String date =null;
	private String dateStr =null;
	/**
	 * Parallel lists of chosen label names and ids: chooseLabel[i] is the name for
	 * chooseLabelId[i].
	 */
	private List<String> chooseLabel =null;;
	private List<String> chooseLabelId =null;

	private String userId ="";

	/**
	 * The draft being edited. The save dialog copies the form into it before it is stored back.
	 */
	private DraftsData mDraftsData;

	private PopWindowAdapter mPopAdapter;
	private ListView mLvPopupList;
	private LinearLayout popLayout;
	private PopupWindow mPopupWindow;
	private List<PopItem> mPopItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_charge_activity);
		userId =PreferenceKit.getString(this, "local_user_id");
		// initViews must come first: initPictures adds its placeholder to mLlPictures, and
		// initDraft fills the views that initViews looked up.
		initViews();
		initPictures();
		// Caps camera pictures at four; the 1023 branch of onActivityResult reads this value.
		PreferenceKit.putInt(this, "picture_num",4);
		draftPosition = getIntent().getIntExtra("draft_position",-1);
        @SuppressWarnings("unchecked")
        List<DraftsData> draftList = (List<DraftsData>)FileKit.getObject(this,"file_draft");
        // The draft list is read from FileKit storage under file_draft. The entry at draftPosition
        // is edited in memory until the save dialog stores it.
        mDraftsData =draftList.get(draftPosition);
        initDraft();
		// Runs after initDraft so the popup highlight and title follow the draft's current_kind.
		// The title text that initDraft set is replaced here.
		initPopupWindow();
		// These lookups run in the background while the screen is shown. The account, category and
		// label dialogs have nothing to offer until the matching task has finished.
		new GetAccountListTask().execute();
		new GetTypeTask().execute();
		new GetLabelTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		int position;
		String path;
		switch(requestCode)
		{
		// The viewer returns the deleted path. Its index in Bimp.drr is also its index in
		// Bimp.bmp, in imageName and in the thumbnail row, so all four are trimmed at the same
		// position.
		case REQUEST_CODE_DELETE:
			if(resultCode ==RESULT_OK)
			{
				path =data.getStringExtra("extra_path");
				position =Bimp.drr.indexOf(path);
				Bimp.drr.remove(position);
				Bimp.bmp.remove(position);
				imageName.remove(position);
				mLlPictures.removeView(mLlPictures.getChildAt(position));
				// With four pictures there was no placeholder, so one is added back. Example: four
				// pictures, one deleted. Three thumbnails sit at 0 to 2, the placeholder lands at
				// index 3, and imageNumber becomes 3, which is the index addPicture removes next.
				if(imageNumber==4)
				{
					initPictures();
				}
				imageNumber =Bimp.drr.size();
			}
			break;
		case REQUEST_CODE_ALBUM:
			if(resultCode ==RESULT_OK)
			{
				// Only the names are stored here; the bitmaps for new paths are loaded in onResume
				// under the "choose_picture" flag.
				// 取出选择的图片名称
				@SuppressWarnings("unchecked")
				List<String> photoName =(List<String>)data.getSerializableExtra("album_photoname_list");
				if(photoName.size() >0)
				{
					for(int i =0;i <photoName.size();i++)
					{
						imageName.add(photoName.get(i));
					}
				}
			}
			break;
		// Camera result. this.path is the field set by photo(); the local path is reused inside
		// the load loop below.
		case 1023:
			int maxPic =PreferenceKit.getInt(this, "picture_num",1);
			// The picture is kept only when below the picture_num limit and when the camera
			// reported success. A cancelled capture adds nothing, so the loop below then finds no
			// new entries.
			if(Bimp.drr.size() <maxPic)
			{
                if(resultCode ==RESULT_OK)
                {
                    Bimp.drr.add(this.path);
                    imageName.add(photoname);
                }
			}
			// Loads bitmaps only for entries past imageNumber, which have no thumbnail yet. Each
			// new bitmap is appended to Bimp.bmp at the same index as its path.
			for(int i =imageNumber;i <Bimp.drr.size();i++)
			{
				path =Bimp.drr.get(i);
				try
				{
					Bitmap bm =Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					Bimp.max +=1;
					addPicture(i);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			imageNumber =Bimp.drr.size();
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Bimp's lists and counter are static, so they are emptied here and the stored img_path
		// and img_number are reset. The next screen then starts with no pictures.
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max =0;
		if(mPlayer !=null)
		{
			// Frees the clip player's MediaPlayer if one is still held.
			mPlayer.release();
		}
		PreferenceKit.putString(this, "img_path", null);
		PreferenceKit.putInt(this, "img_number", 0);
	}

	@Override
	public void onBackPressed()
	{
		// Back press shows the save/discard dialog instead of closing the screen.
		mDraftDialog.show();
	}

	@Override
	public void onBackClick(View v)
	{
		mDraftDialog.show();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// When the choose_picture flag is set, entries in Bimp.drr beyond imageNumber have no
		// thumbnail yet. They are loaded here and the flag is cleared so a later resume does not
		// load them again. onActivityResult runs before onResume, so their names are already in
		// imageName.
		boolean picturesChosen =PreferenceKit.getBoolean(this, "choose_picture",false);
		if(picturesChosen)
		{
			for(int i =imageNumber;i <Bimp.drr.size();i++)
			{
				try
				{
					String path =Bimp.drr.get(i);
					Bitmap bm =Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					Bimp.max +=1;
					addPicture(i);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			imageNumber =Bimp.drr.size();
			PreferenceKit.putBoolean(this, "choose_picture", false);
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View view,MotionEvent event)
	{
		switch(view.getId())
		{
			case R.id.voiceButton:
				voiceTouch(event);
				break;
		}
		// Returning false lets the button's own touch handling continue after voiceTouch has acted
		// on the event.
		return false;
	}

	private View.OnClickListener onClick =new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.account_charge_cat_layout:
				// The category list depends on current_kind: "2" uses shouru, "1" uses zhichu, and
				// anything else uses zhuanzhang. Nothing opens while the chosen list is null or
				// empty.
				if("2".equals(current_kind))
				{
					if(shouru!=null&&shouru.length!=0)
					{
						showFenleiDialog(shouru,shouruId);
					}
				}
				else if("1".equals(current_kind))
				{
					if(zhichu!=null&&zhichu.length!=0)
					{
						showFenleiDialog(zhichu,zhichuId);
					}
				}
				else
				{
					if(zhuanzhang!=null&&zhuanzhang.length!=0)
					{
						showFenleiDialog(zhuanzhang,zhuanzhangId);
					}
				}
				break;
			case R.id.account_charge_time_layout:
				dateDialog.show();
				// The dialog opens on today's date. When a date was already chosen, its yyyyMMdd
				// text is parsed back with the month made zero-based, as DatePicker expects ("06"
				// becomes 5). Parse errors are ignored and the dialog keeps its date.
				if(date!=null)
				{
					try{
						dateDialog.updateDate(Integer.parseInt(date
								.substring(0,4)),Integer.parseInt(date
								.substring(4,6))-1,Integer.parseInt(date
								.substring(6, 8)));
					}catch(Exception e){}
				}
				break;
			case R.id.account_charge_biaoqian_layout:
				// setLabel is rebuilt from chooseLabelId on every open, because ticks changed in a
				// cancelled dialog stay in setLabel. An id in chooseLabelId that is missing from
				// labelId is simply not ticked.
				if(labelId!=null&&labelId.length!=0)
				{
					for(int i=0;i<labelId.length;i++)
					{
						String item =labelId[i];
						setLabel[i]=false;
						if(chooseLabelId!=null&&chooseLabelId.size()!=0)
						{
							for(String str:chooseLabelId)
							{
								if(item.equals(str))
								{
									setLabel[i]=true;
								}
							}
						}
					}
					new AlertDialog.Builder(AccountChargeDraftActivity.this)
							.setTitle("请选择")
							.setMultiChoiceItems(label,setLabel,
									new DialogInterface.OnMultiChoiceClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,int which,
												boolean isSelected)
										{
											// Ticks are tracked as they change but take effect
											// only on the positive button.
											setLabel[which]=isSelected;
										}
									}
							)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,int which)
										{
											if(setLabel.length>0)
											{
												// Both lists are rebuilt in label order, so names
												// and ids stay paired by index.
												chooseLabel=new ArrayList<String>();
												chooseLabelId = new ArrayList<String>();
												for(int i=0;i<setLabel.length;i++)
												{
													if(setLabel[i])
													{
														chooseLabel.add(label[i]);
														chooseLabelId.add(labelId[i]);
													}
												}
											}
											if(chooseLabel!=null&&chooseLabel.size()!=0)
											{
												// Joins the names with commas and drops the trailing
												// one: ticked labels A and B give "A,B".
												String str ="";
												for(String item:chooseLabel)
												{
													str+=item+",";
												}
												str =str.substring(0, str.length()-1);
												mBiaoqianText.setText(str);
											}
											else
											{
												mBiaoqianText.setText("");
											}
										}
									}
							)
							.setNegativeButton("取消",null)
							.show();
				}
				else
				{
					LibToast.show("您还没有设置项目标签");
				}
				break;
			case R.id.account_charge_zhanghu_layout:
				// Both account rows share mDialogAdapter from GetAccountListTask; before that task
				// finishes the list has no adapter. Only the picked account's name is copied into
				// mZhanghuText, which submit and save read.
				final View view =View.inflate(AccountChargeDraftActivity.this,R.layout.list_dialog,null);
				ListView lv =(ListView)view.findViewById(R.id.dialog_lv);
				lv.setAdapter(mDialogAdapter);
				AlertDialog.Builder builder=new AlertDialog.Builder(AccountChargeDraftActivity.this);
				// The dialog reference is final so the item listener can dismiss it after a pick.
				// The positive button just closes it.
				final AlertDialog dialog=builder.setView(view).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
					}
				}).show();
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View itemView,int position,long id)
					{
						try {
							AccountList.Account item =(AccountList.Account)parent.getItemAtPosition(position);
							if(item!=null)
							{
								mZhanghuText.setText(item.getAccount_name());
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}
						dialog.dismiss();
					}
				});
				break;
			case R.id.account_charge_zhanghu_layout2:
				// Same flow for the second account row, which is shown for kind "3". The pick goes
				// into mZhanghuText2.
				final View view2 =View.inflate(AccountChargeDraftActivity.this,R.layout.list_dialog,null);
				ListView lv2 =(ListView)view2.findViewById(R.id.dialog_lv);
				lv2.setAdapter(mDialogAdapter);
				AlertDialog.Builder builder2=new AlertDialog.Builder(AccountChargeDraftActivity.this);
				final AlertDialog dialog2=builder2.setView(view2).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,int which) {
					}
				}).show();
				lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,View itemView,int position,long id)
					{
						try {
							AccountList.Account item =(AccountList.Account)parent.getItemAtPosition(position);
							if(item!=null)
							{
								mZhanghuText2.setText(item.getAccount_name());
							}
						} catch (Exception e) {
							Logger.e(TAG, e.getMessage(), e);
						}
						dialog2.dismiss();
					}
				});
				break;
			case R.id.layout_content_r:
				// Plays the attached clip when its file is still on disk; playback errors are
				// ignored.
				if(currentVoiceFile.exists())
				{
					try
					{
						mPlayer.play(currentVoiceFile.getAbsolutePath());
					}
					catch(Exception e){}
				}
				break;
			case R.id.delete_voice:
				new AlertDialog.Builder(AccountChargeDraftActivity.this)
						.setTitle(R.string.dialog_prompt)
						.setMessage(R.string.dialog_delete)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
														int which) {
										// With currentVoiceFile null, AddAccountTask sends no
										// voice file and an empty voice name; a saved draft keeps
										// no voice path.
										currentVoiceFile=null;
										currentVoicePath=null;
										mRecordBtn.setVisibility(View.VISIBLE);
										voiceLayout.setVisibility(View.GONE);
									}
								}
						)
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface,
														int which)
									{
									}
								}
						).show();
				break;
			}
		}
	};

	private void initViews()
	{
		// The toolbar title gets a down arrow because tapping it opens the kind popup (see
		// initPopupWindow).
		mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
		mTvText.setCompoundDrawablePadding(15);
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("完成");
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Submit checks run in order and stop at the first failure: amount, then category
				// (not needed for kind "3"), account, second account for kind "3", and date. Only
				// after all pass are the label ids joined and AddAccountTask started.
				String jine =mEtJine.getText().toString().trim();
				String location;
				String remark;
				String account_name;
				if(StringKit.isEmpty(jine))
				{
					mEtJine.setError(getString(R.string.hint_input_jine));
				}
				else
				{
					if(!"3".equals(current_kind))
					{
						if(StringKit.isEmpty(flow_type_2))
						{
							LibToast.show("请选择分类");
							return;
						}
					}
					account_name =mZhanghuText.getText().toString().trim();
					if(StringKit.isEmpty(account_name))
					{
						LibToast.show("请选择账户");
					}
					else
					{
						String inAccountName="";
						if("3".equals(current_kind))
						{
							inAccountName =mZhanghuText2.getText().toString().trim();
							if(StringKit.isEmpty(inAccountName))
							{
								LibToast.show("请选择输入账户");
								return;
							}
						}
						if(StringKit.isEmpty(date))
						{
							LibToast.show("请选择时间");
						}
						else
						{
							location =mEtAddr.getText().toString().trim();
							remark =mEtRemark.getText().toString().trim();
							String biaoqianId ="";
							// Label ids are joined with commas and the trailing comma is removed:
							// ids 4 and 9 give "4,9". With no labels the string stays empty.
							for(String str:chooseLabelId)
							{
								biaoqianId+=str+",";
							}
							if(StringKit.isNotEmpty(biaoqianId))
							{
								biaoqianId =biaoqianId.substring(0, biaoqianId.length()-1);
							}
							// inAccountName is empty unless current_kind is "3".
							new AddAccountTask(jine, account_name, inAccountName, location, biaoqianId, remark)
									.execute();
						}
					}
				}
			}
		});

		mEtJine = findViewById(R.id.account_charge_jine_et);
		mCatLayout = findViewById(R.id.account_charge_cat_layout);
		mCatText = findViewById(R.id.account_charge_cat_text);
		mZhanghuLayout = findViewById(R.id.account_charge_zhanghu_layout);
		mZhanghuText = findViewById(R.id.account_charge_zhanghu_text);
		mTimeLayout = findViewById(R.id.account_charge_time_layout);
		mTimeText = findViewById(R.id.account_charge_time_text);
		mEtAddr = findViewById(R.id.account_charge_addr_et);
		mBiaoqianLayout = findViewById(R.id.account_charge_biaoqian_layout);
		mBiaoqianText = findViewById(R.id.account_charge_biaoqian_text);
		mEtRemark = findViewById(R.id.account_charge_remark_et);
		mCatLayoutImg = findViewById(R.id.account_charge_cat_layout_img);
		mZhanghuLayout2 = findViewById(R.id.account_charge_zhanghu_layout2);
		mZhanghuText2 = findViewById(R.id.account_charge_zhanghu_text2);
		mZhanghuLayout2Img = findViewById(R.id.account_charge_zhanghu_layout2_img);
		// The second account row starts hidden; initDraft and the popup show it for kind "3".
		mZhanghuLayout2.setVisibility(View.GONE);
		mZhanghuLayout2Img.setVisibility(View.GONE);

		mLlPictures = findViewById(R.id.publish_pictures);

		mRecordBtn = findViewById(R.id.voiceButton);
		// The record button reacts to touch rather than click, so recording lasts while the finger
		// is down.
		mRecordBtn.setOnTouchListener(this);
		voiceLayout = findViewById(R.id.voice_main_layout);
		takeLayout = findViewById(R.id.layout_content_r);
		voiceTime = findViewById(R.id.senderVoiceTime);
		voicePlayImg = findViewById(R.id.senderVoiceNode);
		deleteVoiceBtn = findViewById(R.id.delete_voice);
		voiceLayout.setVisibility(View.GONE);
		mPlayer = new MoviePlayer();

		Calendar now =Calendar.getInstance();
		// The date dialog starts on the current day, and the time dialog starts at 00:00 in
		// 24-hour mode. A date pick chains into the time dialog through onDateSet.
		dateDialog=new MyDatePickerDialog(this, 
				onDateSet,
				now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), 
				now.get( Calendar.DAY_OF_MONTH));
		timeDialog=new MyTimePickerDialog(this, onTimeSet, 0,0,true);
		// These start empty so submit can loop over chooseLabelId; initDraft then replaces them
		// with the draft's lists.
		chooseLabel =new ArrayList<String>();
		chooseLabelId =new ArrayList<String>();

		mCatLayout.setOnClickListener(onClick);
		mZhanghuLayout.setOnClickListener(onClick);
		mZhanghuLayout2.setOnClickListener(onClick);
		mTimeLayout.setOnClickListener(onClick);
		mBiaoqianLayout.setOnClickListener(onClick);
		takeLayout.setOnClickListener(onClick);
		deleteVoiceBtn.setOnClickListener(onClick);

		// Save copies the current state into mDraftsData, stamps the save time and replaces the
		// stored draft at draftPosition. Discard removes that draft. Both choices finish the
		// activity.
		mDraftDialog =new AlertDialog.Builder(this).setTitle("提示").setMessage("是否保存草稿?")
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//更新草稿并关闭
						Date nowdate =new Date();
						String dateString =Utils.getSimpleDate(nowdate);
						mDraftsData.setImagePath(Bimp.drr);
						mDraftsData.setSavedTime(dateString);
						mDraftsData.setImageName(imageName);
						mDraftsData.setDate(date);
						mDraftsData.setDateStr(dateStr);
						mDraftsData.setChooseLabel(chooseLabel);
						mDraftsData.setChooseLabelId(chooseLabelId);
						mDraftsData.setFlow_type_2(flow_type_2);
						mDraftsData.setFlow_type_2Str(flow_type_2Str);
						mDraftsData.setCurrent_kind(current_kind);
						mDraftsData.setVoicePath(currentVoicePath);
						// recordTime is truncated to whole seconds, so 3.8 becomes 3.
						mDraftsData.setVoiceTime((int)recordTime);

						// The text fields are written only when non-empty, so clearing one keeps
						// the value the draft already held.
						String jinestr =mEtJine.getText().toString().trim();
						if(StringKit.isNotEmpty(jinestr))
						{
							mDraftsData.setJine(jinestr);
						}
						String addr =mEtAddr.getText().toString().trim();
						if(StringKit.isNotEmpty(addr))
						{
							mDraftsData.setLocation(addr);
						}
						String remark =mEtRemark.getText().toString().trim();
						if(StringKit.isNotEmpty(remark))
						{
							mDraftsData.setRemark(remark);
						}
						String account_name =mZhanghuText.getText().toString().trim();
						if(StringKit.isNotEmpty(account_name))
						{
							mDraftsData.setAccount_name(account_name);
						}
						DraftsDataCenter.replaceDraft(AccountChargeDraftActivity.this,draftPosition,mDraftsData);
						finish();
					}
				}).setNegativeButton("不保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DraftsDataCenter.removeDraft(AccountChargeDraftActivity.this,draftPosition);
						finish();
					}
				}).create();
	}

	private void initDraft()
	{
		// Draft kinds "1" and "3" are kept, and any other value becomes "2". The visible rows
		// follow the kind, with the second account row shown only for "3".
		String currentKind =mDraftsData.getCurrent_kind();
		if("1".equals(currentKind))
		{
			mTvText.setText("新增收入");
			current_kind ="1";
			mCatLayout.setVisibility(View.VISIBLE);
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.GONE);
			mZhanghuLayout2Img.setVisibility(View.GONE);
		}
		else if("3".equals(currentKind))
		{
			mTvText.setText("内部转帐");
			current_kind ="3";
			mCatLayout.setVisibility(View.VISIBLE);
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.VISIBLE);
			mZhanghuLayout2Img.setVisibility(View.VISIBLE);
		}
		else
		{
			mTvText.setText("新增支出");
			current_kind ="2";
			mCatLayout.setVisibility(View.VISIBLE);
			mCatLayoutImg.setVisibility(View.VISIBLE);
			mZhanghuLayout2.setVisibility(View.GONE);
			mZhanghuLayout2Img.setVisibility(View.GONE);
		}

		mEtJine.setText(mDraftsData.getJine());

		mEtAddr.setText(mDraftsData.getLocation());

		mEtRemark.setText(mDraftsData.getRemark());
		// Category, date and account are restored only when present. Otherwise the fields keep
		// their defaults and submit asks for them.
		String flowTypeString =mDraftsData.getFlow_type_2();
		if(StringKit.isNotEmpty(flowTypeString))
		{
			flow_type_2 =flowTypeString;
			flow_type_2Str =mDraftsData.getFlow_type_2Str();
			mCatText.setText(flow_type_2Str);
		}
		String draftDate =mDraftsData.getDate();
		if(StringKit.isNotEmpty(draftDate))
		{
			date =draftDate;
			dateStr =mDraftsData.getDateStr();
			mTimeText.setText(dateStr);
		}
		String zhanghu =mDraftsData.getAccount_name();
		if(StringKit.isNotEmpty(zhanghu))
		{
			mZhanghuText.setText(zhanghu);
		}
		// These lists come straight from the draft and replace the empty ones from initViews.
		chooseLabel =mDraftsData.getChooseLabel();
		chooseLabelId=mDraftsData.getChooseLabelId();
		if(chooseLabel!=null&&chooseLabel.size()!=0)
		{
			String str ="";
			for(String item:chooseLabel)
			{
				str+=item+",";
			}
			str =str.substring(0, str.length()-1);
			mBiaoqianText.setText(str);
		}
		else
		{
			mBiaoqianText.setText("");
		}
		String voicePath =mDraftsData.getVoicePath();
		// A saved clip is shown only if its file still exists; otherwise currentVoiceFile is set
		// to null. currentVoicePath keeps the stored path either way.
		if(StringKit.isNotEmpty(voicePath))
		{
			currentVoicePath =voicePath;
			currentVoiceFile =new File(voicePath);
			recordTime =mDraftsData.getVoiceTime();
			if(currentVoiceFile.exists())
			{
				mRecordBtn.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.VISIBLE);
				// The length is shown as whole seconds followed by a double quote, e.g. 7".
				voiceTime.setText(String.valueOf((int)recordTime)+"\"");
			}
			else
			{
				currentVoiceFile =null;
			}
		}
		// Bimp.drr is pointed at the draft's own path list, and each path gets a bitmap and a
		// thumbnail through addPicture, which moves the placeholder along. imageNumber is then set
		// to the number of paths.
		imagePath =mDraftsData.getImagePath();
		imageName =mDraftsData.getImageName();
		if(imagePath !=null&&imagePath.size()!=0)
		{
			Bimp.drr =imagePath;
			for(int i =0;i <imagePath.size();i++)
			{
				try{

					String path =Bimp.drr.get(i);
					Bitmap bm =Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					Bimp.max +=1;
					addPicture(i);
				}catch(IOException e){
					e.printStackTrace();
				}
			}
			imageNumber =Bimp.drr.size();
		}
	}
	
	private void showFenleiDialog(final String[] neirong,final String[] id)
	{
		// neirong and id are parallel arrays. The tapped row's id becomes flow_type_2, and its
		// text becomes flow_type_2Str and the category label. getView only sets the row text size
		// to 15sp.
		new AlertDialog.Builder(
				AccountChargeDraftActivity.this)
				.setAdapter(
						new ArrayAdapter<String>(
								AccountChargeDraftActivity.this,
								android.R.layout.select_dialog_item,
								android.R.id.text1, neirong) {
							@Override
							public View getView(int position,
												View convertView, ViewGroup parent) {
								View v = super.getView(position,
										convertView, parent);
								TextView tv = (TextView) v
										.findViewById(android.R.id.text1);
								tv.setText(neirong[position]);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								return v;
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								flow_type_2 = id[which];
								flow_type_2Str = neirong[which];
								mCatText.setText(neirong[which]);
							}
						}).show();
	}
	/**
	 * Builds date as yyyyMMdd, with the month shifted up from DatePicker's zero-based value and
	 * both parts zero-padded: month 5 and day 3 give "0603" after the year. dateStr gets the same
	 * parts with 年, 月 and 日 between them, and the time dialog opens to complete the display text.
	 */
	DatePickerDialog.OnDateSetListener onDateSet =new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datepicker,int year,int month,int day) {
			try
			{
				String tempdate = Integer.toString(year)
						+ changedate(Integer.toString(month + 1))
						+ changedate(Integer.toString(day));
				if(tempdate!=null)
				{
					date = tempdate;
					dateStr = Integer.toString(year)+"年"
							+  changedate(Integer.toString(month + 1))+"月"
									  +  changedate(Integer.toString(day))+"日";
					timeDialog.show();
				}
			}
			catch(Exception e)
			{
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	/**
	 * Only the display text changes: dateStr gets a space and HH：mm appended with a full-width
	 * colon, so hour 9 and minute 5 add "09：05". date itself holds no time.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSet =new TimePickerDialog.OnTimeSetListener() 
	{
		@Override
		public void onTimeSet(TimePicker timepicker,int hour,int minute) 
		{
			try
			{
				String tempTime = changedate(Integer.toString(hour))+ ":" + changedate(Integer.toString(minute));
				String tempTimeStr = changedate(Integer.toString(hour))+ "："
						+ changedate(Integer.toString(minute));
				if(tempTime!=null)
				{
					dateStr =dateStr+" "+tempTimeStr;
					mTimeText.setText(dateStr);
				}
			}
			catch(Exception e)
			{
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	private String changedate(String date)
	{
		// Pads a one-character number with a leading zero, so "7" becomes "07". Longer or null
		// input is returned unchanged.
		if(date !=null&&date.length()==1)
		{
			return "0"+date;
		}
		else
		{
			return date;
		}
	}

	/**
	 * 初始化图片控件和按钮
	 */
	private void initPictures()
	{
		// Appends the add-picture placeholder at the end of mLlPictures. With imageNumber 0 it
		// first creates new name and path lists and empties the row, so at start-up the row holds
		// just the placeholder.
		if(imageNumber==0)
		{
			imagePath =new LinkedList<String>();
			imageName =new LinkedList<String>();
			mLlPictures.removeAllViews();
		}
		ImageView picView =new ImageView(this);
		// The id is the current count, which is also the placeholder's child index while the
		// thumbnails come before it.
		picView.setId(imageNumber);

		int btnSize =Utils.dip2px(this,50);
		LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(btnSize,btnSize);
		param.setMargins(10,10,10,10);
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		picView.setLayoutParams(param);
		picView.setImageDrawable(getResources()
				.getDrawable(R.drawable.icon_addpic_unfocused));
		picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Item 0 opens the camera through photo(); item 1 opens ChoosePicActivity for a
				// REQUEST_CODE_ALBUM result.
				CharSequence[] items =getResources().getStringArray(R.array.dialog_upload_pic_items);
				new AlertDialog.Builder(AccountChargeDraftActivity.this).setTitle(R.string.title_photo)
						.setItems(items,new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								switch(which) {
									case 0:
										photo();
										break;
									case 1:
										Intent intent =new Intent(AccountChargeDraftActivity.this,ChoosePicActivity.class);
										startActivityForResult(intent, REQUEST_CODE_ALBUM);
										break;
								}
							}
						}
				).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
		mLlPictures.addView(picView);
	}

	/**
	 * 图片增加
	 */
	private void addPicture(int position)
	{
		// Makes Bimp.bmp[position] a thumbnail that replaces the placeholder at child index
		// imageNumber, then increments imageNumber and appends a new placeholder while the count
		// is at most 3. Example: the third picture (imageNumber 2) replaces child 2, imageNumber
		// becomes 3 and a placeholder goes to index 3. The fourth picture makes it 4, and no
		// placeholder follows.
		final int width =Utils.dip2px(this,50);
		try
		{
			final Bitmap bitmap =Bimp.bmp.get(position);
			if(bitmap !=null)
			{
				final ImageView picView =new ImageView(this);
				picView.setId(imageNumber);
				LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(width,width);
				param.setMargins(10,10,10,10);
				picView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
				picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				picView.setLayoutParams(param);
				picView.setPadding(2,2,2,2);

				picView.setImageBitmap(bitmap);
				// The path is kept as the tag so the viewer can report which picture to delete;
				// the REQUEST_CODE_DELETE branch looks it up in Bimp.drr.
				picView.setTag(Bimp.drr.get(position));
				picView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Intent intent =new Intent(AccountChargeDraftActivity.this, ShowPictureActivity.class);
						intent.putExtra("extra_path", picView.getTag().toString());
						intent.putExtra("extra_boolean", false);
						startActivityForResult(intent, REQUEST_CODE_DELETE);
					}
				});
				mLlPictures.removeViewAt(imageNumber);
				mLlPictures.addView(picView);
				imageNumber += 1;
				if(imageNumber<=3)
				{
					initPictures();
				}
			}
			// The stored camera path is cleared once a picture is placed. On any error the stored
			// count is reset as well.
			PreferenceKit.putString(this, "img_path", null);
		}
		catch(Exception e)
		{
			PreferenceKit.putString(this, "img_path", null);
			PreferenceKit.putInt(this, "img_number", 0);
			Logger.e(TAG, "", e);
		}
	}

	private void photo()
	{
		// Each capture gets a new file, named after the current time in milliseconds, under the
		// app folder on external storage; the folder is created if missing.
		String folderPath= Environment.getExternalStorageDirectory()+"/.iAbcAccount/myimage/";
		Intent openCameraIntent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file =new File(folderPath);
		if(!file.exists())
		{
			file.mkdirs();
		}
		photoname =String.valueOf(System.currentTimeMillis())+".jpg";
		File tempfile =new File(folderPath + photoname);
		path =tempfile.getPath();
		// The target path and the current picture count are also put in preferences, next to the
		// path field that the 1023 result uses.
		PreferenceKit.putString(this, "img_path", path);
		PreferenceKit.putInt(this, "img_number", Bimp.drr.size());

		Uri imageUri =Uri.fromFile(tempfile);
		// The camera writes the full image to this file. The 1023 branch reads the path field, not
		// the result intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 1023);
	}

	private void voiceTouch(MotionEvent event)
	{
		switch (event.getAction()) {
			// One press makes one recording: ACTION_DOWN starts it, ACTION_MOVE can mark it
			// cancelled, and ACTION_UP stops it and shows a too-short notice or a cancel toast, or
			// attaches the clip. isPrepared is cleared while a stop runs and set back afterwards.
			case MotionEvent.ACTION_DOWN://按下事件
				mRecordBtn.setImageResource(R.drawable.icon_record_account_active);
				if (!isTouch && !isCancelRecord) {
					// A press while isPrepared is false only marks the clip as cancelled.
					if (!isPrepared)
					{
						isCancelRecord = true;
					} else {
						isTimeOut = false;
						touchY = event.getY();
						try {
							// A recorder still running is stopped and the manager destroyed before
							// a new recording starts.
							if (isRecording)
							{
								AudioRecorderManager.getInstance(this).stop();
							}
							AudioRecorderManager.destroy();
							isRecording = true;
							showVoiceDialog();
							AudioRecorderManager.getInstance(this).start();
							// Starts the timer thread that raises recordTime and polls the
							// amplitude.
							mythread();
						} catch (Exception e) {
							isRecording = false;
							isPrepared = true;
							AudioRecorderManager.destroy();
							e.printStackTrace();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP://抬起事件
				mRecordBtn.setImageResource(R.drawable.icon_record_account);
				// Skipped after the 60 s timeout, because the handler for message 2 has already
				// stopped and attached the recording.
				if (!isTimeOut && isPrepared) {
					try {// 停止录音
						isRecording = false;
						if (voiceDialog.isShowing())
						{
							voiceDialog.dismiss();
						}
						isPrepared = false;
						String voicePath =AudioRecorderManager.getInstance(this).stop();
						AudioRecorderManager.destroy();
						voiceValue = 0.0;
						// recordTime is in seconds, so with MIN_TIME 1 a release after four 200 ms
						// ticks (0.8 s) shows the too-short dialog.
						if (recordTime < MIN_TIME && !isCancelRecord)
						{
							showVoiceShortTimeDialog();
						}
						else
						{
							if (isCancelRecord)
							{
								isCancelRecord = false;
								LibToast.show(R.string.chat_sound_record_cancel);
							} else {
								// 显示录好的语音
								File voiceFile =new File(voicePath);
								if(voiceFile.exists())
								{
									currentVoicePath =voicePath;
									currentVoiceFile =voiceFile;
									mRecordBtn.setVisibility(View.GONE);
									voiceLayout.setVisibility(View.VISIBLE);
									voiceTime.setText(String.valueOf((int)recordTime)+"\"");
								}
							}
						}
					} catch (Exception e) {
						// On failure each flag goes back to its idle value so the next press can
						// start a new recording.
						Logger.e(TAG, e.toString(),e);
						isRecording = false;
						isPrepared = true;
						isCancelRecord = false;
						AudioRecorderManager.destroy();
						isTouch = false;
					}
					isPrepared = true;
					isTouch = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:// 滑动手指时，判断是否取消
				// touchY minus the current Y is the upward distance. Past 400 px, the dialog
				// switches to the delete image and text, and ACTION_UP will discard the clip.
				// Moving back down does not undo this.
				if ((touchY - event.getY()) > 400) {
					isCancelRecord = true;
					voiceImage
							.setImageResource(R.drawable.icon_voice_delete);
					voiceText.setText(getString(R.string.chat_sound_touch_up_delete));
					voiceText.setTextColor(Color.rgb(255, 127, 102));
				}
				break;
		}//end switch
	}

	private void initPopupWindow()
	{
		// PopItem ids are the row indexes "0" to "2", the same form as the highlight id. The
		// highlight starts at current_kind minus one, so kind "3" highlights row 2.
		mPopItem = new ArrayList<PopItem>();
		for(int i =0;i <title.length;i++)
		{
			PopItem mPop =new PopItem();
			mPop.setName(title[i]);
			mPop.setId(String.valueOf(i));
			mPopItem.add(mPop);
		}
		mTvText.setText(title[0]);
		if(extraKind==-1)
		{
			int currentChosen =Integer.parseInt(current_kind)-1;
			mPopAdapter =new PopWindowAdapter(this,mPopItem, String.valueOf(currentChosen));
			mTvText.setText(title[currentChosen]);
		}
		else
		{
			mPopAdapter =new PopWindowAdapter(this,mPopItem, String.valueOf(extraKind-1));
			mTvText.setText(title[extraKind-1]);
		}

		mTvText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Places the popup just below the toolbar: 44 dp plus the status bar height down,
				// and a third of the screen width in from the left.
				int y = Utils.dip2px(AccountChargeDraftActivity.this, 44)
						+ Utils.getStatusBarHeight(AccountChargeDraftActivity.this);
				int x = getWindowManager().getDefaultDisplay().getWidth()/ 3;
				showPopupWindow(x, y);
			}
		});
	}

	/**
	 * 显示记账类型选择弹窗
	 */
	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	private void showPopupWindow(int x, int y)
	{
		// A new layout and PopupWindow are built on each tap. The background drawable, together
		// with setOutsideTouchable, lets a touch outside dismiss it.
		popLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_dialog,null);
		mLvPopupList = (ListView) popLayout.findViewById(R.id.popup_dialog_list);
		mLvPopupList.setAdapter(mPopAdapter);

		mPopupWindow = new PopupWindow(this);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/ 3);
		mPopupWindow.setHeight(Utils.dip2px(this, 146));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(popLayout);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(mTvText, Gravity.TOP | Gravity.LEFT, x, y);

		mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				// Switching kind moves the highlight, retitles the toolbar and shows the second
				// account row only for kind "3". flow_type_2 and the category text are cleared
				// because category ids belong to one kind's own list.
				mPopAdapter.setHighLightId(mPopItem.get(position).getId());
				mPopAdapter.notifyDataSetChanged();
				mTvText.setText(title[position]);
				current_kind =titleId[position];
				if(!"3".equals(current_kind))
				{
					mCatLayout.setVisibility(View.VISIBLE);
					mCatLayoutImg.setVisibility(View.VISIBLE);
					mZhanghuLayout2.setVisibility(View.GONE);
					mZhanghuLayout2Img.setVisibility(View.GONE);
				}
				else
				{
					mCatLayout.setVisibility(View.VISIBLE);
					mCatLayoutImg.setVisibility(View.VISIBLE);
					mZhanghuLayout2.setVisibility(View.VISIBLE);
					mZhanghuLayout2Img.setVisibility(View.VISIBLE);
				}
				mPopupWindow.dismiss();
				mPopupWindow = null;
				flow_type_2="";
				mCatText.setText("");
			}
		});
	}

	void showVoiceDialog()
	{
		// Creates a new full-screen, untitled dialog for each recording. Its image and text views
		// are kept so setDialogImage and ACTION_MOVE can change them.
		voiceDialog =new Dialog(this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_dialog);
		voiceDialog.setCanceledOnTouchOutside(false);
		voiceImage = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
		voiceText = (TextView) voiceDialog.findViewById(R.id.dialog_text);
		voiceDialog.show();
	}

	void showVoiceShortTimeDialog() {
		// Reuses the voiceDialog field for the too-short notice, replacing the reference to the
		// recording dialog.
		voiceDialog = new ToastDialog(this, R.style.VoiceDialogStyle);
		voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceDialog.setCanceledOnTouchOutside(false);
		voiceDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceDialog.setContentView(R.layout.voice_short_time_dialog);
		voiceDialog.show();
	}

	void showVoiceCountDownDialog() {
		voiceCountDownDialog = new ToastDialog(this, R.style.VoiceDialogStyle);
		voiceCountDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		voiceCountDownDialog.setCanceledOnTouchOutside(false);
		voiceCountDownDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		voiceCountDownDialog.setContentView(R.layout.voice_count_down_dialog);
		voiceCountDownDialog.show();
	}

	void mythread() {
		// Starts a new thread running ImgThread for each recording.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}
	// 录音时显示Dialog图片跟随说话声音大小而改变
	void setDialogImage() {
		// Amplitude bands: below 200 gives image 01, 200 to 6800 gives 02, 6800 to 13400 gives 03,
		// and above 20000 gives 04. A value on a boundary or between 13400 and 20000 leaves the
		// current image.
		if (voiceValue < 200.0) {
			voiceImage.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 6800.0) {
			voiceImage.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 6800.0 && voiceValue < 13400.0) {
			voiceImage.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 20000.0) {
			voiceImage.setImageResource(R.drawable.record_animate_04);
		}
	}

	/**
	 * Both Handlers are created along with this Runnable when the activity's fields are set up, on
	 * the main thread that builds the activity. The loop in run() reaches the views only through
	 * their messages.
	 */
	private Runnable ImgThread =new Runnable() {
		@SuppressLint("HandlerLeak")
		Handler imgHandle =new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				// Message 1 refreshes the level image unless the clip is being cancelled. Message
				// 2 handles the 60 s timeout with the same stop-and-attach steps as ACTION_UP.
				switch (msg.what) {
					case 1:
						if (!isCancelRecord)
							setDialogImage();
						break;
					case 2:
						if (isTimeOut) {
							LibToast.show("录音达到上限60秒！");
							try {
								isRecording = false;
								if (voiceDialog.isShowing())
								{
									voiceDialog.dismiss();
								}
								isPrepared = false;
								String voicePath =
										AudioRecorderManager.getInstance(AccountChargeDraftActivity.this)
												.stop();
								AudioRecorderManager.destroy();
								isPrepared = true;
								voiceValue = 0.0;
								// Here recordTime is at least 60, so this goes on to the cancel or
								// attach steps.
								if (recordTime < MIN_TIME)
								{
									showVoiceShortTimeDialog();
								}
								else
								{
									if (isCancelRecord)
									{
										isCancelRecord = false;
										LibToast.show(R.string.chat_sound_record_cancel);
									}
									else
									{
										File voiceFile =new File(voicePath);
										if(voiceFile.exists())
										{
											currentVoicePath =voicePath;
											mRecordBtn.setVisibility(View.GONE);
											voiceLayout.setVisibility(View.VISIBLE);
											currentVoiceFile =voiceFile;
											voiceTime.setText(String
													.valueOf((int)recordTime)+"\"");
										}
									}
								}
							} catch (Exception e) {
								Logger.e(TAG, e.toString(),e);
							}

						}
						break;
				}
			}
		};
		@SuppressLint("HandlerLeak")
		Handler countDownHandle =new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						if (!isCancelRecord)
						{
							LibToast.show(R.string.chat_sound_dialog_count_down);
						}
						break;
				}
			}
		};

		@Override
		public void run()
		{
			// Resets the shared counter at the start of each recording.
			recordTime =0.0f;
			// Each pass sleeps 200 ms and adds 0.2, so recordTime is in seconds: five passes make
			// one second. The loop ends when ACTION_UP clears isRecording, or after the 60 s
			// timeout.
			while(isRecording)
			{
				try
				{
					Thread.sleep(200);
					recordTime +=0.2;
					voiceValue =AudioRecorderManager.getInstance(AccountChargeDraftActivity.this).getAmplitude();
					imgHandle.sendEmptyMessage(1);
					// A window one step wide just above 50 s, so the count-down toast is sent
					// about once, ten seconds before the limit.
					if(recordTime >50.0f&&recordTime <50.2)
					{
						countDownHandle.sendEmptyMessage(1);
					}
					if(recordTime >=60.0f)
					{
						// isTimeOut makes the next ACTION_UP do nothing; message 2 finishes the
						// recording on the main thread.
						isTimeOut =true;
						imgHandle.sendEmptyMessage(2);
						break;
					}
				}
				catch(Exception e)
				{
					Logger.e(TAG, e.toString(),e);
				}
			}
		}
	};

	/**
	 * Holds at most one MediaPlayer for the attached clip and drives the play icon animation;
	 * onDestroy calls release.
	 */
	public class MoviePlayer
	{
		private MediaPlayer mPlayer;
		public void play(String fileName)
		{
			release();
			mPlayer =new MediaPlayer();
			// Each play releases the previous MediaPlayer and creates a new one; on completion it is
			// released and the icon is reset.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					release();
					if(rightAnimationDrawable !=null&&rightAnimationDrawable.isRunning())
					{
						rightAnimationDrawable.stop();
					}
					voicePlayImg.setImageResource(R.drawable.chatto_voice_playing_f3);
				}
			});
			try
			{
				mPlayer.setDataSource(fileName);
				mPlayer.prepare();
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}

			// The playing animation starts with playback, and the completion listener stops it and
			// restores the still icon.
			voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
			rightAnimationDrawable =(AnimationDrawable)voicePlayImg.getDrawable();
			if(rightAnimationDrawable !=null)
			{
				rightAnimationDrawable.start();
			}
			mPlayer.start();
		}

		public void pause()
		{
			if(mPlayer !=null)
			{
				mPlayer.pause();
			}
		}

		public void reStart()
		{
			if(mPlayer !=null)
			{
				mPlayer.start();
			}
		}

		public void release() 
		{
			if(mPlayer !=null)
			{
				mPlayer.release();
				mPlayer =null;
			}
		}
	}
	private ListDialogAdapter mDialogAdapter;
	/**
	 * Adapter over the account list from GetAccountListTask. With no list set, it reports zero
	 * rows and a null item.
	 */
	private class ListDialogAdapter extends BaseAdapter
	{
		private List<AccountList.Account> accountList;


		public void setAccountList(List<AccountList.Account> accountList) {
			this.accountList = accountList;
		}

		@Override
		public int getCount() {
			return accountList==null?0:accountList.size();
		}

		@Override
		public Object getItem(int position) {
			return accountList==null?null:accountList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			// Rows are recycled through a ViewHolder kept in the view's tag, showing type, name
			// and balance.
			ViewHolder vh;
			if(convertView==null)
			{
				convertView =LayoutInflater.from(AccountChargeDraftActivity.this).inflate(R.layout.list_dialog_item,null);
				vh =new ViewHolder();
				vh.accountType =(TextView)convertView.findViewById(R.id.account_type);
				vh.accountName =(TextView)convertView.findViewById(R.id.account_name);
				vh.balance =(TextView)convertView.findViewById(R.id.balance);
				convertView.setTag(vh);
			}
			else
			{
				vh =(ViewHolder)convertView.getTag();
			}
			AccountList.Account item=(AccountList.Account)getItem(position);
			if(item!=null)
			{
				vh.accountType.setText(item.getAccount_type());
				vh.accountName.setText(item.getAccount_name());
				vh.balance.setText(item.getBalance());
			}
			return convertView;
		}

		class ViewHolder
		{
			TextView accountType;
			TextView accountName;
			TextView balance;
		}
	}

	/**
	 * Any exception from the call is logged and treated as a null result, which shows the network
	 * failure toast. A result without a list leaves mDialogAdapter unchanged.
	 */
	class GetAccountListTask extends AsyncTask<Void,Void,AccountList>
	{
		@Override
		protected AccountList doInBackground(Void... params) {
			AccountList list =null;
			try {
				list =ServiceManager.GetAccountList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(AccountList result) {
			hideProgress();
			if(result!=null)
			{
				List<AccountList.Account> accountList=result.getAccountList();
				if(accountList!=null)
				{
					// A new adapter is made here; the account dialogs use it the next time they
					// open.
					mDialogAdapter =new ListDialogAdapter();
					mDialogAdapter.setAccountList(accountList);
					mDialogAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	class GetTypeTask extends AsyncTask<Void,Void,AccountChargeTypeList>
	{
		@Override
		protected AccountChargeTypeList doInBackground(Void... params) {
			AccountChargeTypeList list =null;
			try {
				list =ServiceManager.GetAccountChargeTypeList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(AccountChargeTypeList result) {
			hideProgress();
			if(result!=null)
			{
				List<AccountChargeTypeList.AccountChargeType> typeList =result.getTypeList();
				List<String> zhichuList =new ArrayList<>();
				List<String> zhichuIdList =new ArrayList<>();
				List<String> shouruList =new ArrayList<>();
				List<String> shouruIdList =new ArrayList<>();
				List<String> zhuanzhangList =new ArrayList<>();
				List<String> zhuanzhangIdList =new ArrayList<>();
				if(typeList!=null)
				{
					String superior_flow_type;
					for(int i=0;i<typeList.size();i++)
					{
						superior_flow_type=typeList.get(i).getSuperior_flow_type();
						// Types are grouped by their superior_flow_type text: "支出" into zhichu,
						// "收入" into shouru and anything else into zhuanzhang, each with its id at
						// the same index.
						if("支出".equals(superior_flow_type))
						{
							zhichuList.add(typeList.get(i).getFlow_type_name());
							zhichuIdList.add(typeList.get(i).getList_id());
						}
						else if("收入".equals(superior_flow_type))
						{
							shouruList.add(typeList.get(i).getFlow_type_name());
							shouruIdList.add(typeList.get(i).getList_id());
						}
						else
						{
							zhuanzhangList.add(typeList.get(i).getFlow_type_name());
							zhuanzhangIdList.add(typeList.get(i).getList_id());
						}
					}
					// The arrays are replaced only when typeList is present; otherwise they keep
					// their earlier values.
					zhichu =zhichuList.toArray(new String[zhichuList.size()]);
					zhichuId =zhichuIdList.toArray(new String[zhichuIdList.size()]);
					shouru =shouruList.toArray(new String[shouruList.size()]);
					shouruId =shouruIdList.toArray(new String[shouruIdList.size()]);
					zhuanzhang =zhuanzhangList.toArray(new String[zhuanzhangList.size()]);
					zhuanzhangId =zhuanzhangIdList.toArray(new String[zhuanzhangIdList.size()]);
				}
			}
			else
			{
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	class GetLabelTask extends AsyncTask<Void,Void,AccountLabelList>
	{
		@Override
		protected AccountLabelList doInBackground(Void... params) {
			AccountLabelList list =null;
			try {
				list =ServiceManager.GetAccountLabelList(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(AccountLabelList result) {
			hideProgress();
			if(result!=null)
			{
				List<AccountLabelList.AccountLabel> labelList=result.getLabelList();
				if(labelList!=null)
				{
					// Fills label, labelId and setLabel at one length with nothing ticked. The
					// label dialog rebuilds the ticks from chooseLabelId when it opens.
					label =new String[labelList.size()];
					labelId =new String[labelList.size()];
					setLabel =new boolean[labelList.size()];
					for(int i=0;i<labelList.size();i++)
					{
						label[i]=labelList.get(i).getLabel_name();
						labelId[i]=labelList.get(i).getList_id();
						setLabel[i]=false;
					}
				}
			}
			else
			{
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	/**
	 * Uploads the pictures, then the voice clip, then sends the entry; a failed upload returns
	 * null and the entry is not sent. The constructor values come from the submit handler, while
	 * date, current_kind, flow_type_2, imageName, currentVoiceFile and recordTime are read from
	 * the activity on the worker thread.
	 */
	class AddAccountTask extends AsyncTask<Void,Void,ServiceCallback>
	{
		private String mJine;
		private String mZhanghu;
		private String mZhanghu2;
		private String mAddr;
		private String mbiaoqianId;
		private String mRemark;

		public AddAccountTask(String mJine,
							  String mZhanghu,
							  String mZhanghu2,
							  String mAddr,
							  String mbiaoqianId,
							  String mRemark) {
			super();
			this.mJine = mJine;
			this.mZhanghu = mZhanghu;
			this.mZhanghu2 = mZhanghu2;
			this.mAddr = mAddr;
			this.mbiaoqianId = mbiaoqianId;
			this.mRemark = mRemark;
		}

		@Override
		protected ServiceCallback doInBackground(Void... params) {
			StringServiceCallback callback =null;
			try
			{
				boolean uploadFlag=true;
				// Each picture is compressed, rotated and written back over its own file as JPEG
				// at quality 100 before upload, so the local file holds the processed copy
				// afterwards.
				imagePath =Bimp.drr;
				if(imagePath !=null&&imagePath.size()!=0)
				{
					// The loop stops at the first upload that returns false, and uploadFlag then
					// makes the method return null.
					for(int i =0;i <imagePath.size()&&uploadFlag;i++)
					{
						String path =Bimp.drr.get(i);
						File image =new File(path);
						Bitmap tempImage =Bimp.compressBitmap(path,400);
						tempImage =Bimp.rotateBitmap(tempImage,image.getAbsolutePath());
						BufferedOutputStream bos =new BufferedOutputStream(new FileOutputStream(image));
						tempImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						// The upload date is date reformatted from yyyyMMdd to yyyy-MM-dd by
						// slicing at 4, 6 and 8.
						String tempdate = date.substring(0, 4)
								+ "-" + date.substring(4, 6)
								+ "-" + date.substring(6, 8);
						uploadFlag=ServiceManager.uploadPicture(userId,tempdate,image);
					}
				}
				if(!uploadFlag)
				{
					return null;
				}
				// voicename stays empty when no clip is attached, and uploadFlag then keeps its
				// value from the picture step.
				String voicename="";
				if(currentVoiceFile!=null)
				{
					voicename =currentVoiceFile.getName();
					String tempdate = date.substring(0, 4)
							+ "-" + date.substring(4, 6)
							+ "-" + date.substring(6, 8);
					uploadFlag =ServiceManager.uploadVoice(userId,tempdate,currentVoiceFile);
				}
				if(!uploadFlag)
				{
					return null;
				}
				// phoneindexs is a JSON-style array of quoted names: names a.jpg and b.jpg give
				// ["a.jpg","b.jpg"]. With no names it stays empty.
				String phoneindexs="";
				if(!imageName.isEmpty())
				{
					phoneindexs +="[";
					for(int i=0;i<imageName.size();i++)
					{
						phoneindexs +="\""+imageName.get(i)+"\"";
						if(i<imageName.size()-1)
						{
							phoneindexs+=",";
						}
					}
					phoneindexs+="]";
				}
				// The voice length is sent as whole seconds, truncated from recordTime.
				callback = ServiceManager.AddAccountCharge(userId,
						mJine, 
						date, 
						mZhanghu,
						mZhanghu2, 
						mbiaoqianId, 
						mRemark, 
						mAddr, 
						current_kind,
						flow_type_2,
						phoneindexs,
						voicename,
						String.valueOf((int)recordTime)
						);
			}
			catch (Exception e)
			{
				// Any exception leaves callback null, which onPostExecute reports as a network
				// failure.
				Logger.e(TAG,e.getMessage(),e);
			}
			return callback;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			if(result!=null&&result.isSuccess())
			{
				LibToast.show("记账成功");
				// RESULT_OK tells the caller the entry was stored; the sent draft leaves the list.
				DraftsDataCenter.removeDraft(AccountChargeDraftActivity.this, draftPosition);
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
}

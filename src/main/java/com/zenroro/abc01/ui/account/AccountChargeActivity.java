/*
 * Screen for entering a new bookkeeping record or editing an existing one: amount, category, one
 * or two accounts, date and time, address, labels, remark, pictures and one voice clip. onCreate
 * picks one of three start modes in order: a reopened draft, an existing flow passed as
 * "account_detail", or a new record whose kind comes from "is_from_add". It then starts three
 * AsyncTasks that load the category, label and account choices. Picture paths live in the static
 * Bimp.drr list, their bitmaps in Bimp.bmp and their names in imageName; these three lists and the
 * thumbnail row are kept index-aligned and are cleared in onDestroy. The done button validates the
 * form and runs AddAccountTask or EditAccountTask, which upload each picture and the voice file
 * before sending the record. Leaving with unsent input offers to save a draft, and a voice clip is
 * recorded while the record button is held, with a worker thread counting up to 60 seconds.
 */
package com.zenroro.abc01.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.common.DraftsDataCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.ToastDialog;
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
 * 记账界面
 */
public class AccountChargeActivity extends BackActivity implements View.OnTouchListener {

    /**
     * Log tag for every Logger call in this screen, including those made from the inner tasks and
     * the recording thread.
     */
    private final String TAG = getClass().getSimpleName();
    // 控件
    private EditText mEtJine, mEtAddr, mEtRemark;
    /**
     * mZhanghuText holds the source account name and mZhanghuText2 the second account, which is
     * only visible for kind "3"; both texts are sent as they are, not as ids.
     */
    private TextView mTimeText, mCatText, mZhanghuText, mZhanghuText2,mBiaoqianText;
    /**
     * mLlPictures holds the picture thumbnails in order, followed by an add tile while fewer than
     * four pictures are shown.
     */
    private LinearLayout mCatLayout, mZhanghuLayout, mZhanghuLayout2, mTimeLayout, mBiaoqianLayout, mLlPictures;
    /**
     * These two images are shown and hidden together with their layouts whenever the kind changes.
     */
    private ImageView mCatLayoutImg, mZhanghuLayout2Img;

    // 弹出窗口
    private PopupWindow mPopupWindow;
    /**
     * Rebuilt each time showPopupWindow runs, together with mPopupWindow.
     */
    private ListView mLvPopupList;
    /**
     * Created once in initPopupWindow and kept, so its highlighted row survives between popups.
     */
    private PopWindowAdapter mPopAdapter;
    /**
     * One entry per title; its id is the position as a string ("0", "1", "2"), not the kind code.
     */
    private List<PopItem> mPopItem;
    /**
     * Stays null until GetAccountListTask succeeds, so account dialogs opened earlier show an
     * empty list.
     */
    private ListDialogAdapter mDialogAdapter;

    // 弹出窗内容
    private String[] title = {"新增支出", "新增收入", "内部转帐"};
    /**
     * Kind codes matching title by index: choosing popup row 0 sets current_kind to "1", row 2
     * sets it to "3".
     */
    private String[] titleId = {"1", "2", "3"};
    /**
     * Category names and ids as parallel arrays, name i pairing with id i, filled by GetTypeTask
     * from the types it groups; each stays null until that task succeeds.
     */
    private String[] zhichu;
    private String[] zhichuId;
    private String[] shouru;
    private String[] shouruId;
    private String[] zhuanzhang;
    private String[] zhuanzhangId;
    /**
     * Label names and ids, parallel to each other and to setLabel, all filled by GetLabelTask.
     */
    private String[] label;
    private String[] labelId;

    /**
     * Kind code "1", "2" or "3". It selects the category list and the second-account row, is
     * checked by the done handler, and is sent with the record and stored in drafts.
     */
    private String current_kind = "1";
    /**
     * Category id and its display name; the id is what the upload sends, the name is only shown
     * and saved in drafts.
     */
    private String flow_type_2, flow_type_2Str;
    /**
     * Path of the file the camera writes to; set in photo() and appended to Bimp.drr when the
     * camera returns OK.
     */
    private String path = "";
    /**
     * File name of the same camera picture, appended to imageName alongside path.
     */
    private String photoname = "";
    /**
     * Number of thumbnails currently shown, which is also the child index of the add tile in
     * mLlPictures, because thumbnails are placed before it.
     */
    private int imageNumber = 0;// 记录当前的图片总数
    /**
     * Points at the picture path list of a draft or edited flow; the upload tasks reassign it to
     * Bimp.drr before reading it.
     */
    private List<String> imagePath;// 记录图片路径
    /**
     * Picture names, index-aligned with Bimp.drr, removed by position on delete and joined into
     * the list sent with the record.
     */
    private List<String> imageName;// 记录图片名称

    /**
     * Request codes for the picture viewer and the album picker; the camera uses the literal 1023
     * instead.
     */
    private static final int REQUEST_CODE_DELETE = 102;
    private static final int REQUEST_CODE_ALBUM = 103;



    /**
     * Index of the reopened draft, or -1. When set, a successful add removes that draft, and
     * leaving the screen never asks to save a draft.
     */
    private int mDraftPosition = -1;// 草稿中的位置
    /**
     * The draft read from the "draft_item" extra; also the fallback source for the voice length in
     * onCreate.
     */
    private DraftsData mDraftsData;// 草稿的对象
    /**
     * Built once in initViews and shown by both back handlers.
     */
    private AlertDialog mDraftDialog;


    /**
     * Checked state per label for the multi-choice dialog. It is recreated all false by
     * GetLabelTask and refilled from chooseLabelId each time the dialog opens.
     */
    private boolean[] setLabel;

    /**
     * The flow being edited. When non-null the done button runs EditAccountTask with its list id,
     * and leaving never offers a draft.
     */
    private AccountFlowList.AccountFlow mAccountFlow;

    /**
     * Kind requested by the starter, or -1 when the extra is absent; also decides which popup row
     * is highlighted.
     */
    private int extraKind = -1;
    /**
     * Chosen label names and ids, index-aligned; created empty in initViews and replaced by the
     * draft's lists in initDraft.
     */
    private List<String> chooseLabel = null;
    private List<String> chooseLabelId = null;
    /**
     * Read once in onCreate and passed to every ServiceManager call.
     */
    private String userId = "";

    /**
     * Order matters here: views are found first, then the start mode fills them, then the popup
     * reads the resulting kind, and the network tasks start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_charge_activity);
        // The user id must be read before the three tasks at the end start, because their
        // background work reads it.
        userId = PreferenceKit.getString(this, "local_user_id");
        // initViews must run before initPictures, which needs mLlPictures; with imageNumber still
        // 0 initPictures also creates imagePath and imageName and adds the first add tile.
        initViews();
        initPictures();
        // 设置最多上传的图片数
        PreferenceKit.putInt(this, "picture_num", 4);

        // 初始化草稿
        mDraftPosition = getIntent().getIntExtra("draft_position", -1);

        // The kind extra arrives as an int; -1 means the starter sent none.
        extraKind = getIntent().getIntExtra("is_from_add", -1);//是否来自新增记账
        // A non-null flow puts the screen in edit mode unless a draft position was also passed.
        mAccountFlow = (AccountFlowList.AccountFlow) getIntent().getSerializableExtra("account_detail");//是否来自修改记账
        // A draft is checked first, so it wins over an edit flow and over a kind extra.
        if (mDraftPosition != -1) {
            mDraftsData = (DraftsData) getIntent().getSerializableExtra("draft_item");
            initDraft();

        } else if (mAccountFlow != null) {
            // initEdit may replace the title text; the done button label is set again here.
            initEdit();
            mBtnRightText.setText("完成");
        }else if(extraKind != -1){

            // The int extra is turned into a string so it can be compared with the string kind
            // codes.
            String currentKind = String.valueOf(extraKind);

            // Extra 1 keeps kind "1" and hides the second account row.
            if ("1".equals(currentKind)) {
                mTvText.setText("新增收入");
                current_kind = "1";
                mCatLayout.setVisibility(View.VISIBLE);
                mCatLayoutImg.setVisibility(View.VISIBLE);
                mZhanghuLayout2.setVisibility(View.GONE);
                mZhanghuLayout2Img.setVisibility(View.GONE);
            } else if ("3".equals(currentKind)) {
                mTvText.setText("内部转帐");
                current_kind = "3";
                mCatLayout.setVisibility(View.VISIBLE);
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
        }
        // 弹出窗口
        initPopupWindow();

        /**
         * 相册添加图片
         */
        String imgPathSaved = getIntent().getStringExtra("photo_path");
        // A picture handed over by the starter is appended to all three picture lists, then drawn
        // at the index stored under "img_number", which is 0 when nothing was saved. After this
        // block initPopupWindow has already overwritten the title text with title[extraKind - 1]
        // or title[current_kind - 1].
        if (StringKit.isNotEmpty(imgPathSaved)) {
            String photoName = getIntent().getStringExtra("photo_name");
            Bimp.drr.add(imgPathSaved);
            imageName.add(photoName);
            try {
                Bimp.bmp.add(Bimp.revitionImageSize(imgPathSaved));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // addPicture reads Bimp.bmp at this index, so it must be the position of the bitmap
            // just appended.
            imageNumber = PreferenceKit.getInt(this, "img_number", 0);
            if (imagePath != null) {
                addPicture(imageNumber);
            }
        }

        // 显示语音
        String voicePath = getIntent().getStringExtra("voice_path");
        // The voice length comes from the extra first, then from the draft, then 0; it overwrites
        // the static recordTime left by any earlier instance.
        recordTime = getIntent().getIntExtra("voice_time", mDraftsData != null ? mDraftsData.getVoiceTime() : 0);

        // The clip is shown only if its file still exists; otherwise no voice is kept and the
        // record button stays visible.
        if (StringKit.isNotEmpty(voicePath)) {
            currentVoiceFile = new File(voicePath);
            if (currentVoiceFile.exists()) {
                currentVoicePath = voicePath;
                mRecordBtn.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceTime.setText((int) (recordTime) + "\"");
            } else {
                currentVoiceFile = null;
            }
        }

        // Each task shows progress before it runs and hides it afterwards; the choice dialogs stay
        // empty until the matching task succeeds.
        new GetAccountListTask().execute();// 获取账户列表
        new GetTypeTask().execute();// 获取流入流出列表
        new GetLabelTask().execute();// 获取标签列表

    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // The down arrow on the title marks it as the trigger for the kind popup set up in
        // initPopupWindow.
        mTvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
        mTvText.setCompoundDrawablePadding(15);
        mBtnRightText.setVisibility(View.VISIBLE);
        mBtnRightText.setText("完成");

        // Checks run in a fixed order and stop at the first failure: amount, category (except for
        // kind "3"), first account, second account for kind "3", then date.
        mBtnRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The amount is sent as the trimmed text; only emptiness is checked here.
                String jine = mEtJine.getText().toString().trim();
                // An empty amount marks the field with an error instead of showing a toast.
                if (StringKit.isEmpty(jine)) {
                    mEtJine.setError(getString(R.string.hint_input_jine));
                } else if (!"3".equals(current_kind) && StringKit.isEmpty(flow_type_2)) {
                    LibToast.show("请选择分类");
                } else {
                    // The account is identified by its displayed name, filled by the account
                    // dialog, a draft or the edited flow.
                    String zhanghu = mZhanghuText.getText().toString().trim();
                    if (StringKit.isEmpty(zhanghu)) {
                        LibToast.show("请选择账户");
                    } else {
                        // Stays empty for kinds other than "3", and the empty value is still
                        // passed to the task.
                        String zhanghu2 = "";
                        // Only a transfer needs a second account; the early return leaves the form
                        // as it is.
                        if("3".equals(current_kind)) {
                            zhanghu2 = mZhanghuText2.getText().toString().trim();
                            if (StringKit.isEmpty(zhanghu2)) {
                                LibToast.show("请选择输入账户");
                                return;
                            }
                        }
                        // date is the yyyyMMdd string set by the date picker, a draft or the
                        // edited flow; the upload tasks cut it into yyyy-MM-dd.
                        if (StringKit.isEmpty(date)) {
                            LibToast.show("请选择时间");
                        } else {
                            // Address and remark are optional and may be sent empty.
                            String addr = mEtAddr.getText().toString().trim();
                            String remark = mEtRemark.getText().toString().trim();

                            // Each id is followed by a comma, then the final comma is trimmed.
                            // Example: ids 5 and 8 give "5,8," and then "5,8". With no ids the
                            // result stays an empty string.
                            String biaoqianIdAll = "";
                            // chooseLabelId is never null here unless a draft supplied null, since
                            // initViews creates it.
                            for (String str : chooseLabelId) {
                                biaoqianIdAll += str + ",";
                            }

                            if (StringKit.isNotEmpty(biaoqianIdAll)) {
                                biaoqianIdAll = biaoqianIdAll.substring(0, biaoqianIdAll.length() - 1);
                            }

                            // An edited flow is updated under its list id; otherwise a new record
                            // is added.
                            if (mAccountFlow != null) {
                                new EditAccountTask(jine, zhanghu, zhanghu2, addr, biaoqianIdAll, remark, mAccountFlow.getList_id()).execute();
                            } else {
                                new AddAccountTask(jine, zhanghu, zhanghu2, addr, biaoqianIdAll, remark).execute();
                            }
                        }
                    }
                }
            }
        });

        // Views are looked up after the done listener is set, which is fine because the listener
        // only reads them when clicked.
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
        // The second account row starts hidden and is shown only when the kind becomes "3".
        mZhanghuLayout2.setVisibility(View.GONE);
        mZhanghuLayout2Img.setVisibility(View.GONE);


        // Thumbnail row used by initPictures, addPicture and the delete result.
        mLlPictures = (LinearLayout) findViewById(R.id.publish_pictures);
        // The record button reacts to raw touches through onTouch rather than to clicks.
        mRecordBtn = (ImageButton) findViewById(R.id.voiceButton);
        mRecordBtn.setOnTouchListener(this);
        voiceLayout = (LinearLayout) findViewById(R.id.voice_main_layout);
        takeLayout = (LinearLayout) findViewById(R.id.layout_content_r);
        voiceTime = (TextView) findViewById(R.id.senderVoiceTime);
        voicePlayImg = (ImageView) findViewById(R.id.senderVoiceNode);
        deleteVoiceBtn = (ImageButton) findViewById(R.id.delete_voice);
        voiceLayout.setVisibility(View.GONE);

        // One player is kept for the screen's life and released in onDestroy.
        mPlayer = new MoviePlayer();
        Calendar now = Calendar.getInstance();
        // The date dialog starts at today; Calendar months are 0-based, as DatePickerDialog
        // expects.
        dateDialog = new MyDatePickerDialog(this, onDateSet, now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The time dialog starts at 00:00 in 24-hour mode; it is only opened from onDateSet.
        timeDialog = new MyTimePickerDialog(this, onTimeSet, 0, 0, true);

        // Created empty so the done handler and the label dialog can iterate over them before any
        // label is chosen.
        chooseLabel = new ArrayList<String>();
        chooseLabelId = new ArrayList<String>();

        // One shared listener dispatches on the clicked view's id.
        mCatLayout.setOnClickListener(onClick);
        mZhanghuLayout.setOnClickListener(onClick);
        mZhanghuLayout2.setOnClickListener(onClick);
        mTimeLayout.setOnClickListener(onClick);
        mBiaoqianLayout.setOnClickListener(onClick);
        takeLayout.setOnClickListener(onClick);
        deleteVoiceBtn.setOnClickListener(onClick);

        // The draft dialog is built once; "保存" stores the current form as a draft and closes the
        // screen, "不保存" just closes it.
        mDraftDialog = new AlertDialog.Builder(AccountChargeActivity.this).setTitle("提示")
                .setMessage("是否保存草稿?")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The draft stamp comes from Utils.getSimpleDate on the current time.
                        DraftsData draftsData = new DraftsData();
                        Date nowdate = new Date();
                        String dateString = Utils.getSimpleDate(nowdate);

                        // The draft receives the Bimp.drr list itself, and the label lists and
                        // imageName as they are.
                        draftsData.setImagePath(Bimp.drr);
                        draftsData.setSavedTime(dateString);
                        draftsData.setImageName(imageName);
                        draftsData.setDate(date);
                        draftsData.setDateStr(dateStr);
                        draftsData.setChooseLabel(chooseLabel);
                        draftsData.setChooseLabelId(chooseLabelId);
                        draftsData.setFlow_type_2(flow_type_2);
                        draftsData.setFlow_type_2Str(flow_type_2Str);
                        draftsData.setCurrent_kind(current_kind);
                        draftsData.setVoicePath(currentVoicePath);
                        // recordTime is a float; the draft keeps whole seconds, so 3.8 s is saved
                        // as 3.
                        draftsData.setVoiceTime((int) recordTime);
                        String jinestr = mEtJine.getText().toString().trim();
                        // Empty optional fields are not set on the draft, so they keep whatever
                        // DraftsData starts with.
                        if (StringKit.isNotEmpty(jinestr)) {
                            draftsData.setJine(jinestr);
                        }
                        String addr = mEtAddr.getText().toString().trim();
                        if (StringKit.isNotEmpty(addr)) {
                            draftsData.setLocation(addr);
                        }
                        String remark = mEtRemark.getText().toString().trim();
                        if (StringKit.isNotEmpty(remark)) {
                            draftsData.setRemark(remark);
                        }
                        String zhanghu = mZhanghuText.getText().toString().trim();
                        if (StringKit.isNotEmpty(zhanghu)) {
                            draftsData.setAccount_name(zhanghu);
                        }


                        // The screen closes right after saving; onDestroy then clears Bimp.drr.
                        DraftsDataCenter.saveDraft(AccountChargeActivity.this, draftsData);
                        finish();
                    }
                }).setNegativeButton("不保存", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
    }

    /**
     * Fills the form from mDraftsData; the kind rules match those of onCreate, with any unknown
     * code falling to "2".
     */
    private void initDraft() {

        // The draft's kind code is the string that was stored from current_kind.
        String currentKind = mDraftsData.getCurrent_kind();

        if ("1".equals(currentKind)) {
            mTvText.setText("新增收入");
            current_kind = "1";
            mCatLayout.setVisibility(View.VISIBLE);
            mCatLayoutImg.setVisibility(View.VISIBLE);
            mZhanghuLayout2.setVisibility(View.GONE);
            mZhanghuLayout2Img.setVisibility(View.GONE);
        } else if ("3".equals(currentKind)) {
            mTvText.setText("内部转帐");
            current_kind = "3";
            mCatLayout.setVisibility(View.VISIBLE);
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

        // Text fields are filled straight from the draft, even when the draft left them unset.
        mEtJine.setText(mDraftsData.getJine());
        mEtAddr.setText(mDraftsData.getLocation());
        mEtRemark.setText(mDraftsData.getRemark());
        mZhanghuText.setText(mDraftsData.getAccount_name());

        // Category text is restored only when the draft has a category id, so a draft without one
        // leaves the category empty.
        String flowTypeString = mDraftsData.getFlow_type_2();
        if (StringKit.isNotEmpty(flowTypeString)) {
            flow_type_2 = flowTypeString;
            flow_type_2Str = mDraftsData.getFlow_type_2Str();
            mCatText.setText(flow_type_2Str);
        }

        // The display date, which may already include the time, is restored only with the yyyyMMdd
        // date.
        String draftDate = mDraftsData.getDate();
        if (StringKit.isNotEmpty(draftDate)) {
            date = draftDate;
            dateStr = mDraftsData.getDateStr();
            mTimeText.setText(dateStr);
        }

        // Labels are joined with commas for display: ["A", "B"] gives "A,B," and then "A,B" after
        // the last character is cut.
        chooseLabel = mDraftsData.getChooseLabel();
        chooseLabelId = mDraftsData.getChooseLabelId();
        if (chooseLabel == null || chooseLabel.size() == 0) {
            mBiaoqianText.setText("");
        } else {
            // The trailing comma is removed here only because the list is known to be non-empty in
            // this branch.
            String s = "";
            for (String str : chooseLabel) {
                s += str + ",";
            }
            s =  s.substring(0, s.length() - 1);
            mBiaoqianText.setText(s);
        }

        // The voice clip is kept only if its file still exists; its length comes from the draft.
        String voicePath = mDraftsData.getVoicePath();
        int draftRecordTime = mDraftsData.getVoiceTime();
        if (StringKit.isNotEmpty(voicePath)) {
            currentVoiceFile = new File(voicePath);
            if (currentVoiceFile.exists()) {
                currentVoicePath = voicePath;
                mRecordBtn.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                voiceTime.setText(draftRecordTime + "\"");
            } else {
                currentVoiceFile = null;
            }
        }

        // 关于拍照部分
        imagePath = mDraftsData.getImagePath();

        // 记录图片名称
        imageName = mDraftsData.getImageName();
        // The draft's path list becomes Bimp.drr, and each path is decoded and drawn in order, so
        // thumbnail i matches path i.
        if (imagePath != null && imagePath.size() != 0) {
            // Bimp.drr is replaced by the draft's own list object.
            Bimp.drr = imagePath;
            for (int i = 0; i < imagePath.size(); i++) {
                try {
                    String path = Bimp.drr.get(i);
                    Bitmap bm = Bimp.revitionImageSize(path);
                    Bimp.bmp.add(bm);
                    // Bimp.max counts loaded pictures and is reset to 0 in onDestroy.
                    Bimp.max += 1;
                    addPicture(i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After the loop, the shown count equals the number of stored paths.
            imageNumber = Bimp.drr.size();
        }
    }

    /**
     * Fills the form from mAccountFlow; its flow_type_1 value decides the kind by the same rules
     * as a draft.
     */
    private void initEdit() {

        // Same kind mapping as initDraft: "1", "3", anything else gives "2".
        String currentKind = mAccountFlow.getFlow_type_1();

        if ("1".equals(currentKind)) {
            mTvText.setText("新增收入");
            current_kind = "1";
            mCatLayout.setVisibility(View.VISIBLE);
            mCatLayoutImg.setVisibility(View.VISIBLE);
            mZhanghuLayout2.setVisibility(View.GONE);
            mZhanghuLayout2Img.setVisibility(View.GONE);
        } else if ("3".equals(currentKind)) {
            mTvText.setText("内部转帐");
            current_kind = "3";
            mCatLayout.setVisibility(View.VISIBLE);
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

        // The amount is shown through String.valueOf of whatever type getAmount returns.
        mEtJine.setText(String.valueOf(mAccountFlow.getAmount()));
        mEtAddr.setText(mAccountFlow.getSite());
        mEtRemark.setText(mAccountFlow.getRemarks());
        mZhanghuText.setText(mAccountFlow.getAccount_name());
        mZhanghuText2.setText(mAccountFlow.getOpposite_account_name());
        // Label ids arrive comma-separated: "5,8" adds "5" and "8" to chooseLabelId. The names
        // list stays empty; only the joined name text from the flow is shown.
        String label_id = mAccountFlow.getLabel_id();
        if(StringKit.isNotEmpty(label_id)) {
            // split never returns null, and for a non-empty input it has at least one element.
            String[] label_ids = label_id.split(",");
            if(label_ids != null && label_ids.length != 0) {
                for(int i=0; i<label_ids.length; i++) {
                    chooseLabelId.add(label_ids[i]);
                }
            }
        }
        // The label text comes ready-joined from the flow, so it is not built from chooseLabel
        // here.
        mBiaoqianText.setText(mAccountFlow.getLabel_id_name());
        // The category id and name are taken as they are, even when empty.
        flow_type_2 = mAccountFlow.getFlow_type_2();
        flow_type_2Str = mAccountFlow.getFlow_type_2_name();
        if (StringKit.isNotEmpty(flow_type_2Str)) {
            mCatText.setText(flow_type_2Str);
        }

        // The flow date is expected as yyyyMMdd; the first eight characters become the form year 年
        // month 月 day 日.
        date = mAccountFlow.getFlow_date();
        if(StringKit.isNotEmpty(date)){
            // A date shorter than eight characters leaves dateStr null, so no date text is shown,
            // but date keeps the short value.
            if(date.length() >= 8){
                dateStr = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
            }
        }

        if (StringKit.isNotEmpty(dateStr)) {
            mTimeText.setText(dateStr);
        }


        // Existing pictures go into Bimp.drr and are drawn like those of a draft.
        imagePath = mAccountFlow.getImagePath();

        // imageName is filled from the file names of these paths so the three lists stay
        // index-aligned.
        if (imagePath != null && imagePath.size() != 0) {
            Bimp.drr = imagePath;
            for (int i = 0; i < imagePath.size(); i++) {
                try {
                    String path = Bimp.drr.get(i);
                    // The stored picture keeps its file name, so imageName lines up with Bimp.drr.
                    imageName.add(new File(path).getName());
                    Bitmap bm = Bimp.revitionImageSize(path);
                    Bimp.bmp.add(bm);
                    Bimp.max += 1;
                    addPicture(i);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageNumber = Bimp.drr.size();
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each case matches a view registered in initViews.
            switch (v.getId()) {

                case R.id.account_charge_cat_layout:
                    // Kind "2" opens the shouru list, kind "1" the zhichu list, and any other kind
                    // the zhuanzhang list; nothing opens while the list is null or empty.
                    if ("2".equals(current_kind)) {
                        if(shouru != null && shouru.length != 0){
                            showFenleiDialog(shouru, shouruId);
                        }
                    } else if ("1".equals(current_kind)) {
                        if(zhichu != null && zhichu.length != 0){
                            showFenleiDialog(zhichu, zhichuId);
                        }
                    } else {
                        if(zhuanzhang != null && zhuanzhang.length != 0){
                            showFenleiDialog(zhuanzhang, zhuanzhangId);
                        }
                    }

                    break;

                // Account picker for the first account, showing the rows of mDialogAdapter.
                case R.id.account_charge_zhanghu_layout:

                    // A fresh dialog view is inflated on every click.
                    View v1 = View.inflate(AccountChargeActivity.this, R.layout.list_dialog, null);
                    ListView lv = (ListView) v1.findViewById(R.id.dialog_lv);
                    lv.setAdapter(mDialogAdapter);
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccountChargeActivity.this);

                    // The "取消" button has no action of its own; an AlertDialog button click still
                    // dismisses the dialog.
                    final AlertDialog dialog = builder.setView(v1)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                    // The item listener is attached after show() so it can close this dialog
                    // instance.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                // The row object is cast to an account; any failure is logged and
                                // the dialog still closes.
                                AccountList.Account item = (AccountList.Account) parent.getItemAtPosition(position);

                                if (item != null) {
                                    mZhanghuText.setText(item.getAccount_name());
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, e.getMessage(), e);
                            }

                            dialog.dismiss();
                        }
                    });
                    break;
                // Same picker, but it fills the second account used by transfers.
                case R.id.account_charge_zhanghu_layout2:

                    View v2 = View.inflate(AccountChargeActivity.this, R.layout.list_dialog, null);
                    ListView lv2 = (ListView) v2.findViewById(R.id.dialog_lv);
                    lv2.setAdapter(mDialogAdapter);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(AccountChargeActivity.this);

                    final AlertDialog dialog2 = builder2.setView(v2)
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                    // Picking a row sets only the second account text and closes the dialog.
                    lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                AccountList.Account item = (AccountList.Account) parent.getItemAtPosition(position);

                                if (item != null) {
                                    mZhanghuText2.setText(item.getAccount_name());
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, e.getMessage(), e);
                            }

                            dialog2.dismiss();
                        }
                    });
                    break;

                // Opens the date picker, preset to the held date if there is one; picking a date
                // then opens the time picker.
                case R.id.account_charge_time_layout:

                    // The dialog is shown before updateDate, so the preset applies to the visible
                    // picker.
                    dateDialog.show();
                    // The stored month is 1-based and the picker's is 0-based, hence the minus
                    // one; a date that cannot be parsed is ignored and the picker keeps its
                    // previous date.
                    if (date != null) {
                        try {
                            dateDialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                                    Integer.parseInt(date.substring(6, 8)));
                        } catch (Exception e) {

                        }
                    }

                    break;

                // Works only once GetLabelTask has filled labelId, label and setLabel with the
                // same length.
                case R.id.account_charge_biaoqian_layout:
                    // Before the dialog opens, each label is marked checked if its id is in
                    // chooseLabelId, so the dialog shows the current choice.
                    if(labelId != null && labelId.length != 0){
                        for(int i=0; i<labelId.length; i++) {
                            String item = labelId[i];
                            setLabel[i] = false;
                            if(chooseLabelId != null && chooseLabelId.size() != 0){
                                for(String str : chooseLabelId) {
                                    if(item.equals(str)){
                                        setLabel[i] = true;
                                    }
                                }
                            }
                        }
                        // Ticking boxes only changes setLabel; chooseLabel changes only when "确定"
                        // is pressed.
                        new AlertDialog.Builder(AccountChargeActivity.this)
                                .setTitle("请选择")
                                .setMultiChoiceItems(label, setLabel, new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // The dialog shares the setLabel array, so each tick is
                                        // written straight into it.
                                        setLabel[which] = isChecked;
                                    }

                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The confirm button rebuilds both chosen lists from setLabel in
                                // label order; cancelling leaves them as they were.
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

                                // The joined label text is built the same way as in initDraft,
                                // with the trailing comma removed.
                                if (chooseLabel == null || chooseLabel.size() == 0) {
                                    mBiaoqianText.setText("");
                                } else {
                                    String s = "";
                                    for (String str : chooseLabel) {
                                        s += str + ",";
                                    }
                                    s =  s.substring(0, s.length() - 1);
                                    mBiaoqianText.setText(s);
                                }

                            }
                        }).setNegativeButton("取消", null).show();
                    }else{
                        // Shown when no labels have been loaded.
                        LibToast.show("您还没有设置项目标签");
                    }

                    break;

                // Plays the stored clip if its file exists; playback errors are ignored.
                case R.id.layout_content_r:// 点击语音播放
                    // This layout is only visible while a clip is shown, which is when
                    // currentVoiceFile has been set.
                    if (currentVoiceFile.exists()) {
                        try {
                            mPlayer.play(currentVoiceFile.getAbsolutePath());
                        } catch (Exception e) {

                        }
                    }
                    break;

                // Removing the clip asks for confirmation first; the recorded file itself stays on
                // disk.
                case R.id.delete_voice:// 删除录音
                    new AlertDialog.Builder(AccountChargeActivity.this).setTitle(R.string.dialog_prompt).setMessage(R.string.dialog_delete)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The upload tasks send voice only while currentVoiceFile is
                                    // non-null; a draft saved afterwards keeps no voice path.
                                    currentVoiceFile = null;
                                    // Showing the record button again lets a new clip be recorded.
                                    currentVoicePath = null;
                                    mRecordBtn.setVisibility(View.VISIBLE);
                                    voiceLayout.setVisibility(View.GONE);
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
            }

        }
    };

    /**
     * Shows a list of category names; the chosen index picks both the name and the id, so the two
     * arrays must be parallel.
     */
    private void showFenleiDialog(final String[] neirong, final String[] id) {

        // The row layout is the platform's select_dialog_item, whose text view is
        // android.R.id.text1.
        new AlertDialog.Builder(AccountChargeActivity.this).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, android.R.id.text1, neirong) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView tv = (TextView) v.findViewById(android.R.id.text1);

                        // The row text is set again from neirong and the size is fixed at 15sp.
                        tv.setText(neirong[position]);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                        return v;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the chosen category is stored; the kind is not changed here.
                        flow_type_2 = id[which];
                        flow_type_2Str = neirong[which];
                        mCatText.setText(neirong[which]);

                    }
                }).show();
    }

    /**
     * date holds yyyyMMdd for sending; dateStr holds the display text, to which the chosen time is
     * appended.
     */
    private String date = null;
    private String dateStr = null;
    /**
     * Created in initViews; both dialogs are reused for every pick.
     */
    private MyDatePickerDialog dateDialog = null;// 日期选择提示框
    private MyTimePickerDialog timeDialog = null;// 时间选择提示框
    /**
     * Builds date from the picked values: month 2 (0-based) and day 7 give year + "03" + "07". It
     * then opens the time picker.
     */
    android.app.DatePickerDialog.OnDateSetListener onDateSet = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            try {
                // Month is shifted to 1-based and both parts are padded to two digits by
                // changedate.
                String tempdate = Integer.toString(year) + changedate(Integer.toString(monthOfYear + 1)) + changedate(Integer.toString(dayOfMonth));

                // tempdate is always a built string, so this branch always runs.
                if (tempdate != null) {
                    date = tempdate;
                    dateStr = Integer.toString(year) + "年" + changedate(Integer.toString(monthOfYear + 1)) + "月"
                            + changedate(Integer.toString(dayOfMonth)) + "日";
                    // The time picker is shown only after a date is picked, so the time always
                    // follows the date.
                    timeDialog.show();
                }

            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Appends the picked time to dateStr as " HH：mm", for example 9 and 5 give " 09：05"; the time
     * is not added to date.
     */
    TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            try {
                // tempTime only serves the null check below.
                String tempTime = changedate(Integer.toString(hourOfDay)) + ":" + changedate(Integer.toString(minute));
                // The display form uses a full-width colon.
                String tempTimeStr = changedate(Integer.toString(hourOfDay)) + "：" + changedate(Integer.toString(minute));
                if (tempTime != null) {
                    // onDateSet resets dateStr first, so only one time is appended for each date
                    // pick.
                    dateStr = dateStr + " " + tempTimeStr;
                    mTimeText.setText(dateStr);
                }

            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * The empty onStop body replaces the DatePickerDialog onStop without calling super.
     */
    class MyDatePickerDialog extends android.app.DatePickerDialog {
        public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        /**
         * No super.onStop() call is made here.
         */
        @Override
        protected void onStop() {
        }
    }

    /**
     * The same empty onStop override for the time picker.
     */
    class MyTimePickerDialog extends TimePickerDialog {
        public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
        }

        @Override
        protected void onStop() {
        }
    }

    /**
     * Pads a one-character number string with a leading zero: "7" gives "07", "12" stays "12", and
     * null is returned as null.
     */
    public String changedate(String date) {
        if (date != null) {
            int length = date.length();
            // Only length 1 is padded; longer strings pass through unchanged.
            if (length == 1) {
                date = "0" + date;
            }
        }
        return date;
    }



    // 记账类型
    private void initPopupWindow() {
        // Builds the kind popup rows and chooses which row is highlighted. It also sets the title
        // text, replacing any title set earlier in onCreate.
        mPopItem = new ArrayList<PopItem>();
        for (int i = 0; i < title.length; i++) {
            PopItem mPop = new PopItem();
            mPop.setName(title[i]);
            // Row ids are positions, which the adapter compares with the highlight id.
            mPop.setId(String.valueOf(i));
            mPopItem.add(mPop);
        }
        // Default title, replaced by one of the two branches below.
        mTvText.setText(title[0]);

        // Without a kind extra the highlight follows current_kind: a draft of kind "3" highlights
        // row 2.
        if(extraKind == -1){
            // current_kind is one of "1", "2" or "3" here, so the index is 0 to 2.
            int currentChosen = Integer.parseInt(current_kind) - 1;
            mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(currentChosen));
            mTvText.setText(title[currentChosen]);
        }else{
            // With an extra the row is extraKind - 1, so extra 3 highlights row 2.
            mPopAdapter = new PopWindowAdapter(this, mPopItem, String.valueOf(extraKind - 1));
            mTvText.setText(title[extraKind - 1]);
        }

        // Tapping the title opens the popup.
        mTvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's top edge is 44dp plus the status bar height below the screen top.
                int y = Utils.dip2px(AccountChargeActivity.this, 44) + Utils.getStatusBarHeight(AccountChargeActivity.this);
                // The popup is placed one third of the screen width from the left and is one third
                // wide.
                int x = (getWindowManager().getDefaultDisplay().getWidth()) / 3;
                showPopupWindow(x, y);
            }
        });
    }

    /**
     * Builds a new popup each time; picking a row switches the kind and clears the category.
     */
    @SuppressLint({"RtlHardcoded", "InflateParams"})
    private void showPopupWindow(int x, int y) {
        // The list view is created anew but shares the one mPopAdapter.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
        mLvPopupList = (ListView) layout.findViewById(R.id.popup_dialog_list);
        mLvPopupList.setAdapter(mPopAdapter);

        // Each call creates a new PopupWindow, so the previous one is not reused.
        mPopupWindow = new PopupWindow(AccountChargeActivity.this);
        // A background drawable is set together with outside-touch and focus so that touches
        // outside can close the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Height is fixed at 146dp for the three rows.
        mPopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
        mPopupWindow.setHeight(Utils.dip2px(this, 146));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setContentView(layout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        // Offsets are measured from the top-left of the window that holds mTvText.
        mPopupWindow.showAtLocation(mTvText, Gravity.TOP | Gravity.LEFT, x, y);

        // The listener is set after the popup is shown and handles one pick.
        mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves to the picked row so the next popup shows it.
                mPopAdapter.setHighLightId(mPopItem.get(position).getId());
                mPopAdapter.notifyDataSetChanged();
                mTvText.setText(title[position]);
                // The kind code comes from titleId, not from the row id.
                current_kind = titleId[position];

                // Only a transfer shows the second account row.
                if(!"3".equals(current_kind)){
                    mCatLayout.setVisibility(View.VISIBLE);
                    mCatLayoutImg.setVisibility(View.VISIBLE);
                    mZhanghuLayout2.setVisibility(View.GONE);
                    mZhanghuLayout2Img.setVisibility(View.GONE);
                }else{
                    mCatLayout.setVisibility(View.VISIBLE);
                    mCatLayoutImg.setVisibility(View.VISIBLE);
                    mZhanghuLayout2.setVisibility(View.VISIBLE);
                    mZhanghuLayout2Img.setVisibility(View.VISIBLE);
                }

                // The field is cleared so a later call creates a new popup.
                mPopupWindow.dismiss();
                mPopupWindow = null;

                // The category is cleared because each kind uses its own category list.
                flow_type_2 = "";
                mCatText.setText("");
            }
        });
    }

    /**
     * Adapter for the account dialogs. It shows type, name and balance per row and is empty until
     * setAccountList gives it a list.
     */
    private class ListDialogAdapter extends BaseAdapter {

        /**
         * Set once by GetAccountListTask; the list is kept, not copied.
         */
        private List<AccountList.Account> accountList;

        public void setAccountList(List<AccountList.Account> accountList) {
            this.accountList = accountList;
        }

        @Override
        public int getCount() {
            // A null list counts as no rows.
            return accountList == null ? 0 : accountList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the account at the position, which the dialogs cast back to an account.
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
            // Rows are inflated once and then reused through the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(AccountChargeActivity.this).inflate(R.layout.list_dialog_item, null);
                vh = new ViewHolder();
                vh.accountType = (TextView) convertView.findViewById(R.id.account_type);
                vh.accountName = (TextView) convertView.findViewById(R.id.account_name);
                vh.balance = (TextView) convertView.findViewById(R.id.balance);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Rows for a null item keep the texts of the recycled view.
            AccountList.Account item = (AccountList.Account) getItem(position);

            if (item != null) {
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

    // 拍照
    public void photo() {

        // Camera pictures go into a fixed folder on external storage, which is created when
        // missing.
        String folderPath = Environment.getExternalStorageDirectory() + "/.iAbcAccount/myimage/";

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        // The file name is the current time in milliseconds plus ".jpg".
        photoname = String.valueOf(System.currentTimeMillis()) + ".jpg";

        // The camera writes to this file, whose path is kept in path for onActivityResult.
        File tempfile = new File(folderPath + photoname);
        path = tempfile.getPath();
        // The path and the current picture count are also stored in preferences, under the keys
        // onCreate and addPicture read or clear.
        PreferenceKit.putString(this, "img_path", path);
        // The count stored is the size of Bimp.drr before this picture is added.
        PreferenceKit.putInt(this, "img_number", Bimp.drr.size());

        // The file URI is passed as EXTRA_OUTPUT so the camera writes the full picture to it.
        Uri u = Uri.fromFile(tempfile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);

        // Request 1023 is handled in onActivityResult.
        startActivityForResult(openCameraIntent, 1023);
    }

    /**
     * Draws pictures added while the screen was in the background, when the "choose_picture"
     * preference is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is read here and cleared after the pictures are drawn.
        boolean picturesChosen = PreferenceKit.getBoolean(AccountChargeActivity.this, "choose_picture", false);

        // Only paths past imageNumber are new: with 1 shown and Bimp.drr holding 3, indexes 1 and
        // 2 are loaded.
        if (picturesChosen) {
            // Each new path is decoded, appended to Bimp.bmp and drawn, keeping the lists aligned.
            for (int i = imageNumber; i < Bimp.drr.size(); i++) {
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
            // The shown count is brought up to the list size.
            imageNumber = Bimp.drr.size();
            // Clearing the flag stops the same pictures from being drawn again on the next resume.
            PreferenceKit.putBoolean(this, "choose_picture", false);
        }
    }

    /**
     * Handles three results: a picture deleted from the viewer, names returned by the album, and a
     * camera shot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1023 is the camera request started in photo().
        switch (requestCode) {
            // The viewer returns the path of the picture to remove.
            case REQUEST_CODE_DELETE:
                if (resultCode == Activity.RESULT_OK) {
                    // This path matches the tag addPicture put on the thumbnail.
                    String path = data.getStringExtra("extra_path");
                    // The path's index is removed from all three lists and the thumbnail row at
                    // once, which keeps them aligned.
                    int position = Bimp.drr.indexOf(path);
                    Bimp.drr.remove(position);
                    Bimp.bmp.remove(position);
                    imageName.remove(position);
                    // Thumbnail i sits at child i, ahead of the add tile.
                    mLlPictures.removeView(mLlPictures.getChildAt(position));
                    // With four pictures there was no add tile, so one is appended again; this is
                    // checked before imageNumber drops.
                    if (imageNumber == 4) {
                        initPictures();
                    }
                    // The count now matches the remaining paths.
                    imageNumber = Bimp.drr.size();
                }
                break;
            // Only names are appended here; bitmaps for new Bimp.drr entries are drawn in
            // onResume, which runs after this callback.
            case REQUEST_CODE_ALBUM:
                if (resultCode == RESULT_OK) {
                    // The album returns its chosen file names as a serializable list.
                    List<String> albumPhotoname = (List<String>) data.getSerializableExtra("album_photoname_list");

                    // Names are appended in the order returned.
                    if (albumPhotoname.size() > 0) {
                        for (int i = 0; i < albumPhotoname.size(); i++) {
                            imageName.add(albumPhotoname.get(i));
                        }
                    }
                }
                break;
            // A camera shot is kept only if the result is OK and fewer pictures than "picture_num"
            // are held (1 if unset; onCreate sets 4).
            case 1023:
                // onCreate stores 4 under this key.
                int maxPic = PreferenceKit.getInt(this, "picture_num", 1);
                // On cancel nothing is added, but the drawing loop below still runs.
                if ((Bimp.drr.size() < maxPic) && resultCode == Activity.RESULT_OK) {
                    Bimp.drr.add(path);
                    imageName.add(photoname);
                }

                // Draws every path past imageNumber: with 2 shown and the new shot at index 2,
                // only index 2 is drawn.
                for (int i = imageNumber; i < Bimp.drr.size(); i++) {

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
                // The shown count now equals the list size.
                imageNumber = Bimp.drr.size();
                break;
        }
    }

    /**
     * Clears the shared picture lists and Bimp.max so the next screen starts with none, releases
     * the player, and resets the picture preferences.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are static, so they would otherwise keep this screen's pictures.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;

        // Releases any MediaPlayer still held by the voice player.
        if (mPlayer != null) {
            mPlayer.release();
        }
        // The stored camera path and count are reset as well.
        PreferenceKit.putString(this, "img_path", null);
        PreferenceKit.putInt(this, "img_number", 0);
    }

    /**
     * Appends the add tile at the end of the row. When no picture is shown it first creates new
     * empty path and name lists and clears the row.
     */
    private void initPictures() {
        // With imageNumber 0 the row is emptied first, so a fresh add tile is the only child.
        if (imageNumber == 0) {
            imagePath = new LinkedList<String>();
            imageName = new LinkedList<String>();
            mLlPictures.removeAllViews();
        }
        // The add tile is a plain ImageView sized 50dp with 10px margins, matching the thumbnails.
        ImageView picView = new ImageView(this);
        // Its id is the picture count at the time it was made.
        picView.setId(imageNumber);
        int btnSize = Utils.dip2px(this, 50);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(btnSize, btnSize);
        param.setMargins(10, 10, 10, 10);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picView.setLayoutParams(param);
        picView.setImageDrawable(getResources().getDrawable(R.drawable.icon_addpic_unfocused));
        // Tapping the tile asks whether to use the camera or the album.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中了就去点击事件
                CharSequence[] items = getResources().getStringArray(R.array.dialog_upload_pic_items);

                // Item 0 starts the camera, item 1 opens ChoosePicActivity for an album result.
                new AlertDialog.Builder(AccountChargeActivity.this).setTitle(R.string.title_photo).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:// 转到现场拍摄界面
                                photo();
                                break;
                            case 1:
                                Intent intent = new Intent(AccountChargeActivity.this, ChoosePicActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_ALBUM);
                                break;
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });

        // The tile is appended after all thumbnails, which addPicture relies on.
        mLlPictures.addView(picView);
    }

    /**
     * 按位置来加图片
     *
     */
    private void addPicture(int position) {
        // Draws the bitmap at position as a thumbnail in place of the add tile, then appends a new
        // add tile while fewer than four pictures are shown.
        int width = Utils.dip2px(this, 50);
        try {
            // An index past the end of Bimp.bmp throws and is handled by the catch below.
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
                // The tag holds the path, so the viewer and delete result can find the picture
                // again.
                picView.setTag(Bimp.drr.get(position));
                picView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountChargeActivity.this, ShowPictureActivity.class);
                        intent.putExtra("extra_path", picView.getTag().toString());
                        intent.putExtra("extra_boolean", false);
                        startActivityForResult(intent, REQUEST_CODE_DELETE);
                    }
                });
                // The add tile sits at index imageNumber, so it is replaced by the thumbnail: with
                // 3 shown, child 3 is removed, the picture added and the count becomes 4.
                mLlPictures.removeViewAt(imageNumber);
                mLlPictures.addView(picView);
                // The count rises only when a bitmap was drawn.
                imageNumber++;
                // A new add tile is appended only while the count is 3 or less, so four pictures
                // leave none.
                if (imageNumber <= 3) {
                    initPictures();
                }
            }
            // The stored camera path is cleared after each call.
            PreferenceKit.putString(this, "img_path", null);
        } catch (Exception e) {
            // On failure the stored count is reset too.
            PreferenceKit.putString(this, "img_path", null);
            PreferenceKit.putInt(this, "img_number", 0);
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Closes at once when both the amount and the category are empty, or when a draft or an edited
     * flow is open; otherwise it asks whether to save a draft.
     */
    @Override
    public void onBackPressed() {
        String jine = mEtJine.getText().toString();
        // A blank form, a reopened draft or an edit never brings up the draft dialog.
        if ((StringKit.isEmpty(jine) && StringKit.isEmpty(flow_type_2)) || mDraftPosition != -1 || mAccountFlow != null) {
            finish();
        } else {
            mDraftDialog.show();
        }
    }

    /**
     * The title-bar back button follows the same rule as the system back key.
     */
    @Override
    public void onBackClick(View v) {
        String jine = mEtJine.getText().toString();
        if ((StringKit.isEmpty(jine) && StringKit.isEmpty(flow_type_2)) || mDraftPosition != -1 || mAccountFlow != null) {
            finish();
        } else {
            mDraftDialog.show();
        }
    }

    /**
     * Loads the category types and sorts them into the three name/id array pairs by their parent
     * type.
     */
    class GetTypeTask extends AsyncTask<Void, Void, AccountChargeTypeList> {

        /**
         * Network or parse errors are logged and give null.
         */
        @Override
        protected AccountChargeTypeList doInBackground(Void... params) {
            AccountChargeTypeList list = null;
            try {
                // The user id is read from the field set in onCreate.
                list = ServiceManager.GetAccountChargeTypeList(userId);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * A null result shows the network failure toast; a result with no type list changes
         * nothing.
         */
        @Override
        protected void onPostExecute(AccountChargeTypeList result) {
            hideProgress();
            // Lists are built fresh on each success, then turned into arrays.
            if (result != null) {
                List<AccountChargeTypeList.AccountChargeType> typeList = result.getTypeList();
                List<String> zhichuList = new ArrayList<String>();
                List<String> zhichuIdList = new ArrayList<String>();
                List<String> shouruList = new ArrayList<String>();
                List<String> shouruIdList = new ArrayList<String>();
                List<String> zhuanzhangList = new ArrayList<String>();
                List<String> zhuanzhangIdList = new ArrayList<String>();
                // The six arrays are replaced together, so each name array stays parallel to its
                // id array.
                if (typeList != null) {
                    for (int i = 0; i < typeList.size(); i++) {
                        String superior_flow_type = typeList.get(i).getSuperior_flow_type();
                        // Parent "支出" goes to zhichu, "收入" to shouru.
                        if ("支出".equals(superior_flow_type)) {
                            zhichuList.add(typeList.get(i).getFlow_type_name());
                            zhichuIdList.add(typeList.get(i).getList_id());
                        } else if ("收入".equals(superior_flow_type)){
                            shouruList.add(typeList.get(i).getFlow_type_name());
                            shouruIdList.add(typeList.get(i).getList_id());
                        } else {
                            zhuanzhangList.add(typeList.get(i).getFlow_type_name());
                            zhuanzhangIdList.add(typeList.get(i).getList_id());
                        }
                    }
                    // The arrays are replaced even when empty, which the category click treats
                    // like no list.
                    zhichu = zhichuList.toArray(new String[zhichuList.size()]);
                    zhichuId = zhichuIdList.toArray(new String[zhichuIdList.size()]);
                    shouru = shouruList.toArray(new String[shouruList.size()]);
                    shouruId = shouruIdList.toArray(new String[shouruIdList.size()]);
                    zhuanzhang = zhuanzhangList.toArray(new String[zhuanzhangList.size()]);
                    zhuanzhangId = zhuanzhangIdList.toArray(new String[zhuanzhangIdList.size()]);
                }
            } else {
                // Shown when the request failed or its response could not be read.
                LibToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Sends a new record. The form values are taken on the UI thread in the constructor, while
     * kind, category, date, pictures and voice are read from the activity's fields during the
     * background work.
     */
    class AddAccountTask extends AsyncTask<Void, Void, ServiceCallback> {

        /**
         * Values captured when the done button was pressed.
         */
        private String mJine;
        private String mZhanghu;
        private String mZhanghu2;
        private String mAddr;
        private String mbiaoqianId;
        private String mRemark;

        /**
         * The label ids arrive already joined, for example "5,8".
         */
        public AddAccountTask(String mJine, String mZhanghu, String mZhanghu2, String mAddr, String mbiaoqianId, String mRemark) {
            this.mJine = mJine;
            this.mZhanghu = mZhanghu;
            this.mZhanghu2 = mZhanghu2;
            this.mAddr = mAddr;
            this.mbiaoqianId = mbiaoqianId;
            this.mRemark = mRemark;

        }

        /**
         * Uploads each picture, then the voice clip, then the record; any failed upload or
         * exception returns null.
         */
        @Override
        protected ServiceCallback doInBackground(Void... params) {

            StringServiceCallback callback = null;
            File image;
            boolean uploadFlag = true;

            try {
                // Uploads the shared picture list as it is now, including pictures added from any
                // source.
                imagePath = Bimp.drr;
                // With no pictures, the upload loop is skipped and uploadFlag stays true.
                if (imagePath == null || imagePath.size() == 0) {

                } else {
                    // 读取单个图片、压缩、上传。
                    for (int i = 0; i < imagePath.size(); i++) {
                        // After the first failed upload, the remaining pictures are skipped.
                        if (uploadFlag) {
                            // 读取图片
                            String path = Bimp.drr.get(i);
                            image = new File(path);
                            // Each picture is compressed with limit 400 and rotated by Bimp, then
                            // written over its own file.
                            Bitmap tempImage = Bimp.compressBitmap(path, 400f);
                            tempImage = Bimp.rotateBitmap(tempImage, image.getAbsolutePath());
                            // 写入文件
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(image));
                            // The recompressed bitmap replaces the original file at JPEG quality
                            // 100 before the upload.
                            tempImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();

                            // yyyyMMdd becomes yyyy-MM-dd for the upload call.
                            String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                            // The upload's result decides whether the loop and the record go on.
                            uploadFlag = ServiceManager.uploadPicture(userId, tempdate, image);
                        }
                    }
                }
                // A failed picture upload stops everything before the voice and the record are
                // sent.
                if (uploadFlag == false) {
                    return null;
                }
                // With no clip, voicename is sent empty and the voice upload is skipped.
                String voicename = "";
                // currentVoiceFile is set only when a clip is shown and cleared when it is
                // deleted.
                if (currentVoiceFile != null) {
                    voicename = currentVoiceFile.getName();
                    String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                    uploadFlag = ServiceManager.uploadVoice(userId, tempdate, currentVoiceFile);
                }

                if (uploadFlag == false) {
                    return null;
                }

                // Picture names are sent as a bracketed, quoted, comma-separated list: "a.jpg" and
                // "b.jpg" give ["a.jpg","b.jpg"]; with no names an empty string is sent.
                String phoneindexs = "";
                // Commas are placed between names only, so one name gives ["a.jpg"].
                if (!imageName.isEmpty()) {
                    phoneindexs = "[";
                    for (int i = 0; i < imageName.size(); i++) {
                        phoneindexs = phoneindexs + "\"" + imageName.get(i) + "\"";
                        if(i<imageName.size()-1){
                            phoneindexs = phoneindexs +",";
                        }
                    }
                    phoneindexs = phoneindexs + "]";
                }

                // recordTime is sent as whole seconds, truncated by the int cast.
                callback = ServiceManager.AddAccountCharge(userId, mJine, date, mZhanghu, mZhanghu2, mbiaoqianId, mRemark, mAddr, current_kind, flow_type_2, phoneindexs,
                        voicename, String.valueOf((int) (recordTime)));
            } catch (Exception e) {
                // Any exception leaves callback null, which onPostExecute reports as a network
                // failure.
                Logger.e(TAG, e.getMessage(), e);
            }

            // null also stands for a failed upload.
            return callback;
        }

        /**
         * A blocking progress dialog stays up for the whole upload.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        /**
         * On success the draft this form came from is dropped, then the screen closes with
         * RESULT_OK.
         */
        @Override
        protected void onPostExecute(ServiceCallback result) {
            hideProgressDialog();

            // A non-null callback that reports no success is shown as a network failure too.
            if (result != null && result.isSuccess()) {
                LibToast.show("记账成功");
                // A draft that has been sent leaves the draft list.
                if (mDraftPosition != -1) {
                    DraftsDataCenter.removeDraft(AccountChargeActivity.this, mDraftPosition);
                }
                // RESULT_OK tells the starter a record was saved.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                LibToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Same upload flow as AddAccountTask, but the record is updated under mListId.
     */
    class EditAccountTask extends AsyncTask<Void, Void, ServiceCallback> {

        private String mJine;
        private String mZhanghu;
        private String mZhanghu2;
        private String mAddr;
        private String mbiaoqianId;
        private String mRemark;
        /**
         * List id of the flow being edited, taken from mAccountFlow.
         */
        private String mListId;

        /**
         * The arguments are captured on the UI thread when the done button is pressed.
         */
        public EditAccountTask(String mJine, String mZhanghu, String mZhanghu2, String mAddr, String mbiaoqianId, String mRemark, String mListId) {

            this.mJine = mJine;
            this.mZhanghu = mZhanghu;
            this.mZhanghu2 = mZhanghu2;
            this.mAddr = mAddr;
            this.mbiaoqianId = mbiaoqianId;
            this.mRemark = mRemark;
            this.mListId = mListId;
        }

        /**
         * Uploads pictures and voice, then the edit call; any failure returns null.
         */
        @Override
        protected ServiceCallback doInBackground(Void... params) {

            ServiceCallback callback = null;
            File image;
            boolean uploadFlag = true;

            try {
                // Pictures already held by the flow are recompressed and uploaded again along with
                // new ones.
                imagePath = Bimp.drr;
                if (imagePath == null || imagePath.size() == 0) {

                } else {
                    // 读取单个图片、压缩、上传。
                    for (int i = 0; i < imagePath.size(); i++) {
                        if (uploadFlag) {
                            // 读取图片
                            String path = Bimp.drr.get(i);
                            image = new File(path);
                            Bitmap tempImage = Bimp.compressBitmap(path, 400f);
                            tempImage = Bimp.rotateBitmap(tempImage, image.getAbsolutePath());
                            // 写入文件
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(image));
                            tempImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();

                            String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                            uploadFlag = ServiceManager.uploadPicture(userId, tempdate, image);
                        }
                    }
                }
                // A failed picture upload stops the edit before the voice upload.
                if (uploadFlag == false) {
                    return null;
                }
                String voicename = "";
                if (currentVoiceFile != null) {
                    voicename = currentVoiceFile.getName();
                    String tempdate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                    uploadFlag = ServiceManager.uploadVoice(userId, tempdate, currentVoiceFile);
                }

                if (uploadFlag == false) {
                    return null;
                }

                // Built the same way as in AddAccountTask: ["a.jpg","b.jpg"] or an empty string.
                String phoneindexs = "";
                if (!imageName.isEmpty()) {
                    phoneindexs = "[";
                    for (int i = 0; i < imageName.size(); i++) {
                        phoneindexs = phoneindexs + "\"" + imageName.get(i) + "\"";
                        if(i<imageName.size()-1){
                            phoneindexs = phoneindexs +",";
                        }
                    }
                    phoneindexs = phoneindexs + "]";
                }

                // Sends whole seconds of recordTime, with the list id placed before the picture
                // names.
                callback = ServiceManager.editAccountCharge(userId, mJine, date, mZhanghu, mZhanghu2, mbiaoqianId, mRemark, mAddr, current_kind, flow_type_2,
                        mListId, phoneindexs, voicename, String.valueOf((int) (recordTime)));
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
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

            // On success the screen closes with RESULT_OK; no draft is touched here.
            if (result != null && result.isSuccess()) {
                LibToast.show("编辑成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                LibToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Loads the user's labels into label, labelId and setLabel, all of the same length.
     */
    class GetLabelTask extends AsyncTask<Void, Void, AccountLabelList> {

        @Override
        protected AccountLabelList doInBackground(Void... params) {
            AccountLabelList list = null;
            try {
                list = ServiceManager.GetAccountLabelList(userId);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * A null result shows the failure toast; a result without a list keeps the old arrays.
         */
        @Override
        protected void onPostExecute(AccountLabelList result) {
            hideProgress();
            if (result != null) {
                List<AccountLabelList.AccountLabel> labelList = result.getLabelList();
                // The three arrays are created together at one length, which the label dialog
                // relies on.
                if (labelList != null) {
                    label = new String[labelList.size()];
                    labelId = new String[labelList.size()];
                    // Every box starts unchecked; the label click refills it from chooseLabelId.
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
     * Loads the user's accounts for both account pickers.
     */
    class GetAccountListTask extends AsyncTask<Void, Void, AccountList> {

        @Override
        protected AccountList doInBackground(Void... params) {
            AccountList list = null;

            try {
                list = ServiceManager.GetAccountList(userId);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return list;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        /**
         * A null result shows the failure toast and leaves mDialogAdapter as it was.
         */
        @Override
        protected void onPostExecute(AccountList result) {
            hideProgress();
            if (result != null) {
                List<AccountList.Account> accountList = result.getAccountList();
                // A result without an account list leaves the adapter null, so the pickers stay
                // empty.
                if (accountList != null) {
                    // A new adapter is made per success; dialogs opened after this point use it.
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
     * Plays the recording and animates the node image. Each play releases the previous MediaPlayer
     * and creates a new one, which is released when playback completes.
     */
    public class MoviePlayer {
        /**
         * Current MediaPlayer, or null when none is held.
         */
        private MediaPlayer mPlayer;

        /**
         * Plays fileName with the node animation running; playback ends through the completion
         * listener.
         */
        public void play(String fileName) {
            // Any earlier playback is released first, so only one player exists at a time.
            release();
            mPlayer = new MediaPlayer();
            // Set before the source, so the end of playback always releases the player and resets
            // the image.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion leaves mPlayer null until the next play.
                    release();
                    if (rightAnimationDrawable != null && rightAnimationDrawable.isRunning()) {
                        rightAnimationDrawable.stop();
                    }
                    // The node shows its still frame again after playback.
                    voicePlayImg.setImageResource(R.drawable.chatto_voice_playing_f3);
                }
            });

            // prepare() loads the file synchronously on the UI thread; its errors are only
            // printed.
            try {
                mPlayer.setDataSource(fileName);
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The node image is set to an animation resource and started while the clip plays.
            voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
            rightAnimationDrawable = (AnimationDrawable) voicePlayImg.getDrawable();
            if (rightAnimationDrawable != null) {
                rightAnimationDrawable.start();
            }
            // start() is called after the animation begins.
            mPlayer.start();
        }

        /**
         * pause and reStart do nothing when no player is held.
         */
        public void pause() {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }

        /**
         * Resumes the held player.
         */
        public void reStart() {
            if (mPlayer != null) {
                mPlayer.start();
            }
        }

        /**
         * Safe to call repeatedly; the second call finds null and does nothing.
         */
        public void release() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * Path of the shown clip; saved in drafts and cleared when the clip is deleted.
     */
    private String currentVoicePath;
    /**
     * Recordings shorter than this many seconds are rejected with the short-time dialog.
     */
    private static int MIN_TIME = 1;// 秒
    /**
     * Static, so one value is shared by every instance of this activity and survives it. onCreate
     * overwrites it from the voice_time extra; when absent, from the draft, or 0.
     */
    private static float recordTime = 0.0f;
    /**
     * Hidden while a clip is shown and shown again when it is deleted.
     */
    private ImageButton mRecordBtn;// 录音键
    /**
     * Loop flag for the recording thread: true while recording, set false on release or timeout.
     */
    private boolean isRecording = false;
    /**
     * voiceDialog is reused for both the recording dialog and the too-short dialog.
     */
    private Dialog voiceDialog, voiceCountDownDialog;
    /**
     * Node animation currently playing, stopped when playback ends.
     */
    private AnimationDrawable rightAnimationDrawable;
    private TextView voiceText, voiceTime;
    private ImageView voiceImage, voicePlayImg;
    /**
     * Set by sliding up during recording or by a touch before the recorder was reset; the stop
     * code then drops the clip and clears the flag.
     */
    private boolean isCancelRecord = false;
    /**
     * Set by the recording thread at 60 seconds so the later finger release skips its stop code.
     */
    private boolean isTimeOut = false;
    private MoviePlayer mPlayer;
    private LinearLayout voiceLayout, takeLayout;
    private ImageButton deleteVoiceBtn;

    /**
     * The clip sent by the upload tasks; null means there is no voice.
     */
    private File currentVoiceFile;

    /**
     * Y position of the finger at ACTION_DOWN, used to detect the slide-up cancel.
     */
    private float touchY;
    /**
     * False while a stop is in progress; a new touch during that time only marks the recording as
     * cancelled.
     */
    private boolean isPrepared = true;
    /**
     * Checked at ACTION_DOWN together with isCancelRecord and reset to false after a release.
     */
    private boolean isTouch = false;

    /**
     * Opens the full-screen recording dialog and keeps references to its image and text for the
     * level and cancel updates.
     */
    void showVoiceDialog() {
        voiceDialog = new Dialog(this, R.style.VoiceDialogStyle);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag is set on the dialog's own window.
        voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        voiceDialog.setContentView(R.layout.voice_dialog);
        voiceDialog.setCanceledOnTouchOutside(false);

        // These references are what setDialogImage and the slide-cancel change.
        voiceImage = ((ImageView) voiceDialog.findViewById(R.id.dialog_img));
        voiceText = ((TextView) voiceDialog.findViewById(R.id.dialog_text));
        voiceDialog.show();
    }

    /**
     * Shows the too-short dialog in voiceDialog, replacing the reference to the recording dialog.
     */
    void showVoiceShortTimeDialog() {
        // ToastDialog is the project's dialog class, created with the same style.
        voiceDialog = new ToastDialog(this, R.style.VoiceDialogStyle);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceDialog.setCanceledOnTouchOutside(false);
        voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        voiceDialog.setContentView(R.layout.voice_short_time_dialog);
        voiceDialog.show();
    }

    /**
     * Shows a count-down dialog in its own field, separate from voiceDialog.
     */
    void showVoiceCountDownDialog() {
        voiceCountDownDialog = new ToastDialog(this, R.style.VoiceDialogStyle);
        voiceCountDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceCountDownDialog.setCanceledOnTouchOutside(false);
        voiceCountDownDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        voiceCountDownDialog.setContentView(R.layout.voice_count_down_dialog);
        voiceCountDownDialog.show();
    }

    /**
     * Thread of the current recording; a new one is made for each take.
     */
    private Thread recordThread;

    /**
     * Counts recording time on a worker thread and posts level and timeout messages to handlers on
     * the UI thread.
     */
    private Runnable ImgThread = new Runnable() {
        // Both handlers are made with the no-argument Handler constructor when this field is set
        // up during the activity's construction, so they run their messages on that thread's
        // looper.
        @SuppressLint("HandlerLeak")
        Handler countDownHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Message 1 warns that recording is near its limit, unless the take is being
                    // cancelled.
                    case 1:
                        if (!isCancelRecord) {
                            LibToast.show(R.string.chat_sound_dialog_count_down);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        // Message 1 updates the level image; message 2 finishes a take that hit 60 seconds.
        @SuppressLint("HandlerLeak")
        Handler imgHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // The level image is not updated once a cancel has been marked.
                    case 1:
                        if (!isCancelRecord) {
                            setDialogImage();
                        }
                        break;

                    // Ends a timed-out take the same way a finger release would, because ACTION_UP
                    // skips its stop code once isTimeOut is set.
                    case 2:
                        if (isTimeOut) {
                            LibToast.show("录音达到上限60秒！");
                            try {
                                // Stopping the loop flag first makes sure the thread does not post
                                // again.
                                isRecording = false;
                                if (voiceDialog.isShowing()) {
                                    voiceDialog.dismiss();
                                }

                                // isPrepared is false only while the recorder is being stopped and
                                // destroyed.
                                isPrepared = false;

                                // stop() returns the recorded file's path, which is kept if the
                                // take counts.
                                String voicePath = AudioRecorderManager.getInstance(AccountChargeActivity.this).stop();
                                AudioRecorderManager.destroy();
                                isPrepared = true;
                                // Resetting the level keeps the next dialog from starting at an
                                // old image.
                                voiceValue = 0.0;

                                // Unlike ACTION_UP, this path checks the length before the cancel
                                // flag.
                                if (recordTime < MIN_TIME) {
                                    showVoiceShortTimeDialog();
                                } else if (isCancelRecord) {

                                    isCancelRecord = false;
                                    LibToast.show(R.string.chat_sound_record_cancel);
                                } else {
                                    // The clip is shown only if its file exists.
                                    File voiceFile = new File(voicePath);

                                    if (voiceFile.exists()) {
                                        currentVoicePath = voicePath;
                                        mRecordBtn.setVisibility(View.GONE);
                                        voiceLayout.setVisibility(View.VISIBLE);

                                        currentVoiceFile = voiceFile;
                                        voiceTime.setText((int) (recordTime) + "\"");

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

        @Override
        public void run() {
            // Every take restarts the count from zero. recordTime is read later by the stop code,
            // the draft and both upload tasks.
            recordTime = 0.0f;
            // 每200毫秒累计录音时长并刷新音量，满60秒后结束
            while (isRecording) {
                try {
                    Thread.sleep(200);
                    // recordTime is a float that grows by 0.2 per 200 ms sleep, so five ticks give
                    // about 1.0 s. Float rounding makes comparisons near exact values approximate.
                    recordTime += 0.2;
                    // The recorder's current amplitude is read on this thread and shown by
                    // setDialogImage on the UI thread.
                    voiceValue = AudioRecorderManager.getInstance(AccountChargeActivity.this).getAmplitude();
                    // One level update is posted every tick.
                    imgHandle.sendEmptyMessage(1);

                    // The count-down message is sent by a tick whose total falls strictly between
                    // 50 and 50.2; which tick that is depends on float rounding.
                    if (recordTime > 50 && recordTime < 50.2) {
                        countDownHandle.sendEmptyMessage(1);
                    }

                    // At 60 seconds isTimeOut is set before the message is posted, so the handler
                    // and a later release both see it, and the loop ends.
                    if (recordTime >= 60) {
                        isTimeOut = true;
                        imgHandle.sendEmptyMessage(2);
                        break;
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString(), e);
                }
            }
        }
    };

    /**
     * Starts a new counting thread for the take just started.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    /**
     * Latest amplitude, written by the recording thread and read on the UI thread.
     */
    private double voiceValue = 0.0;

    /**
     * Maps the amplitude to one of four level images. Below 200 gives image 01, 200 to 6800 gives
     * 02, 6800 to 13400 gives 03, and above 20000 gives 04.
     */
    void setDialogImage() {
        // 7000 gives image 03; values exactly 200 or 6800, or from 13400 to 20000, match no branch
        // and leave the current image.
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
     * Returns false so the touch is not consumed and the button still handles it normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.voiceButton:
                voiceTouch(event);
                break;
        }
        // Every touch passes on, including those on the record button.
        return false;
    }

    /**
     * Down starts a take, up stops it and keeps or drops the clip, and an upward slide of more
     * than 400 px marks it for cancelling.
     */
    private void voiceTouch(MotionEvent event) {
        switch (event.getAction()) {
            // The pressed icon is shown on every down, even when no take starts.
            case MotionEvent.ACTION_DOWN:
                mRecordBtn.setImageResource(R.drawable.icon_record_account_active);
                // Nothing starts while a cancel is still marked.
                if (isTouch || isCancelRecord) {

                } else {
                    // A press during a stop only marks a cancel, which the running stop then
                    // reports.
                    if (isPrepared == false) {
                        isCancelRecord = true;
                        break;
                    }
                    isTimeOut = false;
                    touchY = event.getY();
                    try {
                        // Any recording still running is stopped before the recorder is destroyed
                        // and made again.
                        if (isRecording == true) {
                            AudioRecorderManager.getInstance(AccountChargeActivity.this).stop();
                        }
                        // destroy() runs before getInstance(), so each take starts with a new
                        // recorder.
                        AudioRecorderManager.destroy();
                        isRecording = true;
                        showVoiceDialog();
                        // The dialog is shown before the recorder starts, so the thread's first
                        // level update has a dialog to draw in.
                        AudioRecorderManager.getInstance(AccountChargeActivity.this).start();
                        // The thread starts after isRecording is true, otherwise its loop would
                        // end at once.
                        mythread();

                    } catch (Exception e) {
                        // On a start failure the flags go back to idle so the next press can try
                        // again.
                        isRecording = false;
                        isPrepared = true;
                        AudioRecorderManager.destroy();
                        e.printStackTrace();
                    }
                }
                break;

            // Stops the take, then keeps the clip, rejects it as too short, or reports the cancel.
            case MotionEvent.ACTION_UP:
                mRecordBtn.setImageResource(R.drawable.icon_record_account);
                // After a timeout the handler has already stopped the recorder, and during a stop
                // there is nothing left to end.
                if (isTimeOut || isPrepared == false) {

                } else {
                    try {

                        // Clearing the flag ends the counting loop within one 200 ms tick.
                        isRecording = false;
                        if (voiceDialog.isShowing()) {
                            voiceDialog.dismiss();
                        }

                        // Blocks new presses until the recorder has been stopped and destroyed.
                        isPrepared = false;

                        // stop() returns the path of the file just recorded.
                        String voicePath = AudioRecorderManager.getInstance(AccountChargeActivity.this).stop();
                        AudioRecorderManager.destroy();
                        voiceValue = 0.0;

                        // A take under one second, such as 0.8 s, shows the short dialog and is
                        // not kept, unless it was cancelled, which takes precedence here.
                        if (recordTime < MIN_TIME && !isCancelRecord) {
                            showVoiceShortTimeDialog();
                        } else if (isCancelRecord) {
                            isCancelRecord = false;
                            LibToast.show(R.string.chat_sound_record_cancel);
                        } else {
                            // A kept clip replaces any earlier clip and hides the record button.
                            File voiceFile = new File(voicePath);
                            if (voiceFile.exists()) {
                                currentVoicePath = voicePath;
                                currentVoiceFile = voiceFile;
                                mRecordBtn.setVisibility(View.GONE);
                                voiceLayout.setVisibility(View.VISIBLE);
                                voiceTime.setText((int) (recordTime) + "\"");
                            }
                        }
                    } catch (Exception e) {
                        // On failure every flag is reset and the recorder destroyed, so the next
                        // press starts cleanly.
                        Logger.e(TAG, e.toString(), e);
                        isRecording = false;
                        isPrepared = true;
                        isCancelRecord = false;
                        AudioRecorderManager.destroy();
                        isTouch = false;
                    }
                    // The screen is ready for a new take after either branch.
                    isPrepared = true;
                    isTouch = false;
                }
                break;

            // Slide-up cancel: once marked it stays marked for this take, even if the finger moves
            // back down.
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so a finger more than 400 px above the press point gives a
                // difference above 400.
                if (touchY - event.getY() > 400) {
                    isCancelRecord = true;
                    voiceImage.setImageResource(R.drawable.icon_voice_delete);
                    voiceText.setText(getString(R.string.chat_sound_touch_up_delete));
                    voiceText.setTextColor(Color.rgb(255, 127, 102));
                }

                break;
        }
    }

}

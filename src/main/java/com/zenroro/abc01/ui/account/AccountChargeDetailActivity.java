/*
 * Shows one account-flow record passed in the intent under "account_detail" and then fetches its
 * attachments to add image thumbnails and a voice clip row. onCreate runs initViews before
 * initData so every view field is assigned before it is filled. The attachment task is started
 * only when a record was passed. The fetched image paths, voice URL and voice length are written
 * back onto the shared mAccountFlow, so an edit screen opened after the fetch receives them with
 * the record. A RESULT_OK from that edit screen is passed on to this screen's caller and closes
 * this screen. The inner MoviePlayer plays the voice clip and is released in onDestroy.
 */
package com.zenroro.abc01.ui.account;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.AccountAttachList;
import com.zenroro.abc01.bean.AccountFlowList;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.image.Bimp;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.utils.Utils;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccountChargeDetailActivity extends BackActivity {

    private final String TAG = getClass().getSimpleName();

    private ImageView mCatLayoutImg, mZhanghuLayout2Img;
    private TextView mBiaoqianText, mEtAddr, mEtRemark, mEtJine, mCatText, mZhanghuText, mTimeText;
    private LinearLayout mCatLayout, mZhanghuLayout, mZhanghuLayout2, mTimeLayout, mBiaoqianLayout;
    private LinearLayout takeLayout;
    private LinearLayout voiceLayout;
    private LinearLayout mLlPictures;
    private TextView voiceTime;
    private ImageView voicePlayImg;
    private static final int REQUEST_EDIT = 1;
    /**
     * Groups thousands and prints up to two decimals with trailing zeros dropped, e.g. 1234.5
     * gives "1,234.5" and 1000 gives "1,000".
     */
    private DecimalFormat amountFormat = new DecimalFormat("#,###.##");
    /**
     * Used as the view id of the next thumbnail; addPicture adds one per view it creates, and
     * onPostExecute then sets it to the full path count.
     */
    private int imageNumber = 0;
    private List<String> imagePath;
    private String currentVoicePath;
    private String currentVoiceLength;
    private TextView mZhanghuText2;
    /**
     * Stays null unless flow_date has at least eight characters; see initData.
     */
    private String dateStr = null;
    private AccountFlowList.AccountFlow mAccountFlow;
    private String flow_type_2Str;
    private String userId = "";
    /**
     * Created in initViews and released in onDestroy; shared by the voice-row click handler.
     */
    private MoviePlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_charge_detail_activity);
        setTitle(R.string.title_account_detail);
        userId = UserCenter.getUserId(this);
        // May be null when the extra is missing; then only the views are set up, and the edit
        // button passes null on.
        mAccountFlow = (AccountFlowList.AccountFlow) this.getIntent().getSerializableExtra("account_detail");
        initViews();
        if (mAccountFlow != null) {
            initData();
            new GetAccountAttachListTask(mAccountFlow.getFlow_date(), mAccountFlow.getList_id()).execute();
        }
    }

    /**
     * Fills the read-only fields from mAccountFlow. The category row is shown for every kind, and
     * the opposite-account row only when flow_type_1 is "3".
     */
    private void initData() {
        String currentKind = mAccountFlow.getFlow_type_1();
        if ("1".equals(currentKind)) {
            mCatLayout.setVisibility(View.VISIBLE);
            mCatLayoutImg.setVisibility(View.VISIBLE);
            mZhanghuLayout2.setVisibility(View.GONE);
            mZhanghuLayout2Img.setVisibility(View.GONE);
        } else if ("3".equals(currentKind)) {
            mCatLayout.setVisibility(View.VISIBLE);
            mCatLayoutImg.setVisibility(View.VISIBLE);
            mZhanghuLayout2.setVisibility(View.VISIBLE);
            mZhanghuLayout2Img.setVisibility(View.VISIBLE);
        } else {
            mCatLayout.setVisibility(View.VISIBLE);
            mCatLayoutImg.setVisibility(View.VISIBLE);
            mZhanghuLayout2.setVisibility(View.GONE);
            mZhanghuLayout2Img.setVisibility(View.GONE);
        }
        mEtJine.setText("¥ " + amountFormat.format(mAccountFlow.getAmount()));
        // flow_type_1 must parse as an integer here or parseInt throws; 1 colours the amount
        // orange, 2 green, and any other value keeps the layout colour.
        if (Integer.parseInt(mAccountFlow.getFlow_type_1()) == 1) {
            mEtJine.setTextColor(getResources().getColor(R.color.text_orange));
        } else if (Integer.parseInt(mAccountFlow.getFlow_type_1()) == 2) {
            mEtJine.setTextColor(getResources().getColor(R.color.green));
        }
        mEtAddr.setText(mAccountFlow.getSite());
        mEtRemark.setText(mAccountFlow.getRemarks());
        mZhanghuText.setText(mAccountFlow.getAccount_name());
        mZhanghuText2.setText(mAccountFlow.getOpposite_account_name());
        mBiaoqianText.setText(mAccountFlow.getLabel_id_name());
        String flowTypeString = mAccountFlow.getFlow_type_2_name();
        // An empty category name leaves the layout's default text in place.
        if (StringKit.isNotEmpty(flowTypeString)) {
            mCatText.setText(flowTypeString);
        }
        String date = mAccountFlow.getFlow_date();
        if (StringKit.isNotEmpty(date)) {
            if(date.length() >= 8){
                // Splits the first eight characters as 4+2+2, e.g. "12345678" gives "1234年56月78日";
                // any characters after the eighth are ignored.
                dateStr = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
            }
        }
        if (StringKit.isNotEmpty(dateStr)) {
            mTimeText.setText(dateStr);
        }
    }

    /**
     * Assigns every view field and wires the "编辑" title button, which opens
     * AccountChargeEditActivity for a result with the current mAccountFlow.
     */
    private void initViews() {
        mBtnRightText.setVisibility(View.VISIBLE);
        mBtnRightText.setText("编辑");
        mBtnRightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountChargeDetailActivity.this,
                        AccountChargeEditActivity.class);
                intent.putExtra("account_detail", mAccountFlow);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });

        mEtJine = (TextView) findViewById(R.id.account_charge_jine_tx);
        mCatLayout = (LinearLayout) findViewById(R.id.account_charge_cat_layout);
        mCatText = (TextView) findViewById(R.id.account_charge_cat_text);
        mZhanghuLayout = (LinearLayout) findViewById(R.id.account_charge_zhanghu_layout);
        mZhanghuText = (TextView) findViewById(R.id.account_charge_zhanghu_text);
        mTimeLayout = (LinearLayout) findViewById(R.id.account_charge_time_layout);
        mTimeText = (TextView) findViewById(R.id.account_charge_time_text);
        mEtAddr = (TextView) findViewById(R.id.account_charge_addr_tx);
        mBiaoqianLayout = (LinearLayout) findViewById(R.id.account_charge_biaoqian_layout);
        mBiaoqianText = (TextView) findViewById(R.id.account_charge_biaoqian_text);
        mEtRemark = (TextView) findViewById(R.id.account_charge_remark_tx);
        mCatLayoutImg = (ImageView) findViewById(R.id.account_charge_cat_layout_img);
        mZhanghuLayout2 = (LinearLayout) findViewById(R.id.account_charge_zhanghu_layout2);
        mZhanghuText2 = (TextView) findViewById(R.id.account_charge_zhanghu_text2);
        mZhanghuLayout2Img = (ImageView) findViewById(R.id.account_charge_zhanghu_layout2_img);
        // Hidden by default; initData shows the row again only for kind "3".
        mZhanghuLayout2.setVisibility(View.GONE);
        mZhanghuLayout2Img.setVisibility(View.GONE);
        mLlPictures = (LinearLayout) findViewById(R.id.publish_pictures);
        voiceLayout = (LinearLayout) findViewById(R.id.voice_main_layout);
        takeLayout = (LinearLayout) findViewById(R.id.layout_content_r);
        voiceTime = (TextView) findViewById(R.id.senderVoiceTime);
        voicePlayImg = (ImageView) findViewById(R.id.senderVoiceNode);
        mPlayer = new MoviePlayer();
        // Only this layout gets the shared listener, so the switch below handles just
        // layout_content_r.
        takeLayout.setOnClickListener(onClick);
    }

    OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_content_r:
                    // With no voice attachment the tap does nothing; any exception from starting
                    // playback is logged and dropped.
                    if (StringKit.isNotEmpty(currentVoicePath)) {
                        try {
                            mPlayer.playUrl(currentVoicePath);
                        } catch (Exception e) {
                            Logger.e(TAG, "", e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the attachments of one flow by user id, flow date and list id, then sorts them into
     * one voice clip and a list of image paths.
     */
    class GetAccountAttachListTask extends AsyncTask<Void, Void, AccountAttachList> {
        private String flow_date, list_id;

        public GetAccountAttachListTask(String flow_date, String list_id) {
            this.flow_date = flow_date;
            this.list_id = list_id;
        }

        @Override
        protected AccountAttachList doInBackground(Void... params) {
            // Any exception leaves this null, which onPostExecute treats as a network failure and
            // answers with a toast.
            AccountAttachList list = null;
            try {
                list = ServiceManager.GetAccountAttachList(userId, flow_date, list_id);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            return list;
        }

        /**
         * The dialog opened here is closed first thing in onPostExecute, on both the success and
         * the failure path.
         */
        protected void onPreExecute() {
            showProgressDialog();
        }

        protected void onPostExecute(AccountAttachList result) {
            hideProgressDialog();
            if (result != null) {
                List<AccountAttachList.AccountAttach> accountAttachList = result.getAttachList();
                // A missing or empty attachment list changes nothing and shows no toast.
                if (accountAttachList != null && accountAttachList.size() != 0) {
                    imagePath = new ArrayList<String>();
                    for (int i = 0; i < accountAttachList.size(); i++) {
                        // Attachments of type "音频" are taken as the voice clip, and if there are
                        // several the last one wins; every other attachment is treated as an image
                        // path.
                        if ("音频".equals(accountAttachList.get(i).getFiletype())) {
                            currentVoicePath = accountAttachList.get(i).getFilename();
                            currentVoiceLength = accountAttachList.get(i).getFilelength();
                        } else {
                            imagePath.add(accountAttachList.get(i).getFilename());
                        }
                    }
                    // Written back so the record handed to the edit screen carries the
                    // attachments.
                    mAccountFlow.setImagePath(imagePath);
                    mAccountFlow.setVoiceUrl(currentVoicePath);
                    mAccountFlow.setVoiceLength(currentVoiceLength);
                    // The voice row is shown only when a voice path was found.
                    if (StringKit.isNotEmpty(currentVoicePath)) {
                        voiceLayout.setVisibility(View.VISIBLE);
                    } else {
                        voiceLayout.setVisibility(View.GONE);
                    }
                    if (StringKit.isNotEmpty(currentVoiceLength)) {
                        // The length is shown with a trailing double quote, e.g. "12" shows as
                        // 12".
                        voiceTime.setText(currentVoiceLength + "\"");
                    }
                    if (imagePath != null && imagePath.size() != 0) {
                        for (int i = 0; i < imagePath.size(); i++) {
                            // Bimp.max is raised once for every path, including empty ones that
                            // addPicture skips.
                            Bimp.max += 1;
                            addPicture(i);
                        }
                        // Overwrites the per-view count from addPicture with the total number of
                        // paths.
                        imageNumber = imagePath.size();
                    }
                }
            } else {
                LibToast.show(R.string.msg_network_fail);
            }
        }
    }

    /**
     * Builds a square thumbnail for imagePath[numId], loads it with ImageLoader, tags it with its
     * path and appends it to mLlPictures. Tapping it opens ShowSinglePictureActivity with the path
     * under "extra_path". An empty path adds no view.
     */
    private void addPicture(int numId) {
        // Converts 50 dp to pixels so the thumbnail has the same physical size on any screen
        // density.
        int width = Utils.dip2px(this, 50.0F);
        ImageView picView;
        try {
            String path = imagePath.get(numId);
            if (!path.equals("")) {
                picView = new ImageView(this);
                // Ids follow imageNumber, so thumbnails get 0, 1, 2 and so on in the order they
                // are added.
                picView.setId(imageNumber);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
                // Margins and padding are raw pixels, unlike the dp-based width.
                param.setMargins(10, 10, 10, 10);
                picView.setBackgroundColor(getResources().getColor(R.color.menu_bg));
                picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picView.setLayoutParams(param);
                picView.setPadding(2, 2, 2, 2);
                ImageLoader.getInstance().displayImage(path, picView);
                picView.setTag(imagePath.get(numId));
                picView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountChargeDetailActivity.this,
                                ShowSinglePictureActivity.class);
                        intent.putExtra("extra_path", picView.getTag().toString());
                        startActivity(intent);
                    }
                });
                mLlPictures.addView(picView);
                imageNumber += 1;
            }
            // The "img_path" preference is cleared after every call. On any exception, such as an
            // index outside imagePath, "img_number" is also reset to 0 and the error is only
            // logged.
            PreferenceKit.putString(this, "img_path", null);
        } catch (Exception e) {
            PreferenceKit.putString(this, "img_path", null);
            PreferenceKit.putInt(this, "img_number", 0);
            Logger.e(TAG, "", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // edit Activity回调
            case REQUEST_EDIT:
                // Any other result code, including a cancelled edit, leaves this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPlayer is never null here because initViews always creates it.
        mPlayer.release();
    }

    /**
     * Shared by both play methods and their completion listeners, so whichever playback ends stops
     * the current animation.
     */
    AnimationDrawable rightAnimationDrawable;

    /**
     * Holds at most one MediaPlayer in mPlayer; each play call releases it and makes a new one.
     * play() blocks in prepare() until the file is ready, and prepare failures are only printed
     * before start() is still called. playUrl() prepares the address off the main thread and
     * starts once it is ready.
     */
    public class MoviePlayer {
        private MediaPlayer mPlayer;

        public void play(String fileName) {
            // Releasing first keeps at most one MediaPlayer alive when a clip is replayed.
            release();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // On completion the player is freed, the animation stops and the icon returns
                    // to the still voice frame.
                    release();
                    if (rightAnimationDrawable != null
                            && rightAnimationDrawable.isRunning()) {
                        rightAnimationDrawable.stop();
                    }
                    voicePlayImg
                            .setImageResource(R.drawable.chatto_voice_playing_f3);
                }
            });
            try {
                mPlayer.setDataSource(fileName);
                mPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The animation starts after prepare has returned, just before start().
            voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
            rightAnimationDrawable = (AnimationDrawable) voicePlayImg
                    .getDrawable();
            if (rightAnimationDrawable != null) {
                rightAnimationDrawable.start();
            }
            mPlayer.start();
        }

        public void playUrl(String videoUrl) {
            release();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    release();
                    if (rightAnimationDrawable != null
                            && rightAnimationDrawable.isRunning()) {
                        rightAnimationDrawable.stop();
                    }
                    voicePlayImg
                            .setImageResource(R.drawable.chatto_voice_playing_f3);
                }
            });
            // prepareAsync returns at once, so playback starts here when preparing finishes rather
            // than in playUrl.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            try {
                mPlayer.setDataSource(videoUrl);
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The animation starts at once, while the clip is still preparing.
            voicePlayImg.setImageResource(R.anim.sender_voice_node_playing);
            rightAnimationDrawable = (AnimationDrawable) voicePlayImg
                    .getDrawable();
            if (rightAnimationDrawable != null) {
                rightAnimationDrawable.start();
            }
        }

        /**
         * pause and reStart do nothing when no player exists, e.g. after a completed clip has
         * released it.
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
         * Setting the field to null makes a second release, or a later pause, do nothing.
         */
        public void release() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

}

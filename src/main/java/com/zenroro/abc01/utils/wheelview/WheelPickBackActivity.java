/*
 * Wraps every subclass screen in a shared frame with a header bar and two slide-up pickers, one
 * for area and one for a year or number range. All setContentView overloads funnel into the
 * three-argument one, which inflates the frame, binds the header and picker views, loads the slide
 * animations, puts the subclass content into back_content and then sets up the pickers. The year
 * picker rebuilds its wheel on each showYearPicker call, and its confirm button hands the chosen
 * text to manageYear. Back handling reads the picker panels' visibility, so it relies on
 * setContentView having run first.
 */
package com.zenroro.abc01.utils.wheelview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class WheelPickBackActivity extends BackActivity {
    public static final String TAG = WheelPickBackActivity.class.getSimpleName();

    private ProgressBar mProgress;
    protected Button mBtnPink;
    protected Button mBtnRightText;
    protected ImageButton mBtnPost;

    public TextView mTvText;
    private ImageButton mIbBack;

    private WheelView mWheelProvince;// 省
    private WheelView mWheelCity;// 市
    private Button mBtAreaCancel, mBtAreaConfirm;
    private LinearLayout mLlAreaPicker;

    private WheelView mWheelYear;
    private Button mBtYearCancel, mBtYearConfirm;
    private LinearLayout mLlYearPicker;

    /**
     * Static, so every instance shares them; each setContentView call reloads both with its own
     * activity as the context.
     */
    private static Animation animMoveInFromBottom, animMoveOutToBottom;

    private String year;//选择的年
    private String cityId;//选择的城市ID
    private String cityName;//选择的城市名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the root's own layout parameters are dropped and the
        // overload below makes it fill the frame.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The frame layout is inflated anew on every call, and the header and picker fields are
        // rebound to that new frame.
        View mainView = View.inflate(this, R.layout.wheel_pick_back_activity, null);
        //map header view
        mIbBack = (ImageButton) mainView.findViewById(R.id.header_back_ibtn);
        mProgress = (ProgressBar) mainView.findViewById(R.id.header_progress);
        mBtnPink = (Button) mainView.findViewById(R.id.banner_right_big_btn);
        mBtnRightText = (Button) mainView.findViewById(R.id.banner_right_text_btn);
        mTvText = (TextView) mainView.findViewById(R.id.header_title);

        //地址选择
        mWheelProvince = (WheelView) mainView.findViewById(R.id.wheel_province);
        mWheelCity = (WheelView) mainView.findViewById(R.id.wheel_city);
        mBtAreaCancel = (Button) mainView.findViewById(R.id.area_pick_cancel);
        mBtAreaConfirm = (Button) mainView.findViewById(R.id.area_pick_confirm);
        mLlAreaPicker = (LinearLayout) mainView.findViewById(R.id.area_pick);

        //年份选择
        mWheelYear = (WheelView) mainView.findViewById(R.id.wheel_year);
        mBtYearCancel = (Button) mainView.findViewById(R.id.year_pick_cancel);
        mBtYearConfirm = (Button) mainView.findViewById(R.id.year_pick_confirm);
        mLlYearPicker = (LinearLayout) mainView.findViewById(R.id.year_pick);

        //页面显示动画
        animMoveInFromBottom =
                AnimationUtils.loadAnimation(this, R.anim.move_in_from_bottom);
        animMoveOutToBottom =
                AnimationUtils.loadAnimation(this, R.anim.move_out_to_bottom);

        FrameLayout back_content = (FrameLayout) mainView.findViewById(R.id.back_content);
        // A null view falls back to getMergedLayoutResId; it returns 0 here, so nothing is added
        // unless a subclass overrides it.
        if (view != null) {
            // The content always fills back_content; the params argument is applied to the outer
            // frame instead.
            back_content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (getMergedLayoutResId() != 0) {
                LayoutInflater.from(this)
                        .inflate(getMergedLayoutResId(), back_content, true);
            }
        }
        super.setContentView(mainView, params);

        // Runs after the frame is attached, so the picker fields it uses are already bound.
        initAreaPickView();
        // Default range 1 to 30 with 1 chosen, giving index 0 and no unit.
        initYearPickView(1, 30, 1, "");
    }

    /**
     * 地址选择
     */
    private void initAreaPickView() {}

    /**
     * 初始化年份控件
     */
    private void initYearPickView(int min,int max,int choose,String unit) {

        // A new adapter replaces the old one on each call, so the range and unit of the last
        // showYearPicker call win.
        mWheelYear.setAdapter(new YearWheelAdapter(min, max,unit));
        mWheelYear.TEXT_SIZE = 50;
        // Starts at the first item so an out-of-range choice falls back to min; for min 1990, max
        // 2020, choose 2000 the next line moves it to index 10.
        mWheelYear.setCurrentItem(0);
        if(choose <= max && choose >= min) {
            mWheelYear.setCurrentItem(choose - min);
        }

        // Tapping the panel outside the buttons also goes through this listener and closes the
        // picker.
        mLlYearPicker.setOnClickListener(onYearItemClick);
        mBtYearCancel.setOnClickListener(onYearItemClick);
        mBtYearConfirm.setOnClickListener(onYearItemClick);
    }

    /**
     * Reads the whole asset into a byte array sized by available() and decodes it as UTF-8; on any
     * exception it prints the stack trace and returns the empty result.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            Result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Cancel and the panel background close the area picker; confirm only stores the city name and
     * leaves the panel open.
     */
    View.OnClickListener onAreaItemClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.area_pick_cancel:
                    hideAreaPicker();
                    break;

                case R.id.area_pick_confirm:
                    cityName = mWheelCity.getAdapter().getItem(mWheelCity.getCurrentItem());
                    break;
                case R.id.area_pick:
                    hideAreaPicker();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hook for subclasses to receive the confirmed year text; it does nothing here.
     */
    public void manageYear(String year) {}

    View.OnClickListener onYearItemClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.year_pick_cancel:
                    hideYearPicker();
                    break;

                case R.id.year_pick_confirm:
                    // The text includes the unit, or the formatted text when the adapter has a
                    // format, and YearWheelAdapter returns null if the current index is out of
                    // range.
                    year = mWheelYear.getAdapter().getItem(mWheelYear.getCurrentItem());

                    // Called before the panel is hidden, so an override sees the picker still
                    // visible.
                    manageYear(year);
                    hideYearPicker();
                    break;
                case R.id.year_pick:
                    hideYearPicker();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Made visible first so the slide-in animation has a view to play on.
     */
    public void showAreaPicker() {
        mLlAreaPicker.setVisibility(View.VISIBLE);
        mLlAreaPicker.startAnimation(animMoveInFromBottom);
    }

    private void hideAreaPicker() {
        mLlAreaPicker.setVisibility(View.GONE);
        mLlAreaPicker.startAnimation(animMoveOutToBottom);
    }

    /**
     * Rebuilds the wheel with the given range before showing it, so callers need not set it up
     * separately.
     */
    public void showYearPicker(int min,int max,int choose,String unit) {
        initYearPickView(min, max, choose, unit);
        mLlYearPicker.setVisibility(View.VISIBLE);
        mLlYearPicker.startAnimation(animMoveInFromBottom);
    }

    private void hideYearPicker() {
        mLlYearPicker.setVisibility(View.GONE);
        mLlYearPicker.startAnimation(animMoveOutToBottom);
    }

    @Override
    protected int getMergedLayoutResId(){
        return 0;
    }

    @Override
    public void showProgress() {
        // The progress bar is null until setContentView has run, hence the guard.
        if(mProgress != null){
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if(mProgress != null){
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int strId) {
        // Resolves the string resource and routes it through the header title below.
        setTitle(getString(strId));
    }

    @Override
    public void setTitle(String title) {
        if(mTvText != null){
            mTvText.setText(title);
        }
    }

    @Override
    public void onBackClick(View v){
        // The area picker is checked before the year picker, and one back press closes only one
        // panel; the screen finishes only when neither is open.
        if(mLlAreaPicker.getVisibility() == View.VISIBLE){
            hideAreaPicker();
        }else if(mLlYearPicker.getVisibility() == View.VISIBLE){
            hideYearPicker();
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        if(mLlAreaPicker.getVisibility() == View.VISIBLE){
            hideAreaPicker();
        }else if(mLlYearPicker.getVisibility() == View.VISIBLE){
            hideYearPicker();
        }else {
            // Same order as onBackClick, but with no panel open it defers to the parent's back
            // handling instead of calling finish directly.
            super.onBackPressed();
        }
    }

    public Handler mHandler = new Handler(){
        public static final int changeFlag = 1000;
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}

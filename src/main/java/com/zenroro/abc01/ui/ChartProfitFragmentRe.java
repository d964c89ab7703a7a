/*
 * Shows profit statistics for a chosen date range: income and expense totals, a ranked category
 * list and a chart area that switches between a line chart and a pie chart fragment. onResume
 * starts a GetProfitTask, and so do a new statistic item, a new start or end date, and switching
 * back to the line chart. The task fetches a Profit off the UI thread, then fills the totals and
 * the list and pushes the result into both chart fragments. The static item selection outlives a
 * recreated view, and the static progress bar lets other classes show or hide the spinner. The
 * date text views must hold yyyy-MM-dd text: queries send it as it is, and the date pickers cut it
 * at fixed positions.
 */
package com.zenroro.abc01.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.adapter.ProfitListAdapter;
import com.zenroro.abc01.bean.Profit;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;

public class ChartProfitFragmentRe extends Fragment {
    private View view;

    private TextView mTvTitle;
    /**
     * Static so that showProgress and hideProgress can be static. It points at the bar of the view
     * that initViews inflated last.
     */
    private static ProgressBar mProgress;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private TextView mTvTotalIncome;
    private TextView mTvTotalExpense;

    private ImageButton mBtnSwitchChart;

    private FragmentManager mFragmentManager;

    private LineCharFragment mLineChartFrag;
    private PieCharFragment mPieChartFrag;

    private ListView mLvCategoryList;
    private ProfitListAdapter mProfitListAdapter;
    private View mHeaderView;

    /**
     * Screen width minus 100dp, worked out in initContent and handed to the list adapter.
     */
    private int progressBarMaxWidthPx;

    private PopupWindow mPopupWindow;
    private LinearLayout popLayout;
    private ListView mLvPopupList;
    private PopWindowAdapter mPopAdapter;
    private List<PopItem> mPopItem;

    /**
     * Not assigned in this class, so it is null when the adapter is created; data reaches the
     * adapter later through setData.
     */
    private Profit mProfit;

    /**
     * Filled in onCreate from the "local_user_id" preference and sent with every query.
     */
    private String userId = "";

    private MyDatePickerDialog dateStart = null;
    private MyDatePickerDialog dateEnd = null;

    public enum StatisticsItem {//图表中显示“收入、支出、盈余”时用到
        /**
         * Declaration order matters: the popup uses each constant's index as its row and highlight
         * id, and onItemClick maps positions 0, 1 and 2 to these constants.
         */
        EXPENSE("expense", "支出"),
        INCOME("income", "收入"),
        PROFIT("profit", "盈余");

        private String item;
        private String title;

        StatisticsItem(String item, String title) {
            this.item = item;
            this.title = title;
        }

        public String getItem() {
            return item;
        }

        public String getTitle() {
            return title;
        }
    }

    public static final String TAG = "ChartProfitFragmentRe";
    /**
     * Same pattern as the date text views; both date listeners parse the chosen date and the other
     * shown date with it.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Groups thousands and keeps at most two decimals, so 12345.678 becomes "12,345.68" and 1000
     * becomes "1,000".
     */
    public static DecimalFormat df = new DecimalFormat("#,###.##");
    /**
     * Static, so the chosen statistic stays across recreated fragments; it starts at EXPENSE.
     */
    public static StatisticsItem item = StatisticsItem.EXPENSE;

    private static ChartProfitFragmentRe instance;

    /**
     * Returns the fragment whose onCreate ran last, or null before any has run.
     */
    public static ChartProfitFragmentRe getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        userId = PreferenceKit.getString(getActivity(), "local_user_id");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, which the lint suppression covers; the root's layout params
        // from the container are not applied.
        view = inflater.inflate(R.layout.chart_profit_fragment_re, null);

        // initContent must come first, because initViews builds the list adapter with the width it
        // computes.
        initContent();
        initViews();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView, so the data is
        // refetched each time the fragment comes back.
        startQuery();
    }

    //添加图表的fragment
    private void initFragment() {
        // The chart fragments go into the activity's manager, but their container
        // R.id.content_chart is inside this fragment's layout. Only the line chart is added at
        // first; the pie chart is only created here. After the activity is recreated, the manager
        // has already put back the chart that was shown, and that one is kept.
        mFragmentManager = getActivity().getSupportFragmentManager();
        Fragment shown = mFragmentManager.findFragmentById(R.id.content_chart);
        mLineChartFrag = shown instanceof LineCharFragment ? (LineCharFragment) shown : new LineCharFragment();
        // After recreation the found fragment is reused as the line or the pie chart, and the
        // other is created new.
        mPieChartFrag = shown instanceof PieCharFragment ? (PieCharFragment) shown : new PieCharFragment(null);
        if (shown == null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.content_chart, mLineChartFrag).commit();
        } else if (shown == mPieChartFrag) {
            // A restored pie chart needs the line icon so that the button offers the way back.
            mBtnSwitchChart.setImageResource(R.drawable.icon_statistics_line);
        }
    }

    //在曲线图和饼图之间做切换
    private void switchFragment() {
        // Only one branch can run: replace is not applied until after commit, so the pie is not
        // yet visible when the second check runs. If neither chart is visible, an empty
        // transaction is committed.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mLineChartFrag.isVisible()) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.replace(R.id.content_chart, mPieChartFrag);
            mBtnSwitchChart.setImageResource(R.drawable.icon_statistics_line);
        }
        if (mPieChartFrag.isVisible()) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.content_chart, mLineChartFrag);
            // Only the switch back to the line chart reruns the query; the pie shows the last
            // result that onPostExecute passed to it.
            startQuery();
            mBtnSwitchChart.setImageResource(R.drawable.icon_statistics_pie);
        }
        transaction.commit();
    }

    /**
     * Each call starts a new task and earlier ones keep running, so results are applied in the
     * order the tasks finish.
     */
    private void startQuery() {
        String startDate = mTvStartDate.getText().toString().trim();
        String endDate = mTvEndDate.getText().toString().trim();
        new GetProfitTask(userId, item.getItem(), startDate, endDate).execute();
    }

    private void initContent() {
        progressBarMaxWidthPx = getProgressMaxWidth();
    }

    //获取收支排名里进度条的最大宽度
    private int getProgressMaxWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidthPx = dm.widthPixels;
        // For example, a 1080px screen at a density of 3, where 100dp is 300px, gives a width of
        // 780px.
        return screenWidthPx - Utils.dip2px(getActivity(), 100);
    }

    //加载布局
    private void initViews() {
        mTvTitle = (TextView) view.findViewById(R.id.header_title);
        // Assigns the static bar, so the static helpers act on this view from now on.
        mProgress = (ProgressBar) view.findViewById(R.id.header_progress);

        mTvStartDate = (TextView) view.findViewById(R.id.text_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.text_end_date);
        mBtnSwitchChart = (ImageButton)view.findViewById(R.id.banner_right_big_btn);
        mBtnSwitchChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment();
            }
        });
        mLvCategoryList = (ListView) view.findViewById(R.id.listview_category);

        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params. It is added before setAdapter, which older ListView versions require.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_profit_listview, mLvCategoryList, false);
        mLvCategoryList.addHeaderView(mHeaderView);

        // The item key given here holds only until the first result; setData then passes the key
        // of each query.
        mProfitListAdapter = new ProfitListAdapter(getActivity(), mProfit, progressBarMaxWidthPx, item.getItem());
        mLvCategoryList.setAdapter(mProfitListAdapter);

        mTvTotalIncome = (TextView) view.findViewById(R.id.text_income);
        mTvTotalExpense = (TextView) view.findViewById(R.id.text_outcome);

        mTvStartDate.setOnClickListener(onDateClick);
        mTvEndDate.setOnClickListener(onDateClick);

        // Both run after mBtnSwitchChart is assigned, because each may change its icon or
        // visibility.
        initFragment();
        initPopupWindow();
    }

    private void initPopupWindow() {
        mPopItem = new ArrayList<>();
        // Popup entries follow enum order, and each id is the index as a string. The highlight
        // starts on the selected item, which outlives a recreated view.
        int mTitleLength = StatisticsItem.values().length;
        for (int i = 0; i < mTitleLength; i++) {
            PopItem mPop = new PopItem();
            mPop.setName(StatisticsItem.values()[i].getTitle());
            mPop.setId(String.valueOf(i));
            mPopItem.add(mPop);
        }
        mTvTitle.setText(item.getTitle());
        // The profit statistic is shown only in the line chart, so the switch button is hidden for
        // it.
        if (item == StatisticsItem.PROFIT) {
            mBtnSwitchChart.setVisibility(View.GONE);
        }
        // The highlight id is the ordinal as a string, which matches the ids set in the loop
        // above.
        mPopAdapter = new PopWindowAdapter(getActivity(), mPopItem, String.valueOf(item.ordinal()));
        mTvTitle.setOnClickListener(new View.OnClickListener() { //给标题处绑定单击事件，使得点击标题后能弹出PopupWindow
            @Override
            public void onClick(View v) {
                // The popup is placed a status bar plus 44dp below the top, starting at a third of
                // the screen width. With a width of a third, a 1080px screen puts it from 360px to
                // 720px, centred.
                int y = Utils.dip2px(getActivity(), 44) + Utils.getStatusBarHeight(getActivity());
                int x = (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 3;
                showPopupWindow(x, y);
            }
        });
    }

    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void showPopupWindow(int x, int y) {
        // A new window and layout are built on each click, but the adapter is shared, so the
        // highlight is kept between openings.
        popLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_dialog, null);
        mLvPopupList = (ListView) popLayout.findViewById(R.id.popup_dialog_list);
        mLvPopupList.setAdapter(mPopAdapter);
        mPopupWindow = new PopupWindow(getActivity());
        // The background is set so that touches outside the window and the back key dismiss it;
        // older PopupWindow versions need this as well as setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3);
        mPopupWindow.setHeight(Utils.dip2px(getActivity(), 146));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setContentView(popLayout);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.showAtLocation(mTvTitle, Gravity.LEFT | Gravity.TOP, x, y);
        mLvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Popup ids are the row indexes, so the highlight follows the tapped row.
                mPopAdapter.setHighLightId(mPopItem.get(position).getId());
                mPopAdapter.notifyDataSetChanged();

                switch (position) {
                    case 0:
                        item = StatisticsItem.EXPENSE;
                        mBtnSwitchChart.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        item = StatisticsItem.INCOME;
                        mBtnSwitchChart.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        item = StatisticsItem.PROFIT;
                        // The pie icon matches the line chart that PROFIT forces, so the button is
                        // right when expense or income makes it visible again.
                        mBtnSwitchChart.setImageResource(R.drawable.icon_statistics_pie);
                        mBtnSwitchChart.setVisibility(View.GONE);
                        // Replaced only from the pie: replacing the showing line chart with itself
                        // removes its view and adds it back without a container.
                        if (!mLineChartFrag.isVisible()) {
                            FragmentTransaction transaction = mFragmentManager.beginTransaction();
                            transaction.replace(R.id.content_chart, mLineChartFrag).commit();
                        }
                        break;
                    default:
                        break;
                }

                // The title is updated, the window is dismissed and dropped, and the data is
                // fetched again for the new item.
                mTvTitle.setText(item.getTitle());
                mPopupWindow.dismiss();
                mPopupWindow = null;
                startQuery();
            }

        });

    }

    /**
     * Cuts the shown yyyy-MM-dd text at fixed positions: characters 0 to 3 are the year, 5 to 6
     * the month, and 8 to 9 the day. The month is lowered by one because the picker counts months
     * from zero.
     */
    View.OnClickListener onDateClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_start_date:
                    String startDate = mTvStartDate.getText().toString().trim();
                    dateStart = new MyDatePickerDialog(getActivity(), onStartDateListener,
                            Integer.parseInt(startDate.substring(0, 4)),
                            Integer.parseInt(startDate.substring(5, 7)) - 1,
                            Integer.parseInt(startDate.substring(8, 10)));
                    dateStart.show();
                    break;
                case R.id.text_end_date:
                    String endDate = mTvEndDate.getText().toString().trim();
                    dateEnd = new MyDatePickerDialog(getActivity(), onEndDateListener,
                            Integer.parseInt(endDate.substring(0, 4)),
                            Integer.parseInt(endDate.substring(5, 7)) - 1,
                            Integer.parseInt(endDate.substring(8, 10)));
                    dateEnd.show();
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener onStartDateListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Month is raised by one back to 1..12, and changedate pads month and day to
                    // two digits, so the text matches sdf.
                    String tempdate = Integer.toString(year) + "-"
                            + changedate(Integer.toString(monthOfYear + 1)) + "-"
                            + changedate(Integer.toString(dayOfMonth));
                    if (tempdate != null) {
                        try {
                            Date startDate = sdf.parse(tempdate);
                            Date endDate = sdf.parse(mTvEndDate.getText().toString().trim());
                            // The start must be strictly before the end; an equal or later date
                            // shows a toast, keeps the old text and runs no query.
                            if (startDate.before(endDate)) {
                                mTvStartDate.setText(tempdate);
                                startQuery();
                            } else {
                                LibToast.show("请选择正确的起止日期");
                            }
                        } catch (ParseException e) {
                            // A failed parse is only logged; the shown dates stay unchanged.
                            Logger.d(TAG, e.toString());
                        }
                    }
                }
            };

    DatePickerDialog.OnDateSetListener onEndDateListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String tempdate = Integer.toString(year) + "-"
                            + changedate(Integer.toString(monthOfYear + 1)) + "-"
                            + changedate(Integer.toString(dayOfMonth));
                    if (tempdate != null) {
                        try {
                            Date endDate = sdf.parse(tempdate);
                            Date startDate = sdf.parse(mTvStartDate.getText().toString().trim());
                            // Same strict rule as for the start date, with the roles swapped: the
                            // new end must be after the shown start.
                            if (startDate.before(endDate)) {
                                mTvEndDate.setText(tempdate);
                                startQuery();
                            } else {
                                LibToast.show("请选择正确的起止日期");
                            }
                        } catch (ParseException e) {
                            Logger.d(TAG, e.toString());
                        }
                    }
                }
            };

    /**
     * Pads one character to two, so "7" becomes "07"; "12" and null are returned as they are.
     */
    public String changedate(String date) {
        if (date != null && date.length() == 1) {
            return "0" + date;
        } else
            return date;
    }

    /**
     * Static so that other classes can call it; before initViews has run it does nothing.
     */
    public static void showProgress(){
        if(mProgress != null){
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public static void hideProgress(){
        if(mProgress != null){
            mProgress.setVisibility(View.GONE);
        }
    }

    //根据索引值获取饼图的颜色
    public static int getPieIndexColor(int index) {
        // Indexes 0 to 7 take a fixed colour from this table.
        int pieColor = 0;
        if(index < 8){
            switch (index){
                case 0:
                    pieColor = Color.argb(255, 121, 199, 254);
                    break;
                case 1:
                    pieColor = Color.argb(255, 124, 221, 154);
                    break;
                case 2:
                    pieColor = Color.argb(255, 251, 200, 86);
                    break;
                case 3:
                    pieColor = Color.argb(255, 249, 120, 86);
                    break;
                case 4:
                    pieColor = Color.argb(255, 164, 194, 119);
                    break;
                case 5:
                    pieColor = Color.argb(255, 175, 145, 225);
                    break;
                case 6:
                    pieColor = Color.argb(255, 159, 190, 221);
                    break;
                case 7:
                    pieColor = Color.argb(255, 249, 120, 86);
                    break;
            }
        } else {//根据随机数产生相应的饼图
            // Seeded by the index, so the slice and its legend row get the same colour.
            // nextInt()%255 lies in -254..254, so after abs each channel is 0..254.
            Random random = new Random(index);
            int r = Math.abs(random.nextInt()%255);
            int g = Math.abs(random.nextInt()%255);
            int b = Math.abs(random.nextInt()%255);
            pieColor = Color.argb(255, r, g, b);
        }
        return pieColor;
    }

    /**
     * Inner class that copies its query values at construction, so later changes to the dates or
     * the selection do not affect a query already running.
     */
    class GetProfitTask extends AsyncTask<Void, Void, Profit> {

        private String userId;
        private String item;
        private String timeStart;
        private String timeEnd;

        public GetProfitTask(String userId, String item, String timeStart, String timeEnd) {
            this.userId = userId;
            this.item = item;
            this.timeStart = timeStart;
            this.timeEnd = timeEnd;
        }

        @Override
        protected Profit doInBackground(Void... params) {
            Profit profit;
            try {
                profit = ServiceManager.GetProfit(userId, item, timeStart, timeEnd);
            } catch (JSONException e) {
                Logger.e(TAG, "", e);
                profit = null;
            }
            return profit;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts.
            showProgress();
        }

        @Override
        protected void onPostExecute(Profit result) {
            super.onPostExecute(result);
            // The spinner is hidden first, so it goes away whatever the outcome.
            hideProgress();
            if (result != null) {
                if (result.isSuccess()) {
                    String income = result.getTotalIncome();
                    String expense = result.getTotalExpense();
                    // An empty total shows "0"; any other value must parse as a double.
                    if (StringKit.isEmpty(income)) {
                        mTvTotalIncome.setText("0");
                    } else {
                        // For example, "1234.5" is shown as "1,234.5".
                        mTvTotalIncome.setText(df.format(Double.parseDouble(income)));
                    }
                    if (StringKit.isEmpty(expense)) {
                        mTvTotalExpense.setText("0");
                    } else {
                        mTvTotalExpense.setText(df.format(Double.parseDouble(expense)));
                    }

                    // This item is the task's own string key, captured when the query started, not
                    // the static enum, so the adapter gets the key this result was fetched for.
                    mProfitListAdapter.setData(result, item);
                    mProfitListAdapter.notifyDataSetChanged();

                    // Both charts get the result through static setters and both are refreshed, so
                    // the chart shown after a later switch already has the data.
                    PieCharFragment.setProfit(result);
                    LineCharFragment.setProfit(result);
                    mPieChartFrag.refresh();
                    mLineChartFrag.refresh();
                } else {
                    // A failed result shows its message only when it is non-empty; otherwise
                    // nothing is shown.
                    String message = result.getMessage();
                    if (StringKit.isNotEmpty(message)) {
                        LibToast.show(message);
                    }
                }
            } else {
                LibToast.show("网络错误");
            }
        }

    }

}

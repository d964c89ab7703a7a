/*
 * Shows, for one user and item, each category's amount as a label and usually a progress bar, plus
 * a line chart of one category's trend. On view creation it seeds two date pickers from the shared
 * start and end date strings held statically on ChartProfitFragment, then starts GetLineProfitTask
 * to fetch a Profit in the background. On success the result is stored in fields that the drawing
 * methods read: category 0's trend is drawn into the LineView, the labels and bars are added, and
 * the totals are shown. Tapping a bar redraws the chart for that bar's category, and picking a
 * valid date updates the shared range and asks ChartProfitFragment to refresh.
 */
package com.zenroro.abc01.ui;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.LineView;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONException;

public class ChartNewLineProfitFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private List<String> dateProfitTrendList;
	private List<Float> amountProfitTrendList;

	int[] xv = new int[100];
	int[] yv = new int[100];
	private List<Integer> listColors;
	private List<PointStyle> listStyles;
	private List<Profit.ProfitBigClass> profitBigClassList;
	private List<Profit.ProfitBigClass.ProfitTrend> profitTrendList;
	private Profit profit;
	private Profit.ProfitBigClass profitBigClass;
	private Profit.ProfitBigClass.ProfitTrend profitTrend;
	private LineChart chart;
	private XYSeries series;
	private XYMultipleSeriesDataset mDataset;
	private List<String> listTitles;
	private XYMultipleSeriesRenderer renderer;
	private XYSeriesRenderer xyRenderer;

	private double xMax, yMax;
	private String totalIncome, totalExpense,totalProfit;
	private TextView incomeTextView, expenseTextView;
	private LinearLayout graphLayout, textviewLayout, layout;
	private ProgressBar pBar;
	private TextView pBarCount;
	private String pBarMax;
	private int listSeriesSize;
	private int bigClassSize;

	private String userId = null;
	private String item = null;
	private LineView mLineView;

	private DatePickerDialog dateStartDialog = null, dateEndDialog = null;

	private TextView dateStartTextView, dateEndTextView;

	/**
	 * The user id is stored as a Serializable and the item as a String; onCreate reads both back
	 * under the same keys, so the keys must stay in step.
	 */
	public static Fragment newInstance(String uId, String item) {

		ChartNewLineProfitFragment fragment = new ChartNewLineProfitFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("setting_userid", uId);
		bdl.putString("setting_item", item);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds because newInstance stored a String under this key.
		userId = (String) getArguments().getSerializable("setting_userid");
		item = getArguments().getString("setting_item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chart_line_profit_activity, null);

		layout = (LinearLayout) view.findViewById(R.id.linearLayout_addview);

		graphLayout = (LinearLayout) view.findViewById(R.id.profit_graph);

		dateStartTextView = (TextView) view.findViewById(R.id.date_start_text);
		dateEndTextView = (TextView) view.findViewById(R.id.date_end_text);

		mLineView = (LineView) view.findViewById(R.id.line_view);

		dateStartTextView.setOnClickListener(onClickStart);
		dateEndTextView.setOnClickListener(onClickEnd);

		profitBigClassList = new ArrayList<Profit.ProfitBigClass>();
		profitTrendList = new ArrayList<Profit.ProfitBigClass.ProfitTrend>();
		// These widgets are only placeholders, since loadProgressBar replaces both with inflated
		// views for each category. The context comes from the ChartProfitFragment instance's
		// activity rather than this fragment's own.
		pBar = new ProgressBar(ChartProfitFragment.getInstance().getActivity());

		pBarCount = new TextView(ChartProfitFragment.getInstance().getActivity());

		incomeTextView = (TextView) view.findViewById(R.id.income_textview);
		expenseTextView = (TextView) view.findViewById(R.id.expense_textview);
		textviewLayout = (LinearLayout) view.findViewById(R.id.total_textview);


		final Calendar calendar_start = Calendar.getInstance();
		// timeStart must be in yyyy-MM-dd form: characters 0-4 give the year, 5-7 the month and
		// 8-10 the day. The month is lowered by one because DatePickerDialog months start at zero,
		// and updateDate replaces the current-date values passed to the constructor.
		dateStartTextView.setText(ChartProfitFragment.timeStart);
		dateStartDialog = new DatePickerDialog(ChartProfitFragment.getInstance().getActivity(),
		        onDateSetStart, calendar_start.get(Calendar.YEAR),
		        calendar_start.get(Calendar.MONTH),
		        calendar_start.get(Calendar.DAY_OF_MONTH));
		dateStartDialog.updateDate(
		        Integer.parseInt(ChartProfitFragment.timeStart.substring(0, 4)),
		        Integer.parseInt(ChartProfitFragment.timeStart.substring(5, 7)) - 1,
		        Integer.parseInt(ChartProfitFragment.timeStart.substring(8, 10)));

		final Calendar calendar_end = Calendar.getInstance();
		dateEndTextView.setText(ChartProfitFragment.timeEnd);
		dateEndDialog = new DatePickerDialog(ChartProfitFragment.getInstance().getActivity(),
		        onDateSetEnd, calendar_end.get(Calendar.YEAR),
		        calendar_end.get(Calendar.MONTH),
		        calendar_end.get(Calendar.DAY_OF_MONTH));
		dateEndDialog.updateDate(
		        Integer.parseInt(ChartProfitFragment.timeEnd.substring(0, 4)),
		        Integer.parseInt(ChartProfitFragment.timeEnd.substring(5, 7)) - 1,
		        Integer.parseInt(ChartProfitFragment.timeEnd.substring(8, 10)));

		// The task starts only after every view field is bound, because onPostExecute writes into
		// them.
		new GetLineProfitTask().execute();
		return view;
	}

	private void loadChart(int num) {
		loadChartData(num);
	}

	/**
	 * Rebuilds both point lists for category num. It returns without redrawing when num is not
	 * below bigClassSize or the category has no trend list. Entries with an empty amount or date
	 * are skipped. An unparseable amount throws before its date is added, so the two lists stay
	 * the same length. For example, three entries with one amount of "abc" give two points.
	 */
	private void loadChartData(int num) {
		Logger.d(TAG, "loadChartData");
		series = new XYSeries("");
		amountProfitTrendList = new ArrayList<Float>();
		dateProfitTrendList = new ArrayList<String>();
		// If the profit has no category list, the block is skipped and the view is given two empty
		// lists.
		if (null != profit.getpList()) {
			if (bigClassSize > num) {
				profitBigClass = profit.getpList().get(num);
			} else {
				return;
			}
			if (profitBigClass != null && profitBigClass.getPtrendList() != null) {
				listSeriesSize = profitBigClass.getPtrendList().size();
				for (int i = 0; i < listSeriesSize; i++) {
					profitTrend = profitBigClass.getPtrendList().get(i);
					if (profitTrend != null
					        && StringKit.isNotEmpty(profitTrend.getPtrendAmount())
					        && StringKit.isNotEmpty(profitTrend.getPtrendDate())) {
						try {
							amountProfitTrendList.add(Float.parseFloat(profitTrend
							        .getPtrendAmount()));
							dateProfitTrendList.add(profitTrend.getPtrendDate());
						} catch (Exception e) {
							Logger.e(TAG, "", e);
						}
					}
				}
			} else {
				return;
			}
		}
		if (amountProfitTrendList != null) {
			Logger.d(TAG, "paint");
			mLineView.setPoints(amountProfitTrendList, dateProfitTrendList);
			// The view is given 100 pixels of minimum width per point, so 12 points need at least
			// 1200.
			mLineView.setMinimumWidth(amountProfitTrendList.size() * 100);
			mLineView.postInvalidate();
		}
	}

	/**
	 * For the "profit" item every bar is drawn full, at 100 of 100. For other items each bar is
	 * scaled against the total income or expense, and it is added only when both numbers are
	 * present.
	 */
	private void loadProgressBar() {
		if ("profit".equals(item)) {
			for (int i = 0; i < bigClassSize; i++) {
				if (profit.getpList() != null) {
					profitBigClass = profit.getpList().get(i);
					pBarCount = (TextView) View.inflate(ChartProfitFragment.getInstance()
							.getActivity(), R.layout.profit_textview, null);
					pBarCount.setText(profitBigClass.getpName()
							+ ":" + profitBigClass.getpAmount());
					layout.addView(pBarCount);

					pBar = (ProgressBar) View.inflate(ChartProfitFragment.getInstance()
							.getActivity(), R.layout.profit_progressbar, null);
					pBar.setMax(100);
					pBar.setProgress(100);
					// The tag holds the category index that pBarOnClickListener passes to
					// loadChart.
					pBar.setTag(i);
					pBar.setOnClickListener(pBarOnClickListener);
					layout.addView(pBar);
				}
			}
		} else {
			for (int i = 0; i < bigClassSize; i++) {
				if (profit.getpList() != null) {
					profitBigClass = profit.getpList().get(i);
					pBarCount = (TextView) View.inflate(ChartProfitFragment.getInstance()
							.getActivity(), R.layout.profit_textview, null);
					pBarCount.setText(profitBigClass.getpName()
							+ ":" + profitBigClass.getpAmount());
					layout.addView(pBarCount);
					if ("income".equals(item)) {
						pBarMax = totalIncome;
					} else if ("expense".equals(item)) {
						pBarMax = totalExpense;
					} else if ("profit".equals(item)) {
						pBarMax = totalProfit;
					}

					pBar = (ProgressBar) View.inflate(ChartProfitFragment.getInstance()
							.getActivity(), R.layout.profit_progressbar, null);
					pBar.setTag(i);
					if (StringKit.isNotEmpty(pBarMax)
					        && profitBigClass != null
					        && StringKit.isNotEmpty(profitBigClass.getpAmount())) {
						// Both values are cut down to whole numbers, so a total of "1500.75" and
						// an amount of "300.4" give a max of 1500 and a progress of 300. A
						// malformed number throws here and ends the loop.
						int max = (int) Double.parseDouble(pBarMax);
						int now = (int) Double.parseDouble(profitBigClass.getpAmount());
						pBar.setMax(max);
						pBar.setProgress(now);
						pBar.setOnClickListener(pBarOnClickListener);
						layout.addView(pBar);
					}
				}
			}
		}
	}

	// Tapping a category bar shows that category's trend line
	View.OnClickListener pBarOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag was set to the category index in loadProgressBar.
			int i = (Integer) v.getTag();
			loadChart(i);
		}
	};

	/**
	 * The totals row becomes visible only after a result with at least one category has arrived.
	 */
	private void initTotalTextView() {
		incomeTextView.setText(totalIncome);
		expenseTextView.setText(totalExpense);
		textviewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the Profit for the current shared date range off the main thread and fills the view
	 * with it on the main thread.
	 */
	class GetLineProfitTask extends AsyncTask<Void, Void, Profit> {

		@Override
		protected Profit doInBackground(Void... params) {
			Profit result = null;
			try {
				// The service takes compact yyyyMMdd dates, so the dashes of yyyy-MM-dd are
				// dropped by joining the three parts. A JSONException leaves the result null,
				// which onPostExecute reports with a toast.
				String mTimeStart = ChartProfitFragment.timeStart.substring(0, 4)
				        + ChartProfitFragment.timeStart.substring(5, 7)
				        + ChartProfitFragment.timeStart.substring(8, 10);
				String mTimeEnd = ChartProfitFragment.timeEnd.substring(0, 4)
				        + ChartProfitFragment.timeEnd.substring(5, 7)
				        + ChartProfitFragment.timeEnd.substring(8, 10);
				result = ServiceManager.GetProfit(userId, item, mTimeStart, mTimeEnd);

			} catch (JSONException e) {
				Logger.e(TAG, "", e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Profit result) {
			super.onPostExecute(result);
			// The spinner is hidden whatever the outcome; it was shown in onPreExecute.
			ChartProfitFragment.hideProgress();
			Logger.d(TAG, "thread end");
			if (result != null) {
				profit = result;
				totalIncome = profit.getTotalIncome();
				totalExpense = profit.getTotalExpense();

				if (profit.getpList() != null) {
					// bigClassSize must be set before loadChart, because loadChartData checks the
					// index against it. When the list is empty nothing is drawn and the totals row
					// stays hidden.
					bigClassSize = profit.getpList().size();
					if (bigClassSize > 0) {
						loadChart(0);
						loadProgressBar();
						initTotalTextView();
					}
				}
			} else {
				// A null result, from a failed fetch or a JSON error, shows an error toast.
				LibToast.show("网络错误");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ChartProfitFragment.showProgress();
			Logger.d(TAG, "thread start");
		}
	}

	/**
	 * Builds a zero-padded yyyy-MM-dd string from the picked date, adding one to the zero-based
	 * month. It accepts the date only if it is strictly before the current end, so a start equal
	 * to the end is rejected with a toast. An accepted date updates the shared start, the label
	 * and the parent fragment.
	 */
	DatePickerDialog.OnDateSetListener onDateSetStart = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		        int dayOfMonth) {
			try {
				String mTimeStartTemp = Integer.toString(year)
				        + "-"
				        + changedate(Integer.toString(monthOfYear + 1))
				        + "-"
				        + changedate(Integer.toString(dayOfMonth));
				if (Utils.getDateByString3(mTimeStartTemp).before(
				        Utils.getDateByString3(ChartProfitFragment.timeEnd))) {
					ChartProfitFragment.timeStart = mTimeStartTemp;
					dateStartTextView.setText(ChartProfitFragment.timeStart);
					ChartProfitFragment.getInstance().refresh();
				} else {
					LibToast.show("请选择正确的起止日期");
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};
	/**
	 * Mirrors onDateSetStart: the picked date must be strictly after the current start to become
	 * the new shared end.
	 */
	DatePickerDialog.OnDateSetListener onDateSetEnd = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		        int dayOfMonth) {
			try {
				String mTimeEndTemp = Integer.toString(year)
				        + "-"
				        + changedate(Integer.toString(monthOfYear + 1))
				        + "-"
				        + changedate(Integer.toString(dayOfMonth));
				if (Utils.getDateByString3(mTimeEndTemp).after(
				        Utils.getDateByString3(ChartProfitFragment.timeStart))) {
					// Rebuilds the same string held in mTimeEndTemp.
					ChartProfitFragment.timeEnd = Integer.toString(year)
					        + "-"
					        + changedate(Integer.toString(monthOfYear + 1))
					        + "-"
					        + changedate(Integer.toString(dayOfMonth));
					dateEndTextView.setText(ChartProfitFragment.timeEnd);
					ChartProfitFragment.getInstance().refresh();
				} else {
					LibToast.show("请选择正确的起止日期");
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	View.OnClickListener onClickStart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateStartDialog.show();
		}
	};

	View.OnClickListener onClickEnd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateEndDialog.show();
		}
	};

	// Pads a single-digit month or day with a leading zero
	public String changedate(String date) {
		// Only a one-character string is padded, so "7" becomes "07", while "12" and null come
		// back unchanged.
		String mDate = date;
		if (mDate != null && mDate.length() == 1) {
			mDate = "0" + mDate;
		}
		return mDate;
	}

}

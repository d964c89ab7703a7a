/*
 * Shows one period's income or expense breakdown as a pie chart, with a detail strip for the
 * selected slice and the period totals. The date range lives in static fields of
 * ChartProfitFragment: it fills the two date labels and is read by GetPieProfitTask. The task
 * converts the dates and fetches a Profit through ServiceManager off the main thread. Back on the
 * main thread it stores the result and calls loadChart, loadSingleView(0) and loadTotalTextView in
 * that order. Tapping a slice re-runs loadSingleView, and picking a valid new date writes the
 * shared range and asks the parent fragment to refresh its pages.
 */
package com.zenroro.abc01.ui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.utils.Utils;
import com.zenroro.abc01.view.PieChart;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class ChartPieProfitFragment extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private PieChart pie;
	private Profit profit;
	private Profit.ProfitBigClass profitBigClass;
	private Profit.ProfitBigClass.ProfitTrend profitTrend;
	private int bigClassSize;
	private TextView nameTextView;
	private TextView amountTextView;
	private TextView percentTextView;
	private ArrayList<Double> alPercentage;
	private double data;
	private double percent;

	/**
	 * Slice colours in slice order; loadSingleView wraps an index past the end with a modulo.
	 */
	private String[] PIE_COLORS = new String[] { "#F18730", "#68D3E7", "#FFFF00", "#47EA1C", "#E0E3CD", "#12128F", "#6363B0", "#23C609", "#C32F82", "#0CDBDD", "#7092BE" };

	private String max;
	private TextView incomeTextView;
	private TextView expenseTextView;
	private LinearLayout amountLinearlayout;
	private LinearLayout textviewLayout;

	private DatePickerDialog dateStartDialog = null;
	private DatePickerDialog dateEndDialog = null;
	private TextView dateStartTextView;
	private TextView dateEndTextView;

	private String userId;
	private String item;
	private String totalIncome;
	private String totalExpense;
	private String totalProfit;
	private String timeStart;
	private String timeEnd;
	private LinearLayout total_textview;

	/**
	 * The user id and chart kind travel in the arguments bundle, so onCreate can read them back
	 * even when the system re-creates the fragment; the keys here must match those read in
	 * onCreate.
	 */
	public static Fragment newInstance(String id, String item) {
		ChartPieProfitFragment fragment = new ChartPieProfitFragment();
		Bundle bdl=new Bundle();
		bdl.putSerializable("setting_userid", id);
		bdl.putString("setting_item", item);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id was stored as a Serializable, so it is read back with a cast to String.
		userId = (String) getArguments().getSerializable("setting_userid");
		item = getArguments().getString("setting_item");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chart_pie_profit_activity, null);

		dateStartTextView = (TextView) view.findViewById(R.id.date_start_pie_text);
		dateEndTextView = (TextView) view.findViewById(R.id.date_end_pie_text);
		// ChartProfitFragment sets these static fields in initTime before it builds any page, so
		// they hold a range by the time this view exists.
		dateStartTextView.setText(ChartProfitFragment.timeStart);
		dateEndTextView.setText(ChartProfitFragment.timeEnd);
		dateStartTextView.setOnClickListener(onClickStart);
		dateEndTextView.setOnClickListener(onClickEnd);

		amountLinearlayout = (LinearLayout) view.findViewById(R.id.amount_linearlayout);
		nameTextView = (TextView) view.findViewById(R.id.amount_name);
		amountTextView = (TextView) view.findViewById(R.id.amount_acount);
		percentTextView = (TextView) view.findViewById(R.id.amount_percent);
		incomeTextView = (TextView) view.findViewById(R.id.income_textview);
		expenseTextView = (TextView) view.findViewById(R.id.expense_textview);
		textviewLayout = (LinearLayout) view.findViewById(R.id.total_textview);
		pie = (PieChart) view.findViewById(R.id.pieChart);

		alPercentage = new ArrayList<Double>();
		// These are placeholders only; loadChart and loadSingleView overwrite them with list
		// entries.
		profitBigClass = new Profit.ProfitBigClass();
		profitTrend = new Profit.ProfitBigClass.ProfitTrend();

		Calendar now = Calendar.getInstance();
		// The dialogs use the parent fragment's activity, so ChartProfitFragment.getInstance()
		// must already be set, which its onCreate does. They open on today's date until
		// onClickStart or onClickEnd moves them to the stored dates.
		dateStartDialog = new DatePickerDialog(ChartProfitFragment.getInstance().getActivity(), onDateSetStart, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dateEndDialog = new DatePickerDialog(ChartProfitFragment.getInstance().getActivity(), onDateSetEnd, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

		// Each time the view is created the data is fetched again.
		new GetPieProfitTask().execute();

		return view;
	}

	// Fills the pie chart with the amounts of all big classes after the first entry
	private void loadChart() {
		if (profit != null && profit.getpList() != null) {

			bigClassSize = profit.getpList().size();
			if (bigClassSize > 1) {
				alPercentage.clear();
				// List entry 0 is never charted. Slice n is read back as list entry n+1 in
				// loadSingleView, so an empty amount still takes its place as 0.
				for (int i = 1; i < bigClassSize; i++) {
					profitBigClass = profit.getpList().get(i);
					data = 0;
					if (profitBigClass != null && !StringKit.isEmpty(profitBigClass.getpAmount())) {
						data = Double.parseDouble(profitBigClass.getpAmount());
					}
					alPercentage.add(data);
				}
				pie.setAdapter(alPercentage, PIE_COLORS);
				pie.setVisibility(View.VISIBLE);
				pie.setOnSelectedListener(onSelectedListener);
			}
		}
	}

	// Shows name, amount and share of the selected pie slice
	private void loadSingleView(int num) {
		// num is a slice index, so it reads list entry num+1 and must be below size - 1, the slice
		// count loadChart built. With one list entry or none, nothing is shown.
		if (profit.getpList() != null && profit.getpList().size() > 1 && profit.getpList().get(num + 1) != null) {
			profitBigClass = profit.getpList().get(num + 1);
			// Uses the same PIE_COLORS index that view.PieChart gives that slice.
			amountLinearlayout.setBackgroundColor(Color.parseColor(PIE_COLORS[num % PIE_COLORS.length]));
			nameTextView.setText(profitBigClass.getpName());
			amountTextView.setText(profitBigClass.getpAmount());

			// The share's denominator is the total for the chart kind; max is assigned only for
			// "income" and "expense".
			if ("income".equals(item)) {
				max = totalIncome;
			} else if ("expense".equals(item)) {
				max = totalExpense;
			}

			if (StringKit.isEmpty(profitBigClass.getpAmount())) {
				percent = 0;
			}else{
				// For example, an amount of "250" against a max of "1000" gives 0.25, which the
				// next line shows as "25.0%".
				percent = Double.parseDouble(profitBigClass.getpAmount()) / Double.parseDouble(max);				
			}
			percentTextView.setText((percent * 100) + "%");
			amountLinearlayout.setVisibility(View.VISIBLE);
		}
	}

	// Total income and total expense
	private void loadTotalTextView() {
		incomeTextView.setText(totalIncome);
		expenseTextView.setText(totalExpense);
		textviewLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
	 * thread and show and hide the parent's progress bar around it.
	 */
	class GetPieProfitTask extends AsyncTask<Void, Void, Profit> {

		@Override
		protected Profit doInBackground(Void... arg0) {
			Profit profit = null;
			try {
				// yyyy-MM-dd -> yyyyMMdd
				String timeStart = ChartProfitFragment.timeStart.substring(0, 4) + ChartProfitFragment.timeStart.substring(5, 7) + ChartProfitFragment.timeStart.substring(8, 10);
				String timeEnd = ChartProfitFragment.timeEnd.substring(0, 4) + ChartProfitFragment.timeEnd.substring(5, 7) + ChartProfitFragment.timeEnd.substring(8, 10);
				// A JSONException leaves profit null, which onPostExecute reports as a network
				// error toast.
				profit = ServiceManager.GetProfit(userId, item, timeStart, timeEnd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return profit;
		}

		@Override
		protected void onPostExecute(Profit profit) {
			super.onPostExecute(profit);
			ChartProfitFragment.hideProgress();
			if(profit!=null){
				// The outer field and the totals are set before the three load methods run,
				// because all of them read these values.
				ChartPieProfitFragment.this.profit = profit;
				totalIncome = ChartPieProfitFragment.this.profit.getTotalIncome();
				totalExpense = ChartPieProfitFragment.this.profit.getTotalExpense();

				loadChart();
				// Slice 0 is selected first, so the detail strip starts with list entry 1.
				loadSingleView(0);
				loadTotalTextView();
			} else {
				LibToast.show("网络错误");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ChartProfitFragment.showProgress();
		}
	}

	PieChart.OnSelectedListener onSelectedListener = new PieChart.OnSelectedListener() {
		@Override
		public void onSelected(int iSelectedIndex) {
			loadSingleView(iSelectedIndex);
		}
	};

	// DatePicker callback for the start date
	DatePickerDialog.OnDateSetListener onDateSetStart = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				// DatePicker months are 0-based, hence the +1. changedate pads one-digit parts so
				// the text keeps the yyyy-MM-dd layout that the fixed substring offsets elsewhere
				// rely on.
				String settedTimeStart = Integer.toString(year) + "-" + changedate(Integer.toString(monthOfYear + 1)) + "-" + changedate(Integer.toString(dayOfMonth));
				// before() is strict, so a start equal to the end date is rejected.
				if (Utils.getDateByString3(settedTimeStart).before(Utils.getDateByString3(ChartProfitFragment.timeEnd))) {
					ChartProfitFragment.timeStart = settedTimeStart;
					dateStartTextView.setText(ChartProfitFragment.timeStart);
					// refresh installs a new pager adapter in the parent, so the pages are rebuilt
					// with the new range.
					ChartProfitFragment.getInstance().refresh();
				} else {
					LibToast.show("请选择正确的起止日期");
				}
			} catch (Exception e) {
				// Any exception is logged; one raised before the assignment leaves the stored
				// range unchanged.
				Logger.e(TAG, e.getMessage(), e);
			}
		}
	};

	// DatePicker callback for the end date
	DatePickerDialog.OnDateSetListener onDateSetEnd = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				String settedTimeEnd = Integer.toString(year) + "-" + changedate(Integer.toString(monthOfYear + 1)) + "-" + changedate(Integer.toString(dayOfMonth));
				// after() is strict too, so the end must be later than the start.
				if (Utils.getDateByString3(settedTimeEnd).after(Utils.getDateByString3(ChartProfitFragment.timeStart))) {
					ChartProfitFragment.timeEnd = settedTimeEnd;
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
			// The dialog is shown and then moved to the stored start, parsed from fixed yyyy-MM-dd
			// offsets with the month turned back to 0-based.
			dateStartDialog.show();
			if (ChartProfitFragment.timeStart != null) {
				try {
					dateStartDialog.updateDate(Integer.parseInt(ChartProfitFragment.timeStart.substring(0, 4)), Integer.parseInt(ChartProfitFragment.timeStart.substring(5, 7)) - 1,
							Integer.parseInt(ChartProfitFragment.timeStart.substring(8, 10)));

					// A fetch starts on every tap, before any date is picked, and uses the range
					// that is stored now.
					new GetPieProfitTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	View.OnClickListener onClickEnd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dateEndDialog.show();
			if (ChartProfitFragment.timeEnd != null) {
				try {
					// This mirrors onClickStart for the end date, including the fetch that starts
					// on each tap.
					dateEndDialog.updateDate(Integer.parseInt(ChartProfitFragment.timeEnd.substring(0, 4)), Integer.parseInt(ChartProfitFragment.timeEnd.substring(5, 7)) - 1,
							Integer.parseInt(ChartProfitFragment.timeEnd.substring(8, 10)));

					new GetPieProfitTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The labels re-read the shared range, since a date pick or another page may have changed
		// it.
		dateStartTextView.setText(ChartProfitFragment.timeStart);
		dateEndTextView.setText(ChartProfitFragment.timeEnd);
	}

	/**
	 * Left-pads a one-character number with a zero, so "7" becomes "07"; null or longer strings
	 * are returned unchanged.
	 */
	public String changedate(String date) {
		if (date != null && date.length() == 1) {
			return "0" + date;
		} else {
			return date;
		}

	}
}

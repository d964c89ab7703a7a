/*
 * Draws a profit trend as a line chart. The host passes data in through the static setProfit and
 * then calls refresh, which rebuilds the chart from the trend list of the first profit group.
 * onCreateView inflates the layout, reads the two colours and sets up the chart's fixed look once.
 * refresh does nothing until that setup has run and a profit with a non-empty first trend list has
 * been set. The profit lives in a static field, so every instance draws the same data and the data
 * outlives any one fragment.
 */
package com.zenroro.abc01.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.Profit;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LineCharFragment extends Fragment {

	private LineChart mChart;
	private int green, deepGreen;
	/**
	 * Shared by all instances. Only setProfit writes it, and setData reads it again on each
	 * refresh.
	 */
	private static Profit profit = null;
	private View view;

	public static void setProfit(Profit profit) {
		LineCharFragment.profit = profit;
	}

	/**
	 * Has no effect before onCreateView, because setData returns early while mChart is still null.
	 */
	public void refresh() {
		setData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_line_chart, container, false);

		// Both colours are resolved from the container's context and stored, because setData uses
		// them each time it builds a data set.
		green = container.getContext().getResources().getColor(R.color.main_color);
		deepGreen = container.getContext().getResources().getColor(R.color.deep_green);

		initViews();

		return view;
	}

	private void initViews() {
		mChart = (LineChart) view.findViewById(R.id.line_chart);

		mChart.setDrawGridBackground(false);

		// no description text
		mChart.setDescription("");
		mChart.setNoDataTextDescription("");

		// Starting margins of 100 on every side. setData replaces the left margin with a wider one
		// when the axis maximum reaches 1000 or more, so longer Y labels fit.
		mChart.setViewPortOffsets(100, 100, 100, 100);

		// enable touch gestures
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		// With Y scaling off, drag and zoom act along X only.
		mChart.setScaleYEnabled(false);

		Legend l = mChart.getLegend();
		l.setEnabled(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// A skip count of 0 means every date label is drawn.
		xAxis.setLabelsToSkip(0);
		xAxis.setYOffset(5f);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setDrawAxisLine(false);
		// Forces exactly four evenly spaced labels up to the maximum that setData sets.
		leftAxis.setLabelCount(4, true);
		leftAxis.setXOffset(10f);

		mChart.getAxisRight().setEnabled(false);
	}

	/**
	 * Rounds a third of the data maximum up to the next step on a fixed ladder, so the axis top is
	 * three even steps. For example, 130/3 = 43.3 rounds to 50, and 20/3 = 6.7 rounds to 10. Above
	 * 30000 the value is simply rounded up to the next whole number, and a negative input also
	 * takes that last branch.
	 */
	private float getGap(float gap) {
		float result = 0f;
		if (gap >= 0 && gap <= 10) {
			result = 10f;
		} else if (gap > 10 && gap <= 50) {
			result = 50f;
		} else if (gap > 50 && gap <= 100) {
			result = 100f;
		} else if (gap >= 100 && gap <= 200) {
			result = 200f;
		} else if (gap > 200 && gap <= 500) {
			result = 500f;
		} else if (gap > 500 && gap <= 1000) {
			result = 1000f;
		} else if (gap > 1000 && gap <= 2000) {
			result = 2000f;
		} else if (gap > 2000 && gap <= 5000) {
			result = 5000f;
		} else if (gap > 5000 && gap <= 10000) {
			result = 10000f;
		} else if (gap > 10000 && gap <= 15000) {
			result = 15000f;
		} else if (gap > 15000 && gap <= 20000) {
			result = 20000f;
		} else if (gap > 20000 && gap <= 25000) {
			result = 25000f;
		} else if (gap > 25000 && gap <= 30000) {
			result = 30000f;
		} else {
			result = (float) Math.ceil(gap);
		}
		
		return result;
	}

	/**
	 * Rebuilds the whole data set on each call. A null or empty link anywhere in profit, first
	 * group or trend list leaves the chart as it was.
	 */
	private void setData() {
		if (mChart == null || profit == null || profit.getpList() == null || profit.getpList().size() == 0
				|| profit.getpList().get(0).getPtrendList() == null
				|| profit.getpList().get(0).getPtrendList().size() == 0) {
			return;
		}

		List<Profit.ProfitBigClass.ProfitTrend> pList = profit.getpList().get(0).getPtrendList();

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// Starts at 0, so a series of only negative amounts leaves max at 0 and the axis top at
		// 30.
		float max = 0f;

		for (int i = 0; i < pList.size(); i++) {
			// Amounts arrive as strings and are parsed one by one, and max keeps the largest one
			// seen.
			float temp = Float.parseFloat(pList.get(i).getPtrendAmount());

			if (temp > max) {
				max = temp;
			}

			String name = pList.get(i).getPtrendDate();
			xVals.add(name);

			// Entry takes the value first and the X index second. The cast drops the fraction, so
			// 12.9 plots as 12.
			yVals.add(new Entry((int) temp, i));
		}

		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
		set1.setColor(green);
		set1.setCircleColor(deepGreen);
		set1.setLineWidth(4f);
		set1.setCircleSize(3f);
		set1.setDrawCircleHole(false);
		set1.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Point labels show whole numbers, matching the truncated values.
				return String.valueOf((int) value);
			}
		});
		set1.setValueTextSize(9f);
		set1.setValueTextColor(green);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		// The axis maximum becomes three rounded steps. For example, a max of 4000 gives 1333.3,
		// which rounds up to 2000, for an axis top of 6000.
		max = getGap(max / 3) * 3;
		
		// Each tenfold range adds 20 to the left margin. Below 1000 this method does not touch the
		// margins.
		if (1000 <= max && max < 10000) {
			mChart.resetViewPortOffsets();
			mChart.setViewPortOffsets(120f, 100, 100, 100);
		}
		if (10000 <= max && max < 100000) {
			mChart.resetViewPortOffsets();
			mChart.setViewPortOffsets(140f, 100, 100, 100);
		}
		if (100000 <= max && max < 1000000) {
			mChart.resetViewPortOffsets();
			mChart.setViewPortOffsets(160f, 100, 100, 100);
		}
		if (1000000 <= max && max < 10000000) {
			mChart.resetViewPortOffsets();
			mChart.setViewPortOffsets(180f, 100, 100, 100);
		}
		if (10000000 <= max && max < 100000000) {
			mChart.resetViewPortOffsets();
			mChart.setViewPortOffsets(200f, 100, 100, 100);
		}

		mChart.getAxisLeft().setAxisMaxValue(max);

		// set data
		mChart.setData(data);

		// Setting the same minimum and maximum fixes the window at five X positions, and longer
		// series are reached by dragging.
		mChart.setVisibleXRangeMaximum(5);
		mChart.setVisibleXRangeMinimum(5);

		// postInvalidate asks for a redraw without having to be on the UI thread.
		mChart.postInvalidate();
	}
}

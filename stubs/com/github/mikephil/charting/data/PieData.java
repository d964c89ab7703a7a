// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): x labels and the one data set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieData {

	private final List<String> xVals;
	private final PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	/** The value settings below go to the data set, which the chart draws from. */
	public void setValueFormatter(ValueFormatter f) {
		dataSet.setValueFormatter(f);
	}

	public void setValueTextSize(float size) {
		dataSet.setValueTextSize(size);
	}

	public void setValueTextColor(int color) {
		dataSet.setValueTextColor(color);
	}
}

// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): a y axis of a line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	private int labelCount = 6;
	private float axisMaxValue = Float.NaN;

	/**
	 * {@code count} labels evenly spread from the bottom to the top of the axis. This stand-in
	 * always spreads them so, as the real chart does with force.
	 */
	public void setLabelCount(int count, boolean force) {
		labelCount = Math.max(2, count);
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	/** The top set with setAxisMaxValue, or NaN when the chart takes it from the data. */
	public float getAxisMaxValue() {
		return axisMaxValue;
	}
}

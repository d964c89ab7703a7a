// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): what line and pie data sets share
// (the entries, a label, how values are written).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

	private final List<Entry> yVals;
	private final String label;
	private ValueFormatter valueFormatter;
	private float valueTextSize = 10f;
	private int valueTextColor = Color.BLACK;
	private boolean drawValues = true;

	protected DataSet(List<Entry> yVals, String label) {
		this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setValueFormatter(ValueFormatter f) {
		valueFormatter = f;
	}

	/** The formatter given, or null: the chart then writes the plain number. */
	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}

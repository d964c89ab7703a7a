// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): the slices of a pie and their colours.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet extends DataSet {

	private float sliceSpace = 0f;
	private List<Integer> colors = new ArrayList<Integer>();

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
		colors.add(Color.rgb(140, 234, 255));
	}

	/** Gap between slices in degrees. */
	public void setSliceSpace(float degrees) {
		// Not clamped; MPAndroidChart limits the gap to 0..45 degrees.
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** How far a highlighted slice moves out; this stand-in highlights nothing, so it changes nothing. */
	public void setSelectionShift(float shift) {
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of slice i; the colours repeat when there are fewer than slices. */
	public int getColor(int i) {
		return colors.get(i % colors.size());
	}
}

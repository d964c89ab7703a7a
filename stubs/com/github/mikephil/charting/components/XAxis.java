// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): the x axis of a line chart (its labels are the data's x values).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private int labelsToSkip = 0;

	public void setPosition(XAxisPosition pos) {
		position = pos;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	/** Draws one label, then leaves out the next {@code count}. */
	public void setLabelsToSkip(int count) {
		labelsToSkip = Math.max(0, count);
	}

	public int getLabelsToSkip() {
		return labelsToSkip;
	}
}

// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): what the x and y axis share.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}
}

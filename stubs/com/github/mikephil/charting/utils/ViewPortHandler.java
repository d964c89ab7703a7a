// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): the area of a chart that data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

	private final RectF contentRect = new RectF();

	/** Sets the content area: the chart's size less the offsets on each side. */
	public void restrainViewPort(float left, float top, float right, float bottom, float chartWidth, float chartHeight) {
		// MPAndroidChart takes only the offsets, using stored chart size.
		contentRect.set(left, top, chartWidth - right, chartHeight - bottom);
	}

	public RectF getContentRect() {
		return contentRect;
	}
}

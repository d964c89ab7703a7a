// Stand-in for achartengine (org.achartengine.renderer.XYSeriesRenderer): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = Color.BLUE;
	/**
	 * Null by default, so no mark is drawn; achartengine's default is PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private boolean fillPoints = false;
	private float lineWidth = 1f;
	private boolean displayChartValues = false;
	private float chartValuesSpacing = 5f;
	private float chartValuesTextSize = 10f;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private int displayChartValuesDistance = 100;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	/** The mark at each point; none when not set. */
	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/** Writes each point's value above it. */
	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** Gap (px) between a point and its value. */
	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		chartValuesTextAlign = align;
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	/** A value is written only if it is at least this far (px) from the last one written. */
	public void setDisplayChartValuesDistance(int distance) {
		displayChartValuesDistance = distance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}
}

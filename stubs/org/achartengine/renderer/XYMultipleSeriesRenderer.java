// Stand-in for achartengine (org.achartengine.renderer.XYMultipleSeriesRenderer): how a whole XY chart is
// drawn (ranges, labels, grid, colours, margins) and the renderer of each series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private int xLabels = 5;
	private int yLabels = 5;
	private boolean clickEnabled = false;
	private int selectableBuffer = 15;
	private int marginsColor = Color.TRANSPARENT;
	private boolean applyBackgroundColor = false;
	private int backgroundColor = Color.BLACK;
	/**
	 * Unset bounds are NaN here; achartengine marks an unset bound with Double.MAX_VALUE, so a
	 * caller that tests the getters for NaN sees a different value with the real library.
	 */
	private double xAxisMin = Double.NaN, xAxisMax = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
	private boolean showGridX = false, showGridY = false;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private String xTitle = "", yTitle = "";
	private float pointSize = 3f;
	private boolean showLegend = true;
	private float labelsTextSize = 10f;
	private boolean showAxes = true;
	private int[] margins = new int[] { 20, 30, 10, 20 };

	public void addSeriesRenderer(XYSeriesRenderer r) {
		seriesRenderers.add(r);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	/** A text label drawn under the x axis at x. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** How many numeric x labels; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** Says the chart sits in a scrolling parent; this stand-in lays out the same either way. */
	public void setInScroll(boolean inScroll) {
	}

	/** Lets a click pick the nearest point (GraphicalView.getCurrentSeriesAndPoint). */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	/** How near (px) a click must be to a point to pick it. */
	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** Grid lines both ways. */
	public void setShowGrid(boolean show) {
		showGridX = show;
		showGridY = show;
	}

	/** Grid lines along the x direction, one at each y label. */
	public void setShowGridX(boolean show) {
		showGridX = show;
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	/** Grid lines up from the x labels. */
	public boolean isShowGridY() {
		return showGridY;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setXTitle(String title) {
		xTitle = title == null ? "" : title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title == null ? "" : title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	// Zoom and pan: this stand-in draws the set range and does not zoom or pan, so these change nothing.
	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	/** Margins in px: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}
}

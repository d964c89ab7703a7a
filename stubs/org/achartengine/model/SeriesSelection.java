// Stand-in for achartengine (org.achartengine.model.SeriesSelection): the chart point a touch picked.
package org.achartengine.model;

public class SeriesSelection {

	private final double xValue;
	private final double value;

	/**
	 * Only x and value here; achartengine's also holds series and point index.
	 */
	public SeriesSelection(double xValue, double value) {
		this.xValue = xValue;
		this.value = value;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}

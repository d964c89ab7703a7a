// Stand-in for achartengine (org.achartengine.chart.PointStyle): the mark drawn at each point of a line.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE here; achartengine's enum also has X, SQUARE, TRIANGLE, DIAMOND and POINT.
	 */
	CIRCLE
}

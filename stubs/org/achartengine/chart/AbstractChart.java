// Stand-in for achartengine (org.achartengine.chart.AbstractChart): a chart that draws itself into a
// rectangle of a Canvas and can tell which point lies at a screen position.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** The point drawn nearest to (x, y) within the chart's selectable distance, or null. */
	public abstract SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y);
}

// Stand-in for achartengine (org.achartengine.GraphicalView): the View that shows an AbstractChart and
// remembers where it was last touched, so a click listener can ask which point was picked.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {

	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private float touchX = -1, touchY = -1;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the touch position is kept; achartengine's view also pans and zooms on touch when
		// the renderer enables it.
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The point nearest the last touch, within the renderer's selectable buffer; null if none. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return chart.getSeriesAndPointForScreenCoordinate(touchX, touchY);
	}
}

// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting.charts.LineChart): keeps its LineData and
// draws each data set as a line through its points, with axis labels and the values; a horizontal drag
// moves the visible x window when not all points fit. Zoom gestures are not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private boolean drawGridBackground = true;
	private boolean customOffsets = false;
	private float offLeft, offTop, offRight, offBottom;
	private boolean dragEnabled = true;
	private float visibleXRangeMaximum = 0f;
	/** First x index in the visible window, moved by dragging. */
	private float scrollX = 0f;
	private float lastTouchX;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	/** Fixed offsets (px) of the drawing area from the view's sides. */
	public void setViewPortOffsets(float left, float top, float right, float bottom) {
		customOffsets = true;
		offLeft = left;
		offTop = top;
		offRight = right;
		offBottom = bottom;
		invalidate();
	}

	/** Back to the chart's own offsets. */
	public void resetViewPortOffsets() {
		customOffsets = false;
		invalidate();
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	// Zoom settings: this stand-in does not zoom, so there is nothing for them to change.
	public void setScaleEnabled(boolean enabled) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	/** At most this many x steps are shown at once; the rest is reached by dragging. */
	public void setVisibleXRangeMaximum(float range) {
		visibleXRangeMaximum = range;
		scrollX = 0f;
		invalidate();
	}

	/** The least x range a zoom may show; this stand-in does not zoom, so there is nothing to limit. */
	public void setVisibleXRangeMinimum(float range) {
	}

	@Override
	public void setData(LineData data) {
		scrollX = 0f;
		super.setData(data);
	}

	@Override
	protected boolean hasValues() {
		if (mData == null || mData.getDataSets() == null) {
			return false;
		}
		for (LineDataSet set : mData.getDataSets()) {
			if (set != null && set.getYVals().size() > 0) {
				return true;
			}
		}
		return false;
	}

	private int xCount() {
		int count = mData.getXVals() != null ? mData.getXVals().size() : 0;
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				count = Math.max(count, e.getXIndex() + 1);
			}
		}
		return count;
	}

	/** Number of x steps shown at once (one less than the points shown). */
	private float window() {
		float steps = Math.max(1, xCount() - 1);
		return visibleXRangeMaximum > 0 ? Math.min(steps, visibleXRangeMaximum) : steps;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragEnabled || !hasValues() || xCount() - 1 <= window()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				RectF r = viewPortHandler.getContentRect();
				float stepPx = r.width() / window();
				if (stepPx > 0) {
					float max = xCount() - 1 - window();
					scrollX = Math.max(0, Math.min(max, scrollX - (event.getX() - lastTouchX) / stepPx));
					invalidate();
				}
				lastTouchX = event.getX();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void drawChart(Canvas canvas) {
		if (customOffsets) {
			viewPortHandler.restrainViewPort(offLeft, offTop, offRight, offBottom, getWidth(), getHeight());
		} else {
			// The library sizes these margins from the measured axis labels and legend; this stub
			// fixes them at 40, 15, 15 and 30 dp.
			viewPortHandler.restrainViewPort(dp(40), dp(15), dp(15), dp(30), getWidth(), getHeight());
		}
		RectF r = viewPortHandler.getContentRect();
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(r, paint);
		}

		float min = 0f, max = 0f;
		for (LineDataSet set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		// Both axes share this range and the left axis's maximum, whereas the library scales each
		// axis on its own; unlike the library, no room is added above the top value either.
		if (!Float.isNaN(axisLeft.getAxisMaxValue())) {
			max = axisLeft.getAxisMaxValue();
		}
		if (max <= min) {
			max = min + 1;
		}

		drawYAxis(canvas, axisLeft, r, min, max, true);
		drawYAxis(canvas, axisRight, r, min, max, false);

		float window = window();
		float stepPx = r.width() / window;
		List<String> xVals = mData.getXVals();

		canvas.save();
		canvas.clipRect(r.left - dp(20), 0, r.right + dp(20), getHeight());
		if (xAxis.isEnabled() && xVals != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(dp(10));
			paint.setTextAlign(Paint.Align.CENTER);
			boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
			float y = bottom ? r.bottom + dp(xAxis.getYOffset()) + dp(10) : r.top - dp(xAxis.getYOffset());
			// The library, with no skip set, picks one itself so labels don't overlap; here every
			// label is drawn unless setLabelsToSkip asked for a skip.
			for (int i = 0; i < xVals.size(); i += xAxis.getLabelsToSkip() + 1) {
				float x = r.left + (i - scrollX) * stepPx;
				if (xVals.get(i) != null) {
					canvas.drawText(xVals.get(i), x, y, paint);
				}
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(x, r.top, x, r.bottom, paint);
					paint.setColor(Color.DKGRAY);
				}
			}
			if (xAxis.isDrawAxisLineEnabled()) {
				canvas.drawLine(r.left, bottom ? r.bottom : r.top, r.right, bottom ? r.bottom : r.top, paint);
			}
		}

		List<LineDataSet> sets = mData.getDataSets();
		for (int d = 0; d < sets.size(); d++) {
			LineDataSet set = sets.get(d);
			Path path = new Path();
			List<Entry> entries = set.getYVals();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = r.left + (e.getXIndex() - scrollX) * stepPx;
				float y = r.bottom - (e.getVal() - min) / (max - min) * r.height();
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(set.getLineWidth()));
			paint.setColor(set.getColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (Entry e : entries) {
				float x = r.left + (e.getXIndex() - scrollX) * stepPx;
				float y = r.bottom - (e.getVal() - min) / (max - min) * r.height();
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
				if (set.isDrawCircleHoleEnabled()) {
					paint.setColor(Color.WHITE);
					canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2, paint);
				}
				if (set.isDrawValuesEnabled()) {
					String text = set.getValueFormatter() != null
							? set.getValueFormatter().getFormattedValue(e.getVal(), e, d, viewPortHandler)
							: formatNumber(e.getVal());
					paint.setColor(set.getValueTextColor());
					paint.setTextSize(dp(set.getValueTextSize()));
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(text, x, y - dp(set.getCircleSize()) - dp(4), paint);
				}
			}
		}
		canvas.restore();
	}

	private void drawYAxis(Canvas canvas, YAxis axis, RectF r, float min, float max, boolean left) {
		if (!axis.isEnabled()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setTextSize(dp(10));
		paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
		float x = left ? r.left - dp(axis.getXOffset()) : r.right + dp(axis.getXOffset());
		int n = axis.getLabelCount();
		for (int k = 0; k < n; k++) {
			float v = min + k * (max - min) / (n - 1);
			float y = r.bottom - k * r.height() / (n - 1);
			if (axis.isDrawGridLinesEnabled()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(r.left, y, r.right, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(formatNumber(v), x, y + dp(3), paint);
		}
		if (axis.isDrawAxisLineEnabled()) {
			paint.setColor(Color.DKGRAY);
			float ax = left ? r.left : r.right;
			canvas.drawLine(ax, r.top, ax, r.bottom, paint);
		}
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		for (LineDataSet set : mData.getDataSets()) {
			labels.add(set.getLabel());
			colors.add(set.getColor());
		}
	}
}

// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting): what line and pie charts share. A plain
// View that keeps the data it is given and draws it on a Canvas (no highlighting, no zooming).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T> extends View {

	protected T mData;
	private String description = "";
	private String noDataText = "暂无图表数据";
	private String noDataTextDescription = "";
	private final Legend legend = new Legend();
	protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/** Drops the data; the chart then shows the no-data text. */
	public void clear() {
		mData = null;
		invalidate();
	}

	public void setDescription(String desc) {
		description = desc == null ? "" : desc;
	}

	public void setNoDataText(String text) {
		noDataText = text == null ? "" : text;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text == null ? "" : text;
	}

	public Legend getLegend() {
		return legend;
	}

	protected float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	/** A whole number without decimals, anything else with one. */
	protected static String formatNumber(float v) {
		// The library's default formatter picks its decimals from the data's range; this stub
		// always writes whole values bare and others with one decimal, e.g. 3f as "3" and 2.5f as
		// "2.5".
		if (v == Math.rint(v) && Math.abs(v) < 1e15f) {
			return String.valueOf((long) v);
		}
		return String.format(Locale.US, "%.1f", v);
	}

	/** True when there is data with at least one value to draw. */
	protected abstract boolean hasValues();

	protected abstract void drawChart(Canvas canvas);

	/** Fills the legend's entries: one label and colour per line (or slice). */
	protected abstract void collectLegend(List<String> labels, List<Integer> colors);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.reset();
		paint.setAntiAlias(true);
		if (!hasValues()) {
			paint.setColor(Color.GRAY);
			paint.setTextSize(dp(12));
			paint.setTextAlign(Paint.Align.CENTER);
			float y = getHeight() / 2f;
			canvas.drawText(noDataText, getWidth() / 2f, y, paint);
			if (noDataTextDescription.length() > 0) {
				canvas.drawText(noDataTextDescription, getWidth() / 2f, y + dp(16), paint);
			}
			return;
		}
		drawChart(canvas);

		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(dp(9));
		if (legend.isEnabled()) {
			List<String> labels = new ArrayList<String>();
			List<Integer> colors = new ArrayList<Integer>();
			collectLegend(labels, colors);
			float x = dp(legend.getXOffset());
			float y = getHeight() - dp(legend.getYOffset());
			for (int i = 0; i < labels.size(); i++) {
				paint.setColor(colors.get(i));
				canvas.drawRect(x, y - dp(8), x + dp(8), y, paint);
				x += dp(11);
				paint.setColor(Color.BLACK);
				String label = labels.get(i) == null ? "" : labels.get(i);
				canvas.drawText(label, x, y, paint);
				x += paint.measureText(label) + dp(10);
			}
		}
		if (description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - dp(10), getHeight() - dp(10), paint);
		}
	}
}

// Stand-in for MPAndroidChart 2.1.x (com.github.mikephil.charting.charts.PieChart): keeps its PieData and
// draws one arc per slice (a ring when it has a hole), the centre text and, if asked, values and labels.
// No rotating, highlighting or fling; animateXY grows the slices in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

	private boolean usePercentValues = false;
	private float extraLeft, extraTop, extraRight, extraBottom;
	private String centerText = "";
	private boolean drawSliceText = true;
	private boolean drawHole = true;
	private boolean holeColorTransparent = false;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private boolean drawCenterText = true;
	private float rotationAngle = 270f;
	/** Animation phases: x sweeps the slices, y grows the radius. */
	private float phaseX = 1f, phaseY = 1f;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Values are then written as their share of the total, in percent. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	/** Extra room (dp) around the pie. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraLeft = left;
		extraTop = top;
		extraRight = right;
		extraBottom = bottom;
	}

	// Touch settings: this stand-in neither flings, rotates nor highlights, so they change nothing.
	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setRotationEnabled(boolean enabled) {
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
	}

	public void setCenterText(String text) {
		centerText = text == null ? "" : text;
		invalidate();
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		holeColorTransparent = enabled;
	}

	/** In percent of the radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	/** In percent of the radius; a half-transparent ring around the hole up to here. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
		ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f);
		ax.setDuration(durationX);
		ax.setInterpolator(Easing.getEasingFunctionFromOption(easingX));
		ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				phaseX = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f);
		ay.setDuration(durationY);
		ay.setInterpolator(Easing.getEasingFunctionFromOption(easingY));
		ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				phaseY = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		ax.start();
		ay.start();
	}

	@Override
	protected boolean hasValues() {
		return mData != null && mData.getDataSet() != null && mData.getDataSet().getYVals().size() > 0;
	}

	@Override
	protected void drawChart(Canvas canvas) {
		viewPortHandler.restrainViewPort(dp(extraLeft + 5), dp(extraTop + 5), dp(extraRight + 5), dp(extraBottom + 5),
				getWidth(), getHeight());
		RectF r = viewPortHandler.getContentRect();
		float cx = r.centerX(), cy = r.centerY();
		float radius = Math.max(0, Math.min(r.width(), r.height()) / 2f * phaseY);
		float holeR = drawHole ? radius * holeRadius / 100f : 0f;

		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = 0f;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		if (total <= 0) {
			total = 1f;
		}

		paint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(radius - holeR);
		float mid = (radius + holeR) / 2f;
		RectF oval = drawHole ? new RectF(cx - mid, cy - mid, cx + mid, cy + mid)
				: new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = rotationAngle;
		float[] midAngles = new float[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phaseX;
			float gap = Math.min(set.getSliceSpace(), sweep);
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle + gap / 2f, sweep - gap, !drawHole, paint);
			midAngles[i] = angle + sweep / 2f;
			angle += sweep;
		}

		paint.setStyle(Paint.Style.FILL);
		if (drawHole) {
			float transR = radius * transparentCircleRadius / 100f;
			if (transR > holeR) {
				paint.setColor(Color.argb(100, 255, 255, 255));
				canvas.drawCircle(cx, cy, transR, paint);
			}
			if (!holeColorTransparent) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, holeR, paint);
			}
			if (drawCenterText && centerText.length() > 0) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(dp(12));
				paint.setTextAlign(Paint.Align.CENTER);
				String[] lines = centerText.split("\n");
				float y = cy - (lines.length - 1) * dp(8) + dp(4);
				for (String line : lines) {
					canvas.drawText(line, cx, y, paint);
					y += dp(16);
				}
			}
		}

		float textR = drawHole ? mid : radius * 0.7f;
		paint.setTextAlign(Paint.Align.CENTER);
		List<String> xVals = mData.getXVals();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			double rad = Math.toRadians(midAngles[i]);
			float x = cx + (float) (textR * Math.cos(rad));
			float y = cy + (float) (textR * Math.sin(rad));
			paint.setColor(set.getValueTextColor());
			paint.setTextSize(dp(set.getValueTextSize()));
			if (set.isDrawValuesEnabled()) {
				float value = usePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
				String text = set.getValueFormatter() != null
						? set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler)
						: formatNumber(value);
				canvas.drawText(text, x, y, paint);
				y += paint.getTextSize();
			}
			if (drawSliceText && xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
				canvas.drawText(String.valueOf(xVals.get(e.getXIndex())), x, y, paint);
			}
		}
	}

	@Override
	protected void collectLegend(List<String> labels, List<Integer> colors) {
		List<Entry> entries = mData.getDataSet().getYVals();
		List<String> xVals = mData.getXVals();
		for (int i = 0; i < entries.size(); i++) {
			labels.add(xVals != null && i < xVals.size() ? xVals.get(i) : "");
			colors.add(mData.getDataSet().getColor(i));
		}
	}
}

// Stand-in for achartengine (org.achartengine.chart.LineChart): draws each series of the dataset as a line
// through its points, with the renderer's margins, background, grid, labels, point marks and values.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LineChart extends AbstractChart {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	/** Where the last draw put each point: screen x, screen y, data x, data y. */
	private final List<double[]> drawnPoints = new ArrayList<double[]>();

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	private static String label(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		drawnPoints.clear();
		paint.setAntiAlias(true);
		float text = renderer.getLabelsTextSize();
		int[] m = renderer.getMargins();
		int legendRoom = renderer.isShowLegend() ? (int) (text * 1.5f) : 0;
		RectF r = new RectF(x + m[1], y + m[0], x + width - m[3], y + height - m[2] - text * 1.5f - legendRoom);

		paint.setStyle(Paint.Style.FILL);
		if (renderer.getMarginsColor() != Color.TRANSPARENT) {
			paint.setColor(renderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(r, paint);
		}

		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (!Double.isNaN(renderer.getXAxisMin())) minX = renderer.getXAxisMin();
		if (!Double.isNaN(renderer.getXAxisMax())) maxX = renderer.getXAxisMax();
		if (!Double.isNaN(renderer.getYAxisMin())) minY = renderer.getYAxisMin();
		if (!Double.isNaN(renderer.getYAxisMax())) maxY = renderer.getYAxisMax();
		if (minX == Double.MAX_VALUE) { minX = 0; maxX = 1; }
		if (minY == Double.MAX_VALUE) { minY = 0; maxY = 1; }
		if (maxX <= minX) maxX = minX + 1;
		if (maxY <= minY) maxY = minY + 1;
		double sx = r.width() / (maxX - minX), sy = r.height() / (maxY - minY);

		paint.setTextSize(text);
		paint.setStrokeWidth(1);
		int ny = renderer.getYLabels();
		for (int k = 0; ny > 1 && k < ny; k++) {
			// Labels split the range into even steps from minY to maxY, so for 0 to 7 with five
			// labels they read 0, 1.8, 3.5, 5.3, 7 (one decimal from label); achartengine instead
			// picks rounded step values, which need not sit on the range's ends.
			double v = minY + k * (maxY - minY) / (ny - 1);
			float py = (float) (r.bottom - (v - minY) * sy);
			if (renderer.isShowGridX()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(r.left, py, r.right, py, paint);
			}
			paint.setColor(Color.GRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(v), r.left - 4, py + text / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		int nx = renderer.getXLabels();
		for (int k = 0; nx > 1 && k < nx; k++) {
			double v = minX + k * (maxX - minX) / (nx - 1);
			drawXLabel(canvas, paint, r, (float) (r.left + (v - minX) * sx), label(v));
		}
		for (Map.Entry<Double, String> e : renderer.getXTextLabels().entrySet()) {
			drawXLabel(canvas, paint, r, (float) (r.left + (e.getKey() - minX) * sx), e.getValue());
		}
		if (renderer.isShowAxes()) {
			paint.setColor(Color.GRAY);
			canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
			canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
		}
		paint.setColor(Color.GRAY);
		if (renderer.getXTitle().length() > 0) {
			canvas.drawText(renderer.getXTitle(), r.centerX(), y + height - m[2] - legendRoom, paint);
		}
		if (renderer.getYTitle().length() > 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(renderer.getYTitle(), x, r.top - text / 2, paint);
		}

		float legendX = x + m[1];
		for (int s = 0; s < dataset.getSeriesCount() && renderer.getSeriesRendererCount() > 0; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			// Renderers are reused in turn when there are fewer of them than series, and no series
			// is drawn when there are none; achartengine takes renderer i for series i.
			XYSeriesRenderer sr = renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount());
			Path path = new Path();
			float[] px = new float[series.getItemCount()];
			float[] py = new float[series.getItemCount()];
			for (int i = 0; i < series.getItemCount(); i++) {
				px[i] = (float) (r.left + (series.getX(i) - minX) * sx);
				py[i] = (float) (r.bottom - (series.getY(i) - minY) * sy);
				if (i == 0) path.moveTo(px[i], py[i]); else path.lineTo(px[i], py[i]);
				drawnPoints.add(new double[] { px[i], py[i], series.getX(i), series.getY(i) });
			}
			paint.setColor(sr.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sr.getLineWidth());
			canvas.drawPath(path, paint);

			float lastValueX = -Float.MAX_VALUE;
			for (int i = 0; i < px.length; i++) {
				if (sr.getPointStyle() == PointStyle.CIRCLE) {
					paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					canvas.drawCircle(px[i], py[i], renderer.getPointSize(), paint);
				}
				if (sr.isDisplayChartValues() && Math.abs(px[i] - lastValueX) >= sr.getDisplayChartValuesDistance()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(sr.getChartValuesTextSize());
					paint.setTextAlign(sr.getChartValuesTextAlign());
					canvas.drawText(label(series.getY(i)), px[i], py[i] - sr.getChartValuesSpacing(), paint);
					lastValueX = px[i];
				}
			}
			if (renderer.isShowLegend()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(text);
				paint.setTextAlign(Paint.Align.LEFT);
				float ly = y + height - m[2];
				// The legend mark is a filled square here; achartengine's line chart draws a short
				// line with the point mark instead.
				canvas.drawRect(legendX, ly - text, legendX + text, ly, paint);
				legendX += text * 1.3f;
				String title = series.getTitle() == null ? "" : series.getTitle();
				canvas.drawText(title, legendX, ly, paint);
				legendX += paint.measureText(title) + text;
			}
		}
	}

	private void drawXLabel(Canvas canvas, Paint paint, RectF r, float px, String text) {
		if (renderer.isShowGridY()) {
			paint.setColor(renderer.getGridColor());
			canvas.drawLine(px, r.top, px, r.bottom, paint);
		}
		paint.setColor(Color.GRAY);
		canvas.drawText(text, px, r.bottom + paint.getTextSize() * 1.2f, paint);
	}

	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		if (!renderer.isClickEnabled()) {
			return null;
		}
		double[] best = null;
		double bestDist = renderer.getSelectableBuffer();
		for (double[] p : drawnPoints) {
			double d = Math.hypot(p[0] - x, p[1] - y);
			if (d <= bestDist) {
				best = p;
				bestDist = d;
			}
		}
		return best == null ? null : new SeriesSelection(best[2], best[3]);
	}
}

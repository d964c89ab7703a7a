package com.zenroro.abc01.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.zenroro.abc01.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart. Points are spaced X_Divider apart from space_left, and values are scaled between
 * space_top and height - space_bottom, with five horizontal guide lines.
 */
public class LineView extends View {

	public static final String TAG = LineView.class.getSimpleName();

	Paint bglinePaint;
	Paint linePaint;
	Paint pointPaint;
	Paint fontPaint;

	int strokeWidth = 3;
	int radius = 4;
	private int mTextSize;
	private int mTextSizeSP = 12;

	private int lineColor;
	private int pointColor;
	private int fontColor;

	private int width;
	private int height;

	private List<DrawPoint> drawPointList;

	float MAX = 0f;
	float MIN = 0f;

	//控件边界点
	float space_bottom = 50f;
	float space_top = 50f;
	float space_left = 30f;
	float space_right = 30f;

	private float[] X_Array = null;
	private float[] Y_Array = null;

	//Y轴分割的五条线
	private float[] X_Line_Array = null;
	//分割点的文字
	private float[] X_Line_Text = null;

	private int X_Divider = 100; //X轴的间隔

	public class DrawPoint{
		private String name;
		private float value;
		public DrawPoint(){

		}
		public DrawPoint(String name, float value) {
			this.name = name;
			this.value = value;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public float getValue() {
			return value;
		}
		public void setValue(float value) {
			this.value = value;
		}
	}

	/**
	 * Only the attrs constructor converts mTextSizeSP to pixels. Here mTextSize keeps its default
	 * of 0.
	 */
	public LineView(Context context) {
		super(context);
		init(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSP,
				context.getResources().getDisplayMetrics());

		init(context);
	}

	private void init(Context context) {
		Log.d("TwoLineView", "Width: " + strokeWidth + " Radius: " + radius);

		lineColor = context.getResources().getColor(R.color.green);
		pointColor = context.getResources().getColor(R.color.green);
		fontColor = context.getResources().getColor(android.R.color.black);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setColor(lineColor);

		pointPaint = new Paint();
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setAntiAlias(true);
		pointPaint.setTextSize(mTextSize);
		pointPaint.setColor(pointColor);

		bglinePaint = new Paint();
		bglinePaint.setStyle(Paint.Style.STROKE);
		bglinePaint.setAntiAlias(true);
		bglinePaint.setStrokeWidth(1);
		bglinePaint.setColor(context.getResources().getColor(R.color.white));

	}

	private void initPaintColor(int linecolor, int pointcolor) {
		linePaint.setColor(linecolor);
		pointPaint.setColor(pointcolor);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Nothing is drawn until setPoints and a layout pass have filled the point arrays.
		if (drawPointList == null || X_Array == null || Y_Array == null ) return;

		try {

			//绘制Y轴的横线
			if(X_Line_Array != null){
				for(int i=0;i<X_Line_Array.length;i++){
					float y_value = X_Line_Array[i];

					canvas.drawLine(space_left,y_value,width, y_value, bglinePaint);
					String y_text = String.format("%.0f", X_Line_Text[i]);

					//画出点的文字
					pointPaint.setColor(fontColor);
					canvas.drawText(y_text, 0,
							y_value + mTextSizeSP / 2, pointPaint);
				}
			}

			//绘制各点及点下方的文字
			float textYPosition = height - (space_bottom / 2);
			for (int i = 0; i < X_Array.length; i++) {

				//画出点与点连线
				if(i < Y_Array.length - 1) {
					canvas.drawLine(X_Array[i], Y_Array[i], X_Array[i + 1], Y_Array[i + 1], linePaint);
				}

				//画点
				pointPaint.setColor(pointColor);
				canvas.drawCircle(X_Array[i], Y_Array[i], radius, pointPaint);

				//画出点的文字
				String text = drawPointList.get(i).getName();
				float textWidth = pointPaint.measureText(text);
				pointPaint.setColor(fontColor);
				canvas.drawText(text,
						X_Array[i] - textWidth / 2,
						textYPosition, pointPaint);

			}
		} catch (Exception e) {
			Log.e("", e.getMessage(), e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG,"onMeasure");
		width = measureWidth(widthMeasureSpec);
		// Height is taken from the spec size in every mode.
		height = MeasureSpec.getSize(heightMeasureSpec);

		Log.d(TAG, String.format("Width:%d,Height:%d;", width, height));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG,"onLayout" );
		super.onLayout(changed, left, top, right, bottom);

		// Guide lines first, then y positions. Both depend on the measured height and on MAX/MIN
		// from setPoints, so both are recomputed on every layout.
		initXLines();
		//求每个点在y轴的位置
		Y_Array = getYPoints();
	}

	/**
	 * Determines the width of this view
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		Log.d(TAG, String.format("Width Mode:%d, Width Size:%d", specMode, specSize));

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Without EXACTLY, width follows the data: last x plus space_right. For example, 5
			// points give 30 + 400 + 30 = 460.
			result = 300; //默认
			if(X_Array != null && X_Array.length > 0) {
				//绘制点时以x轴的值作为Right边距，与其它控件一起使用
				result = Math.round(X_Array[X_Array.length - 1] + space_right);
			}

			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.max(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the height of this view
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			//默认
			result = 200;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void initXLines(){
		X_Line_Array = new float[5];
		X_Line_Text = new float[5];

		float y_max_value = MAX;
		float y_min_value = MIN;

		// When all values are equal, an all-zero set gets a 0..40 scale. Otherwise the labels run
		// from 0 up to twice the value.
		if(MAX == MIN){
			y_min_value = 0;
			if(MAX==0){
				y_max_value = 40;
			} else{
				y_max_value = MAX *2;
			}
		}

		for(int i=0;i<X_Line_Array.length;i++){
			// i = 0 is the bottom line and i = 4 the top. With height 300 the lines fall at 250,
			// 200, 150, 100 and 50.
			X_Line_Array[i] = space_top + (4-i)*(height - space_bottom - space_top)/4;
			// Labels run from the bottom value to the top value in quarters: 20..80 gives
			// 20, 35, 50, 65, 80, matching where getYPoints places the points.
			X_Line_Text[i] = Math.round(y_min_value + i*(y_max_value - y_min_value)/4);
		}
	}

	private float[] getYPoints() {
		float[] newarray = null;
		if(drawPointList != null) {
			newarray = new float[drawPointList.size()];
			//求每个点在y轴的位置
			for (int i = 0; i < newarray.length; i++) {
				// Higher values sit higher: MAX maps to space_top and MIN to height -
				// space_bottom.
				if (MAX != MIN) {
					newarray[i] = space_top + (MAX - drawPointList.get(i).getValue()) *
							(height - space_bottom - space_top) / (MAX - MIN);
				} else if (MAX != 0) {
					// Equal values sit halfway up the 0..2*MAX scale that initXLines labels.
					newarray[i] = space_top + (2 * MAX - drawPointList.get(i).getValue()) *
							(height - space_bottom - space_top) / (2 * MAX);
				} else { //如果最大值最小点都为零
					// All values are zero: every point sits on the bottom line.
					newarray[i] = height - space_bottom;
				}
			}
		}

		return newarray;
	}

	private float[] getXPoints(){
		float[] xpoints = null;
		if(drawPointList != null) {
			int length = drawPointList.size();
			xpoints = new float[length];
			for (int i = 0; i < length; i++) {
				// Fixed step. With the default 100, x runs 30, 130, 230 and so on.
				xpoints[i] = space_left + X_Divider * i;
			}
		}
		return xpoints;
	}

	/**
	 * 画出的所有点
	 * @param listValues
	 * @param listNames
	 */
	public void setPoints(List<Float> listValues, List<String> listNames){
		// Names may outnumber values, and extra names are ignored. Rejected input leaves the
		// previous points in place.
		if(listValues!=null && listNames != null && listNames.size()>=listValues.size()) {
			drawPointList = new ArrayList<DrawPoint>();
			for (int i = 0; i < listValues.size(); i++) {
				// Seeding from the first value keeps the initial 0 out of MAX/MIN. An empty value
				// list leaves MAX/MIN unchanged.
				if(i == 0){
					MAX = listValues.get(i);
					MIN = listValues.get(i);
				}

				DrawPoint dPoint = new DrawPoint(listNames.get(i), listValues.get(i));
				drawPointList.add(dPoint);

				//求出最大与最小值
				MAX = Math.max(MAX,listValues.get(i));
				MIN = Math.min(MIN,listValues.get(i));
			}

			//求每个点的x轴位置
			X_Array = getXPoints();
			// The y positions are worked out on layout, which the new points need.
			requestLayout();
			invalidate();
		}
	}
}

/*
 * Draws a pie chart from values passed to setAdapter and reports which slice the user touches.
 * setAdapter turns the raw values into percentages and stores the color list. onMeasure makes the
 * view a square of the smaller measured side and places the pie's bounding box inside a margin.
 * onDraw sweeps one arc per value, clockwise from angle 0 in list order. onTouchEvent turns the
 * touch point into an angle, finds the slice by walking the same running percentages, notifies the
 * listener and redraws. Until setAdapter runs, iDataSize is 0 and nothing is drawn.
 */
package com.zenroro.abc01.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class PieChart extends View {

  	private static final int DEGREE_360 = 360;
  	private static final String TAG = PieChart.class.getName();
  	public static final String ERROR_NOT_EQUAL_TO_100 = "NOT_EQUAL_TO_100";
  	/**
  	 * Static, so every PieChart instance shares the colors from the most recent setAdapter call on
  	 * any instance.
  	 */
  	private static String[] PIE_COLORS = null;
	
    private int iDisplayWidth;
    private int iDisplayHeight;
    private OnSelectedListener onSelectedListener = null;
    private ArrayList<Double> alPercentage = new ArrayList<>();
    /**
     * Index of the last touched slice, -1 until a touch maps to a slice; a touch that matches no
     * slice leaves the previous value.
     */
    private int iSelectedIndex =  -1;
    private int iCenterWidth = 0;
    private int iShift = 0;
    private int iMargin = 0;
    private int iDataSize = 0;
    /**
     * Static like PIE_COLORS and always set together with it in setAdapter.
     */
    private static int iColorListSize = 0;
    
    /**
     * Square bounding box of the pie in view coordinates; it is created on the first onMeasure and
     * reused after that, and onDraw needs it set.
     */
    private RectF r = null;
    
    private Paint paintPieFill;
    private Paint paintPieBorder;
    
    private double fDensity = 0;
    private double fStartAngle = 0;
    private double fEndAngle = 0;

	
	public interface OnSelectedListener{
		void onSelected(int position);
	}
	
	public void setOnSelectedListener(OnSelectedListener listener){
		onSelectedListener = listener;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw");
        
        //draw the pie
        fStartAngle = 0;
        for(int index = 0; index < iDataSize; index ++){
        	
        	// Colors cycle when there are more slices than colors: with 3 colors, slice 4 uses
        	// PIE_COLORS[1].
        	if(index >= iColorListSize){
            	paintPieFill.setColor(Color.parseColor(PIE_COLORS[index % iColorListSize]));
            }else{
            	paintPieFill.setColor(Color.parseColor(PIE_COLORS[index]));
            }
        	
        	fEndAngle = alPercentage.get(index).doubleValue();
        	// Percentage to sweep angle: 25% becomes 90 degrees.
        	fEndAngle = fEndAngle / 100 * DEGREE_360;
        	
        	// Angle 0 is at three o'clock and positive sweeps go clockwise; useCenter true closes
        	// each arc into a wedge through the center.
        	canvas.drawArc(r, (float)fStartAngle, (float)fEndAngle, true, paintPieFill);
        	// Each slice starts where the previous one ended, so the slices together cover 360
        	// degrees.
        	fStartAngle += fEndAngle;
        }
        
    }
    
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        iDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);
        iDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // Keeps the smaller side so the pie fits; only iDisplayWidth is used afterwards, for both
        // axes.
        if( iDisplayWidth > iDisplayHeight){
        	iDisplayWidth = iDisplayHeight;
        }
        
        iCenterWidth = iDisplayWidth / 2;
        
        // Radius inside the margin. For example, width 600 px at density 2 gives margin 80, center
        // 300 and radius 220, so the box is (80, 80, 520, 520).
        int iR = iCenterWidth - iMargin;
        
        if(r == null){
	        r = new RectF();
        }       
        r.set(iCenterWidth - iR, iCenterWidth - iR, iCenterWidth + iR, iCenterWidth + iR);
        
        setMeasuredDimension(iDisplayWidth, iDisplayWidth);  
    }
    
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Density must be read before the dp conversions below, or they would multiply by 0.
        fnGetDisplayMetrics(context);
        iShift = (int)fnGetRealPxFromDp(30D);
        iMargin = (int)fnGetRealPxFromDp(40D);
        
        paintPieFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paintPieFill.setStyle(Paint.Style.FILL);
    	
    	paintPieBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paintPieBorder.setStyle(Paint.Style.STROKE);
        // Border stroke of 3 dp, white, filled style STROKE.
        paintPieBorder.setStrokeWidth((float)fnGetRealPxFromDp(3D));
        paintPieBorder.setColor(Color.WHITE);
    	
    	Log.i(TAG, "PieChart init");
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The offset from the center goes through atan2, which gives -180 to 180 degrees measured
		// clockwise from three o'clock because screen y grows downward. This matches the direction
		// onDraw uses.
		double fDegree = Math.atan2(event.getY() - iCenterWidth, event.getX() - iCenterWidth) / Math.PI / 2 * DEGREE_360;
		// Maps negative angles into 0 to 360: -90 becomes 270.
		fDegree = (DEGREE_360 + fDegree) % DEGREE_360;
		
		// Converts the angle to a percentage of the circle: 270 degrees becomes 75%.
		double fSelectedPercent = 100 * fDegree / DEGREE_360;
		double fTotalPercent = 0;
		
		// Picks the first slice whose running total passes the touched percentage. For [50, 30,
		// 20] at 75%, the totals are 50 and then 80, so index 1 is chosen. Distance from the
		// center is ignored.
		for(int index = 0; index < iDataSize; index ++){
			
			fTotalPercent += alPercentage.get(index).doubleValue();
			
			if(fTotalPercent > fSelectedPercent){
				iSelectedIndex = index;
				break;
			}
		}
		
		// The listener fires on every touch event it receives, whether down, move or up, not only
		// on taps.
		if(onSelectedListener != null){
			onSelectedListener.onSelected(iSelectedIndex);
		}
		
		//invalidate to call onDraw function to redraw chart
		invalidate();
		
		return super.onTouchEvent(event);
	}  
    
    private void fnGetDisplayMetrics(Context cxt) {
        final DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        fDensity = dm.density;
    }
    
    private double fnGetRealPxFromDp(double fDp) {
        // Multiplies dp by density; at density 1 the product would equal the input anyway.
        return (fDensity != 1D) ? fDp * fDensity : fDp;
    }
    
    /**
     * Converts raw values into percentages of their sum: [2, 1, 1] becomes [50, 25, 25]. It does
     * not invalidate, so the new data appears on the next draw.
     */
    public void setAdapter(ArrayList<Double> alPercent, String[] color){
    	
    	//the total sum value
    	double iTotal = 0;
    	
    	for(int index = 0; index < alPercent.size(); index ++){
    		iTotal += alPercent.get(index).doubleValue();
    	}
    	
    	//caculate the percentage
    	ArrayList<Double> alPercentTransfer = new ArrayList<>();
    	for(int index = 0; index < alPercent.size(); index ++){
    		alPercentTransfer.add(alPercent.get(index).doubleValue() * 100 / iTotal);
    	}
    	
    	//set value
    	alPercentage = alPercentTransfer;
		iDataSize = alPercentage.size();
		// The array is stored as given and shared through the static field.
		PIE_COLORS = color;
		iColorListSize = PIE_COLORS.length;
    }
    
}

// Stand-in for GestureImageView (com.polites.android.GestureImageView, jasonpolites): an ImageView that
// shows its picture fitted to the view and reports the scale it is drawn at. It does not zoom by
// gestures, so the scale stays the starting (fitting) scale.
package com.polites.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** The scale that fits the whole picture into the view; 1 while either has no size yet. */
	public float getStartingScale() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
			return 1f;
		}
		return Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
	}

	public float getScale() {
		return getStartingScale();
	}

	public int getScaledWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : Math.round(d.getIntrinsicWidth() * getScale());
	}

	public int getScaledHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : Math.round(d.getIntrinsicHeight() * getScale());
	}
}

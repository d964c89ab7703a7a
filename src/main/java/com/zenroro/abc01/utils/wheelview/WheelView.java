/*
 * Draws a vertical list of adapter strings with the current item centred on a tinted band.
 * Dragging adds to scrollOffset, and scroll moves to the next or previous item each time the
 * offset passes half a row. On release, the remaining offset plus a fling distance based on
 * velocity is rounded to whole rows, and the current item is clamped into range.
 */
package com.zenroro.abc01.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 滚轮选择控件：竖直排列 WheelAdapter 的各项，中间一行为当前项；
 * 上下拖动或抛动改变当前项，松手后停在整行上。
 */
public class WheelView extends View {

	/** 可见行数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 抛动时按松手速度再滚这么久(秒) */
	private static final float FLING_TIME = 0.2f;

	/** 文字大小(px)，布局前可改，行高为它的两倍 */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem = 0;

	/** 拖动中内容相对当前项的偏移(px)，向下为正 */
	private float scrollOffset = 0;
	private float lastY;
	private VelocityTracker velocityTracker;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults to 20sp in pixels; rows are twice that, so a scale of 3.0 gives 60px text and
		// 120px rows.
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0x332E8B57);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter always starts at its first item.
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 超出范围的 index 不予理会
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		scrollOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		int width = getPaddingLeft() + getPaddingRight();
		if (adapter != null) {
			// The width fits getMaximumLength characters, each as wide as '0'.
			width += (int) (textPaint.measureText("0") * adapter.getMaximumLength());
		}
		// Five rows plus padding: 120px rows give 600px before padding.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		if (adapter == null) {
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		// Shift from the row centre to the baseline that centres the text vertically.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
		// half is 3, one row more than the 2 fully visible on each side, so a row sliding in
		// during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Rows before the first item or after the last stay blank.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f,
					centerY + i * itemHeight + scrollOffset + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches go to the default View handling and no tracker is started.
		if (adapter == null || adapter.getItemsCount() <= 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Keeps parent views from taking over vertical drags.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scroll(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity is in px/s, so the fling adds 0.2s of travel: an offset of 30px and a
				// velocity of 600px/s give 150px.
				float distance = scrollOffset + velocityTracker.getYVelocity() * FLING_TIME;
				velocityTracker.recycle();
				velocityTracker = null;
				// A positive distance means the content moved down, toward earlier items; 150px
				// over 120px rows rounds to 1, so the target is one item up.
				int target = currentItem - Math.round(distance / getItemHeight());
				// Clamped first, because setCurrentItem ignores an index out of range.
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, target)));
				scrollOffset = 0;
				break;
		}
		invalidate();
		return true;
	}

	/**
	 * 移动内容 dy(px)：偏移过半行就换当前项；到了两端不再移动
	 */
	private void scroll(float dy) {
		int itemHeight = getItemHeight();
		int last = adapter.getItemsCount() - 1;
		scrollOffset += dy;
		// With 120px rows, an offset of 70 moves one item up and leaves -50, keeping the offset
		// within half a row.
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < last) {
			currentItem++;
			scrollOffset += itemHeight;
		}
		// At either end the content can't be pulled further, so any offset toward the missing side
		// is dropped.
		if ((currentItem == 0 && scrollOffset > 0) || (currentItem == last && scrollOffset < 0)) {
			scrollOffset = 0;
		}
	}
}

// Stand-in for Android-PullToRefresh 2.1.1 (com.handmark.pulltorefresh.library.PullToRefreshBase): a vertical
// LinearLayout holding the refreshable view between two one-line labels. Dragging down while the view is
// at its top (or up while at its bottom) shows the label; released beyond the threshold it calls the
// listener's onPullDownToRefresh (onPullUpToRefresh) and shows the refreshing label until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The text of one end; shown in a TextView while that end is pulled or refreshing. */
	private static class Label implements ILoadingLayout {
		final TextView view;
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing = "正在加载...";

		Label(Context context, CharSequence pull, CharSequence release) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setVisibility(View.GONE);
			this.pull = pull;
			this.release = release;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			pull = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			refreshing = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			release = releaseLabel;
		}

		void show(CharSequence text) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	private final T refreshableView;
	private final Label startLabel;
	private final Label endLabel;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing = false;
	private final int touchSlop;
	/** How far (px) the list must be pulled before letting go refreshes it. */
	private final float threshold;
	private float downY;
	/** The end being pulled: null, startLabel or endLabel. */
	private Label pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed 60 dp of finger travel; the library instead compares half the finger's travel
		// with the height of the header or footer.
		threshold = 60 * getResources().getDisplayMetrics().density;
		startLabel = new Label(context, "下拉刷新", "松开刷新");
		endLabel = new Label(context, "上拉加载更多", "松开加载更多");
		refreshableView = createRefreshableView(context, attrs);
		addView(startLabel.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(endLabel.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	/** The labels of the start end, the end end, or both. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) startLabel.setPullLabel(label);
				if (includeEnd) endLabel.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) startLabel.setRefreshingLabel(label);
				if (includeEnd) endLabel.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) startLabel.setReleaseLabel(label);
				if (includeEnd) endLabel.setReleaseLabel(label);
			}
		};
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Ends the refresh: the labels go away and the list may be pulled again. */
	public void onRefreshComplete() {
		refreshing = false;
		startLabel.view.setVisibility(View.GONE);
		endLabel.view.setVisibility(View.GONE);
	}

	/** Starts a pull when a vertical drag goes past the touch slop at an end the mode allows. */
	private boolean startPull(float y) {
		float dy = y - downY;
		// While refreshing the list still scrolls here; the library by default swallows touches
		// until the refresh completes.
		if (refreshing || pulling != null) {
			return pulling != null;
		}
		// Horizontal movement is not looked at; the library by default starts a pull only when the
		// vertical move exceeds the horizontal one.
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			pulling = startLabel;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = endLabel;
		}
		if (pulling != null) {
			pulling.show(pulling.pull);
		}
		return pulling != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				pulling = null;
				return false;
			case MotionEvent.ACTION_MOVE:
				return startPull(event.getY());
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// reached only when no child took the touch (e.g. an empty list)
				downY = event.getY();
				pulling = null;
				// Claims the gesture whenever pulling is enabled; the library returns false here
				// unless the view is ready for a pull.
				return mode != Mode.DISABLED;
			case MotionEvent.ACTION_MOVE:
				if (startPull(event.getY())) {
					boolean beyond = Math.abs(event.getY() - downY) >= threshold;
					pulling.view.setText(beyond ? pulling.release : pulling.pull);
				}
				return true;
			case MotionEvent.ACTION_UP:
				Label pulled = pulling;
				pulling = null;
				if (pulled == null) {
					return true;
				}
				if (Math.abs(event.getY() - downY) >= threshold && listener != null) {
					refreshing = true;
					pulled.show(pulled.refreshing);
					if (pulled == startLabel) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				} else {
					pulled.view.setVisibility(View.GONE);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (pulling != null) {
					pulling.view.setVisibility(View.GONE);
					pulling = null;
				}
				return true;
			default:
				return true;
		}
	}
}

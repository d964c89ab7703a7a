// Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu, jfeinstein10): a layer laid over an activity's
// content that holds the menu view at one side (and, in LEFT_RIGHT mode, a secondary menu at the right),
// hidden until toggle()/showMenu()/showSecondaryMenu(); while one shows, the rest of the screen is dimmed
// by the fade degree and a tap there hides it. It does not slide and takes no swipe gestures.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final View shade;
	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int behindOffset = 0;
	private float fadeDegree = 0.33f;

	public SlidingMenu(Context context) {
		super(context);
		shade = new View(context);
		shade.setVisibility(View.GONE);
		shade.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFadeDegree(fadeDegree);
	}

	/** LEFT or RIGHT: the side the menu shows at; LEFT_RIGHT: the menu at the left, the secondary menu at the right. */
	public void setMode(int mode) {
		// Any int is kept; SlidingMenu throws IllegalStateException for a mode other than LEFT,
		// RIGHT or LEFT_RIGHT.
		this.mode = mode;
		placeMenu();
	}

	/** The menu leaves this much (a dimension resource) of the content uncovered. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeMenu();
	}

	/** How dark (0..1) the uncovered content gets while the menu shows. */
	public void setFadeDegree(float degree) {
		// Clamped to 0..1; SlidingMenu throws IllegalStateException for a degree outside that
		// range.
		fadeDegree = Math.max(0f, Math.min(1f, degree));
		shade.setBackgroundColor(Color.argb((int) (fadeDegree * 255), 0, 0, 0));
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setMenu(View view) {
		menu = add(view, menu);
		placeMenu();
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu = add(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), secondaryMenu);
		placeMenu();
	}

	private View add(View view, View old) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(View.GONE);
		view.setClickable(true);
		addView(view);
		return view;
	}

	public View getMenu() {
		return menu;
	}

	private void placeMenu() {
		if (menu != null) {
			placeMenu(menu, mode == RIGHT);
		}
		if (secondaryMenu != null) {
			placeMenu(secondaryMenu, true);
		}
	}

	private void placeMenu(View view, boolean right) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (right) {
			lp.addRule(ALIGN_PARENT_RIGHT);
			lp.leftMargin = behindOffset;
		} else {
			lp.addRule(ALIGN_PARENT_LEFT);
			lp.rightMargin = behindOffset;
		}
		view.setLayoutParams(lp);
	}

	/**
	 * Lays this menu over the activity: over its content view (SLIDING_CONTENT) or over the whole
	 * window, title included (SLIDING_WINDOW).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup host = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		// Detached from an old parent and added again; SlidingMenu throws IllegalStateException
		// when already attached, and rejects an unknown slide style.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** True while either menu shows. */
	public boolean isMenuShowing() {
		return shade.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu);
	}

	private void show(View view) {
		if (view == null) {
			return;
		}
		showContent();
		shade.setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void showContent() {
		shade.setVisibility(View.GONE);
		for (View view : new View[] { menu, secondaryMenu }) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}

/*
 * A FragmentActivity host for the side-menu fragments. It builds its own container, hands switchTo
 * and back to FragmentHelper, and counts onMenuButtonClick calls in menuClicks.
 */
package com.zenroro.abc01.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zenroro.abc01.R;
import com.zenroro.abc01.utils.FragmentHelper;

/**
 * Test host for the side menu's fragments: switches them in as MainActivity does (FragmentHelper, restored
 * after recreation) and is their OnChildCallbackListener; counts menu button taps.
 */
public class MenuHost extends FragmentActivity implements OnChildCallbackListener {
	public FragmentHelper helper;
	public int menuClicks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// FragmentHelper places fragments in R.id.main_fragment, so the container gets that id
		// before the helper is built.
		container.setId(R.id.main_fragment);
		setContentView(container);
		helper = new FragmentHelper(this, getSupportFragmentManager(), R.id.main_fragment);
		if (savedInstanceState != null) {
			helper.restoreFromBundle(savedInstanceState);
		}
	}

	public Fragment find(String tag) {
		// Commits run later, so pending ones are executed first; a fragment switched in just now
		// can then be found by tag.
		getSupportFragmentManager().executePendingTransactions();
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override public void switchTo(String tag, Intent data) { helper.switchFragment(tag, data); }
	@Override public void back() { helper.back(); }
	@Override public void onRequestLogin() { }
	@Override public void onMenuButtonClick() { menuClicks++; }
}

package com.zenroro.abc01.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.zenroro.abc01.R;
import com.zenroro.abc01.utils.FragmentHelper;

/** Test host for the side menu's fragments: switches them in as MainActivity does (FragmentHelper). */
public class MenuHost extends FragmentActivity {
	public FragmentHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.main_fragment);
		setContentView(container);
		helper = new FragmentHelper(this, getSupportFragmentManager(), R.id.main_fragment);
	}
}

/*
 * Supplies the service page body: it sets the banner title to the service menu string and returns
 * an empty FrameLayout as the content view.
 */
package com.zenroro.abc01.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenroro.abc01.R;

/**
 * 侧边菜单的“服务”页：只有标题栏和一块空白内容
 */
public class ServiceFragment extends BannerFragment {

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setBannerTitle(R.string.menu_service);
		return new FrameLayout(getActivity());
	}
}

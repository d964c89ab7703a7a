/*
 * A base fragment that puts a banner header above subclass content. onAttach looks up the host as
 * OnChildCallbackListener. onCreateView inflates banner_fragment, binds the header views, wires
 * the menu button to that listener, then asks the subclass for its content and adds it to
 * banner_fragment_container. The title, menu and progress helpers act on the bound views and do
 * nothing before onCreateView has run.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.ixnelio.framework.log.Logger;

/**
 * 带标题栏(banner)的碎片基类：标题栏下面的 banner_fragment_container 放子类
 * onCreateContentView 返回的内容。菜单按钮回调宿主的 OnChildCallbackListener。
 */
public abstract class BannerFragment extends Fragment {

	private static final String TAG = "BannerFragment";

	private OnChildCallbackListener mListener = null;

	private View mBtnMenu;
	private TextView mTvTitle;
	private ProgressBar mProgress;
	protected ImageButton mBtnImg1;
	protected TextView mTvRight;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A failed cast is logged and leaves mListener null, so menu clicks are ignored instead of
		// crashing.
		try {
			// 宿主没有实现这个接口时菜单按钮不起作用
			mListener = (OnChildCallbackListener) activity;
		} catch (ClassCastException e) {
			Logger.e(TAG, "OnChildCallbackListener not implemented. Banner buttons will be disabled");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.banner_fragment, container, false);
		mBtnMenu = view.findViewById(R.id.banner_menu_btn);
		mTvTitle = (TextView) view.findViewById(R.id.banner_title_text);
		mProgress = (ProgressBar) view.findViewById(R.id.banner_progress);
		mBtnImg1 = (ImageButton) view.findViewById(R.id.header_img_btn1);
		mTvRight = (TextView) view.findViewById(R.id.banner_right_text);

		mBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMenuButtonClick();
				}
			}
		});

		// 标题栏的控件先绑定好，子类在 onCreateContentView 里就能用
		ViewGroup content = (ViewGroup) view.findViewById(R.id.banner_fragment_container);
		// The container is passed so the subclass can inflate with the right layout params. It
		// must return an unattached view (attachToRoot false), because addView throws if the view
		// already has a parent. Returning null leaves the area empty.
		View contentView = onCreateContentView(inflater, content, savedInstanceState);
		if (contentView != null) {
			content.addView(contentView);
		}
		return view;
	}

	protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void setBannerTitle(int resId) {
		// getString needs the fragment to be attached; calling it earlier throws
		// IllegalStateException.
		setBannerTitle(getString(resId));
	}

	/**
	 * null 显示为空标题
	 */
	public void setBannerTitle(String title) {
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}

	/**
	 * 隐藏菜单按钮(连同按钮上的文字)
	 */
	public void hideMenuBtn() {
		// This hides the button's parent, so any sibling inside that parent disappears as well.
		if (mBtnMenu != null) {
			((View) mBtnMenu.getParent()).setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (mProgress != null) {
			mProgress.setVisibility(View.GONE);
		}
	}
}

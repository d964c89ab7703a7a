/*
 * Uses the same header-frame pattern as BackActivity with a smaller header. setContentView
 * inflates activity_back2, binds the back button, title and progress views, installs the frame and
 * inflates the subclass layout into back_content. Only the resource-id setContentView is
 * overridden.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;

/**
 * 设置、找回类界面的基类：子类的布局放在 activity_back2 的标题栏(header_back2)下面，
 * 标题栏只有返回按钮、标题和进度圈。
 */
public class BackActivity2 extends Activity {

	private View mBtnBack;
	private TextView mTvTitle;
	private ProgressBar mProgress;

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, initFrame(), true);
	}

	private FrameLayout initFrame() {
		View mainView = View.inflate(this, R.layout.activity_back2, null);
		mBtnBack = mainView.findViewById(R.id.header_back_ibtn);
		mTvTitle = (TextView) mainView.findViewById(R.id.header_title);
		mProgress = (ProgressBar) mainView.findViewById(R.id.header_progress);
		mTvTitle.setText(getTitle());
		// The listener is set each time the frame is built, so the current back button always
		// finishes this activity.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.setContentView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return (FrameLayout) mainView.findViewById(R.id.back_content);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	public void setTitle(String title) {
		super.setTitle(title);
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}

	/**
	 * 隐藏返回按钮(连同按钮上的文字)
	 */
	public void hideBackBtn() {
		// This hides the button's parent, so any other view inside that parent disappears as well.
		if (mBtnBack != null) {
			((View) mBtnBack.getParent()).setVisibility(View.GONE);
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

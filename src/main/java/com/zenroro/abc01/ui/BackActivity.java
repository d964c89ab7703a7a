/*
 * Wraps each subclass screen in a shared header frame. Both setContentView overrides go through
 * initFrame, which inflates activity_back, binds the header views, installs it as the real content
 * and returns the area for the subclass view. The header title starts from the activity's current
 * title and follows later setTitle calls. A progress dialog is created on first use, reused
 * afterwards and dismissed in onDestroy.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenroro.abc01.R;

/**
 * 带返回标题栏的界面基类：子类的布局放在 activity_back 的标题栏(header_back)下面。
 * 标题栏的控件在 setContentView 里绑定，子类在 setContentView 之后即可使用。
 * setContentView(View, LayoutParams) 不套标题栏，WheelPickBackActivity 用它放自己的整页框架。
 */
public class BackActivity extends Activity {

	protected TextView mTvText;
	protected Button mBtnRightText;
	protected ImageButton mBtnImg1;
	private ProgressBar mProgress;

	private ProgressDialog mProgressDialog;
	private int mProgressDialogText = R.string.loading;

	@Override
	public void setContentView(int layoutResID) {
		// Every call inflates a new frame and rebinds the header fields, so calling setContentView
		// twice replaces the whole screen, header included.
		FrameLayout content = initFrame();
		// With attachToRoot true, the layout's root is added under back_content with LayoutParams
		// taken from that FrameLayout.
		LayoutInflater.from(this).inflate(layoutResID, content, true);
	}

	/**
	 * view 为 null 时，内容取自 getMergedLayoutResId()，0 表示没有内容
	 */
	@Override
	public void setContentView(View view) {
		FrameLayout content = initFrame();
		if (view != null) {
			// A passed view fills the content area in both directions, whatever its own layout
			// params say.
			content.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (getMergedLayoutResId() != 0) {
			LayoutInflater.from(this).inflate(getMergedLayoutResId(), content, true);
		}
	}

	/**
	 * 载入 activity_back 作为真正的内容，绑定标题栏，返回放子类内容的 back_content
	 */
	private FrameLayout initFrame() {
		View mainView = View.inflate(this, R.layout.activity_back, null);
		mProgress = (ProgressBar) mainView.findViewById(R.id.header_progress);
		mBtnRightText = (Button) mainView.findViewById(R.id.banner_right_text_btn);
		mBtnImg1 = (ImageButton) mainView.findViewById(R.id.header_img_btn1);
		mTvText = (TextView) mainView.findViewById(R.id.header_title);
		// Seeds the header with the activity title, since setTitle may have run before the header
		// existed.
		mTvText.setText(getTitle());
		super.setContentView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// back_content must be a FrameLayout in activity_back, or this cast throws
		// ClassCastException.
		return (FrameLayout) mainView.findViewById(R.id.back_content);
	}

	/**
	 * 子类可返回一个布局，在 setContentView(null) 时放进内容区；0 表示不放
	 */
	protected int getMergedLayoutResId() {
		return 0;
	}

	/**
	 * 标题栏返回按钮(header_back_ibtn 的 android:onClick)
	 */
	public void onBackClick(View v) {
		finish();
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}

	/**
	 * This is an overload, not an override of setTitle(CharSequence); calls made with a
	 * CharSequence skip it and leave the header text unchanged. Before setContentView, mTvText is
	 * null and only the activity title changes, which initFrame copies later.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		if (mTvText != null) {
			mTvText.setText(title);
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

	public void setProgressDialogText(int resId) {
		// An open dialog updates at once; otherwise the new text is used at the next
		// showProgressDialog.
		mProgressDialogText = resId;
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(getString(resId));
		}
	}

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			// Touching outside does not cancel it, but the back key still can.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(getString(mProgressDialogText));
		// Repeated calls while the dialog is showing only refresh its message.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps the dialog window from outliving the activity that owns it.
		hideProgressDialog();
		super.onDestroy();
	}
}

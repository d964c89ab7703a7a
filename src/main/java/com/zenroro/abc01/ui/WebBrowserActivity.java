/*
 * In-app browser built on a WebView with back, forward, refresh and close buttons. onCreate reads
 * the URL, mode and title from the launching Intent, builds the views and then loads the URL. The
 * shared WebViewClient keeps web links inside the view and hands other schemes and Play Store
 * pages to outside apps. After each page it enables the back and forward buttons from the
 * WebView's history. The mode decides whether the close button finishes the screen or opens the
 * current page in an outside app.
 */
package com.zenroro.abc01.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zenroro.abc01.R;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

import java.io.Serializable;

@SuppressLint("SetJavaScriptEnabled")
public class WebBrowserActivity extends BackActivity {
	public final static String TAG = WebBrowserActivity.class.getSimpleName();

	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	
	public final static String ERROR_PAGE = "file:///android_asset/lib_webview_error.html";

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private ImageButton mIbBack;
	private ImageButton mIbForward;
	private ImageButton mIbRefresh;
	private ImageButton mIbClose;
	
	public static enum Mode implements Serializable{
		MODE_CLOSE,
		MODE_SHARE
	}
	
	/**
	 * Stays MODE_CLOSE unless the mode extra holds a Mode.
	 */
	private Mode currentMode = Mode.MODE_CLOSE;
	private String mUrl = null;
	private String mTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_web_browser_activity);
		
		// initValue must come first: initViews picks the close icon from currentMode and sets the
		// title from mTitle.
		initValue();
		initViews();
		
		Logger.d(TAG, "URL: "+mUrl);
		// Without a URL the WebView stays blank.
		if(mUrl != null)
			mWebView.loadUrl(mUrl);
	}
	
	private void initValue()
	{
		// URL
		try {
			mUrl = getIntent().getStringExtra(EXTRA_URL);
			// A missing or empty url extra falls back to the Intent's data URI, so a plain VIEW
			// Intent carrying a link also works.
			if(StringKit.isEmpty(mUrl))
				mUrl = getIntent().getDataString();
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		
		// MODE
		try {
			// Each extra sits in its own try, so a bad one, such as a mode of another type failing
			// the cast, is logged without losing the others.
			Serializable obj = getIntent().getSerializableExtra(EXTRA_MODE);
			if(obj != null)
				currentMode = (Mode)obj;
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		
		try {
			mTitle = getIntent().getStringExtra(EXTRA_TITLE);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the page history first and leaves the screen only when there is none.
		if (mWebView.canGoBack()) {   
            mWebView.goBack();   
        } else {
			super.onBackPressed();
        }   
	}

	private void initViews() {
		mProgressBar = (ProgressBar) findViewById(R.id.webbrowser_proress);
		mWebView = (WebView) findViewById(R.id.webbrowser_webview);

		
		mWebView.setWebViewClient(mWebViewClient);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		mIbBack = (ImageButton) findViewById(R.id.webbrowser_back);
		// Both start disabled; onPageFinished switches them from the history after every page.
		mIbBack.setEnabled(false);
		mIbForward = (ImageButton) findViewById(R.id.webbrowser_forward);
		mIbForward.setEnabled(false);
		mIbRefresh = (ImageButton) findViewById(R.id.webbrowser_refresh);
		mIbClose = (ImageButton) findViewById(R.id.webbrowser_close);

		mIbBack.setOnClickListener(listener);
		mIbForward.setOnClickListener(listener);
		mIbRefresh.setOnClickListener(listener);
		mIbClose.setOnClickListener(listener);
		
		if(currentMode == Mode.MODE_SHARE)
			mIbClose.setImageResource(R.drawable.lib_web_btn_share_bg);
		else
			mIbClose.setImageResource(R.drawable.lib_web_btn_quit_bg);

		if(mTitle != null)
			this.setTitle(mTitle);
	}

	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!URLUtil.isNetworkUrl(url)) { // 电话、邮件、应用市场等链接交给对应的应用
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Logger.e(TAG, "", e);
				}
				// True in both branches, so the WebView never follows a link by itself; a
				// non-network link with no app to take it is only logged.
				return true;
			}
			// Web links are reloaded in this same view.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);

			// Play Store pages opened by the WebView, even over http, are sent to an outside app
			// and the in-view load is stopped.
			if(url.contains("play.google.com")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				view.stopLoading();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBar.setVisibility(View.GONE);

			if (view.canGoBack()) {
				mIbBack.setEnabled(true);
			} else {
				mIbBack.setEnabled(false);
			}

			if (view.canGoForward()) {
				mIbForward.setEnabled(true);
			} else {
				mIbForward.setEnabled(false);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webbrowser_back:
				mWebView.goBack();
				break;
			case R.id.webbrowser_forward:
				mWebView.goForward();
				break;
			case R.id.webbrowser_refresh:
				mWebView.reload();
				break;
			case R.id.webbrowser_close:
				// Share mode leaves the screen open and offers the current URL to other apps; any
				// failure, such as no handler, is logged.
				if(currentMode == Mode.MODE_SHARE){
					try {
						Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl()));
						startActivity(intent2);
					} catch (Exception e) {
						Logger.e(TAG, "", e);
					}
				}else 
					finish();
				break;
			}
		}
	};

	/**
	 * Same dispatch as listener for the same four button ids.
	 */
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.webbrowser_back:
			mWebView.goBack();
			break;
		case R.id.webbrowser_forward:
			mWebView.goForward();
			break;
		case R.id.webbrowser_refresh:
			mWebView.reload();
			break;
		case R.id.webbrowser_close:
			if(currentMode == Mode.MODE_SHARE){
				try {
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl()));
					startActivity(intent2);
				} catch (Exception e) {
					Logger.e(TAG, "", e);
				}
			}else 
				finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The WebView is paused and resumed together with the activity.
		try {
			if(mWebView != null)
				mWebView.onPause();
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(mWebView != null)
				mWebView.onResume();
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the activity's own teardown.
		try {
			if(mWebView != null)
				mWebView.destroy();
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}
}

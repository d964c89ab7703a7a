/*
 * Collects free-text feedback and sends it. The submit button stays non-clickable until the field
 * has text, and its click starts FeedbackTask, which calls ServiceManager.sendFeedback with the
 * current user id in the background while a progress indicator shows. On success it shows a toast
 * and closes the screen; on failure it shows the server message or a network-failure toast.
 */
package com.zenroro.abc01.ui.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity2;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

public class FeedbackActivity extends BackActivity2 {
	
	/**
	 * An instance field taken from the runtime class, so a subclass would log under its own simple
	 * name.
	 */
	private final String TAG = getClass().getSimpleName();

	private EditText mEtFeedbackText;
	private Button mBtSubmit;
	private TextView mTvTextCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		setTitle(R.string.title_feedback);
		
		mEtFeedbackText = (EditText) findViewById(R.id.feedback_edit);
		mBtSubmit = (Button) findViewById(R.id.feedback_submit_btn);
		
		mBtSubmit.setOnClickListener(onSendClick);
		
		// initial button state
		mBtSubmit.setClickable(false);
		// The setClickable(false) above must come after setOnClickListener, because setting a
		// click listener makes a view clickable again. The watcher then updates clickability after
		// every edit: typing one character enables the button, and deleting the last character
		// disables it.
		mEtFeedbackText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mBtSubmit.setClickable(s.length() > 0);
			}
		});
	}
	
	View.OnClickListener onSendClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String str = mEtFeedbackText.getText().toString();
			// A second emptiness check, made at click time and separate from clickability, so an
			// empty string never reaches the task.
			if (StringKit.isNotEmpty(str))
			{
				new FeedbackTask(str).execute();
			}
		}
	};
	
	class FeedbackTask extends AsyncTask<Void, Void, ServiceCallback> {
		private String feedback;
		
		public FeedbackTask(String feedback) {
			this.feedback = feedback;
		}

		@Override
		protected ServiceCallback doInBackground(Void... arg0) {
			try {
				return ServiceManager.sendFeedback(UserCenter.getUserId(FeedbackActivity.this), feedback);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			// Reached only when sendFeedback threw; onPostExecute treats this null as a network
			// failure.
			return null;
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			super.onPostExecute(result);
			hideProgress();
			if (result != null) {
				if (result.isSuccess()) {
					LibToast.show(R.string.msg_feedback_succeed);
					finish();
				} else {
					String msg = result.getMessage();
					if (StringKit.isNotEmpty(msg)) {
						LibToast.show(result.getMessage());
					}
				}
			}else{
				LibToast.show(R.string.msg_network_fail);
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
	}
}

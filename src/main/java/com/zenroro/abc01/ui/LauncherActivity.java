/*
 * Shows a launch image for two seconds, then opens FirstLaunchActivity with a fade and finishes
 * itself.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.zenroro.abc01.R;
import com.ixnelio.framework.kit.PreferenceKit;

public class LauncherActivity extends Activity {

	private ImageView launcherImage;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity_1);

		launcherImage = (ImageView) findViewById(R.id.launcher_image);
		// The timer runs 2000 ms in total with 1000 ms ticks. The ticks do nothing; only onFinish
		// acts.
		timer = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(final long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				PreferenceKit.getString(LauncherActivity.this, "local_user_id");

				Intent intent = new Intent(LauncherActivity.this, FirstLaunchActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onFinish from opening the next screen if this activity is destroyed
		// before the two seconds pass.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the launch image shows.
		return;
	}

}

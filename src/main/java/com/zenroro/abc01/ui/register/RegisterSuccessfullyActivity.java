/*
 * Final screen of registration or retrieval: it shows a success message with the account name. The
 * start button opens the main screen marked as a first login and closes this screen with
 * RESULT_OK.
 */
package com.zenroro.abc01.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity;
import com.zenroro.abc01.ui.MainActivity;
import com.ixnelio.framework.kit.StringKit;

public class RegisterSuccessfullyActivity extends BackActivity {
	private TextView mTvInstruction;
	private Button mBtnStart;
	
	private int mode = 0; // 0为注册，1为找回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_successfully_activity);
		// The title is the registration title in both modes.
		setTitle(R.string.title_register);
		mode = getIntent().getIntExtra("reg_or_find", 0);
		initView();
		loadData();
	}

	private void initView() {
		mTvInstruction = (TextView) findViewById(R.id.register_successfully_instruction);
		mBtnStart = (Button) findViewById(R.id.btn_start_trip);

		mBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSuccessfullyActivity.this,
						MainActivity.class);
				intent.putExtra("first_login", true);
				startActivity(intent);
				
				RegisterSuccessfullyActivity.this.setResult(RESULT_OK);
				RegisterSuccessfullyActivity.this.finish();
			}
		});
	}

	private void loadData() {
		String name = getIntent().getStringExtra("reg_or_find_name");
		// An empty name is normalised to an empty string before it is formatted into the message.
		if (StringKit.isEmpty(name))
			name = "";

		// Mode 0 uses the registration text, and any other value uses the retrieval text.
		if (mode == 0)
			mTvInstruction.setText(getString(
					R.string.register_successfully_instruction, name));
		else
			mTvInstruction.setText(getString(
					R.string.find_successfully_instruction, name));

	}
}

/*
 * Shows the data-sync settings screen on the back-navigation base activity. onCreate sets the
 * layout and title, then initViews looks up the automatic-sync and Wi-Fi rows, their checkboxes
 * and the sync button and keeps them in fields.
 */
package com.zenroro.abc01.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity2;

public class DataSyncActivity extends BackActivity2 {
	public static final String TAG = "DataSyncActivity";

	private LinearLayout mZidongLayout;
	private LinearLayout mWifiLayout;
	private CheckBox mZidongCB;
	private CheckBox mWifiCB;
	private Button mMashangBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_sync_activity);
		setTitle(R.string.text_data_sync);
		
		initViews();
	}

	/**
	 * Must run after setContentView, because findViewById only finds views in a layout that is
	 * already set; called earlier, every field would be null.
	 */
	private void initViews() {
		mZidongLayout = (LinearLayout) findViewById(R.id.zidong_sync_layout);
		mWifiLayout = (LinearLayout) findViewById(R.id.wifi_sync_layout);
		mZidongCB = (CheckBox) findViewById(R.id.zidong_sync_checkbox);
		mWifiCB = (CheckBox) findViewById(R.id.wifi_sync_checkbox);
		mMashangBtn = (Button) findViewById(R.id.mashang_sync_btn);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			}
		}
	};
	
}

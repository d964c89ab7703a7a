/*
 * Displays the about screen: on the back-navigation base activity it sets the about_app_activity
 * layout and a fixed title string, then runs initViews.
 */
package com.zenroro.abc01.ui.settings;

import android.os.Bundle;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.BackActivity2;

public class AboutAppActivity extends BackActivity2 
{
	public static final String TAG = "AboutAppActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app_activity);
		setTitle("关于我们");
		initViews();
	}
	
	private void initViews()
	{
		
	}
}

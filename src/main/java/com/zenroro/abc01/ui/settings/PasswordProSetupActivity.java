/*
 * Manages the account-protection switch. The checkbox starts from UserCenter.isBackgroundAwake,
 * and the switch and reset handlers open PasswordProtectionActivity with a password_pro_mode
 * extra, using the MODE_ constants as request codes. onActivityResult then sets the checkbox to
 * match the outcome: checked after a successful setup or reset, unchecked after a successful
 * turn-off. A result other than RESULT_OK leaves it unchanged.
 */
package com.zenroro.abc01.ui.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.ui.BackActivity2;
import com.zenroro.abc01.ui.retrieve.PasswordProtectionActivity;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.view.LibToast;

/**
 * 账号保护与设置
 */
public class PasswordProSetupActivity extends BackActivity2 {
	
	public static final String TAG = "PasswordProSetupActivity";
	
	/**
	 * These values serve only as request codes; the mode extra sent to PasswordProtectionActivity
	 * uses separate numbers, for example MODE_OFF (2) is sent with extra 3 and MODE_RESET (1) with
	 * extra 2.
	 */
	public static final int MODE_INIT 	= 0;		// 第一次初始化
	public static final int MODE_RESET 	= 1;		// 重置手势密码
	public static final int MODE_OFF 	= 2;		// 暂停手势密码

	private CheckBox mCbOnoff;
	private int mMode = MODE_INIT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_pro_setup);
		setTitle(R.string.title_password_pro_set);
		
		initViews();
	}
	
	private void initViews(){
		mCbOnoff = (CheckBox) findViewById(R.id.pattern_switch);
		if(UserCenter.isBackgroundAwake(this)){
			mCbOnoff.setChecked(true);
		}else{
			mCbOnoff.setChecked(false);
		}
		// The listener is attached after the initial setChecked so that restoring the saved state
		// does not trigger it.
		mCbOnoff.setOnCheckedChangeListener(onSwitchChanged);
	}
	
	CheckBox.OnCheckedChangeListener onSwitchChanged = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is MODE_INIT, so RESULT_OK from a first setup checks the box; request
		// codes outside the three modes are ignored.
		if(requestCode == MODE_INIT){
			if(resultCode == RESULT_OK){
				mCbOnoff.setChecked(true);
			}
		}else if(requestCode == MODE_OFF){
			if(resultCode == RESULT_OK){
				mCbOnoff.setChecked(false);
			}
		}else if(requestCode == MODE_RESET){
			if(resultCode == RESULT_OK){
				mCbOnoff.setChecked(true);
			}
		}
	}

	public void onSwitchClick(View v){
		// The current protection state picks the action: when protection is on, the protection
		// screen opens in turn-off mode; when it is off, the screen opens in setup mode with
		// pro_setup set to true.
		if(UserCenter.isBackgroundAwake(this)){
			mMode = MODE_OFF;
			Intent intent = new Intent(this, PasswordProtectionActivity.class);
			intent.putExtra("password_pro_mode", 3);
			startActivityForResult(intent, mMode);
		}else{
			mMode = MODE_INIT;
			Intent intent = new Intent(this, PasswordProtectionActivity.class);
			intent.putExtra("password_pro_mode", 0);
			intent.putExtra("pro_setup", true);
			startActivityForResult(intent, mMode);
		}
	}
	
	public void onResetClick(View v){
		if(UserCenter.isBackgroundAwake(this)){
			mMode = MODE_RESET;
			Intent intent = new Intent(this, PasswordProtectionActivity.class);
			intent.putExtra("password_pro_mode", 2);
			startActivityForResult(intent, mMode);
		}else{
			// Reset needs protection to be on; otherwise only a toast appears and no screen opens.
			LibToast.show("您当前没有开启保护密码。");
		}
	}
	
	class SetGestureOnOffTask extends AsyncTask<Void, Void, ServiceCallback>{
		
		private String accountId;
		private boolean on;
		
		public SetGestureOnOffTask(String accountId, boolean on){
			this.accountId = accountId;
			this.on = on;
		}
		
		@Override
		protected ServiceCallback doInBackground(Void... arg0) {
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			showProgress();
		}
		@Override
		protected void onPostExecute(ServiceCallback callback) {
			hideProgress();
			if(callback != null){
				if(StringKit.isNotEmpty(callback.getMessage())){
					LibToast.show(PasswordProSetupActivity.this, callback.getMessage());
				}
				if(callback.isSuccess()){
				}
			}else{
				LibToast.show(PasswordProSetupActivity.this, R.string.msg_network_fail);
			}
		}
	}
}

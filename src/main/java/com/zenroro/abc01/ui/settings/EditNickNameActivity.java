/*
 * Lets the user edit their nickname: onCreate fills the text field from the cached UserInfo, and
 * the Save button in the inherited title bar starts ChangeNickNameTask. The task sends the name
 * through ServiceManager off the main thread while a progress dialog shows. On success it writes
 * the new name into the cached UserInfo, returns RESULT_OK and closes; otherwise it shows the
 * server message or a network-failure toast.
 */
package com.zenroro.abc01.ui.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.BackActivity;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;

public class EditNickNameActivity extends BackActivity {

	public static final String TAG = "EditNickNameActivity";
	
	private EditText mEtName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_text_activity);
		setTitle(R.string.title_edit_nickname);
		
		mBtnRightText.setVisibility(View.VISIBLE);
		mBtnRightText.setText("保存");
		// The listener reads mEtName, which initViews assigns only after this call; that works
		// because clicks arrive only after onCreate returns. An empty field gets focus and an
		// error hint instead of a request, while whitespace-only text has a length above zero and
		// is sent.
		mBtnRightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickName = mEtName.getText().toString();
				if(nickName.length() == 0){
					mEtName.requestFocus();
					mEtName.setError(getString(R.string.edit_nickname_hint));
				}else{
					new ChangeNickNameTask(nickName).execute();
				}
			}
		});
		
		initViews();
	}
	
	private void initViews(){
		mEtName = (EditText) findViewById(R.id.text_edittext);
		UserInfo userInfo = UserCenter.getUserInfo(this);
		if(userInfo != null){
			mEtName.setText(userInfo.getNickName());
		}
	}
	
	class ChangeNickNameTask extends AsyncTask<Void, Void, ServiceCallback>{
		private String nickname;
		public ChangeNickNameTask(String nickname){
			this.nickname = nickname;
		}
		@Override
		protected ServiceCallback doInBackground(Void... arg0) {
			ServiceCallback callback = null;
			try {
				String userId = PreferenceKit.getString(EditNickNameActivity.this, "local_user_id");
				// With no stored user id no request is made, so callback stays null and
				// onPostExecute shows the network-failure toast.
				if(StringKit.isNotEmpty(userId)){
					callback = ServiceManager.updateUserInfo(userId, nickname, "", "", "", "", "", "", "", "");
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return callback;
		}

		@Override
		protected void onPreExecute() {
			setProgressDialogText(R.string.dialog_please_wait);
			showProgressDialog();
		}

		@Override
		protected void onPostExecute(ServiceCallback result) {
			hideProgressDialog();
			// null means either an exception was caught or no user id was found, and both cases
			// land in the network-failure branch.
			if(result != null){
				if(result.isSuccess()){
					LibToast.show(R.string.msg_save_succeed);
					EditNickNameActivity.this.setResult(RESULT_OK);
					// The cache changes only after the server reports success, so a failed save
					// leaves the old nickname stored locally.
					UserInfo userInfo = UserCenter.getUserInfo(EditNickNameActivity.this);
					if(userInfo != null){
						userInfo.setNickName(nickname);
						UserCenter.setUserInfo(EditNickNameActivity.this, userInfo);
					}
					EditNickNameActivity.this.finish();
				}else{
					String msg = result.getMessage();
					if(StringKit.isNotEmpty(msg)){
						LibToast.show(result.getMessage());
					}
				}
			}else{
				LibToast.show(R.string.msg_network_fail);
			}
		}
		
	}
}

/*
 * Receives the WeChat login response. On success it exchanges the authorization code for an access
 * token on a background thread, fetches the user's profile, stores the unionid in the application
 * object and opens MainActivity with the token and profile as extras. A refused login, an expired
 * or empty code, or any exception in the background step sends the user to FirstLaunchActivity
 * instead. Both onCreate and onNewIntent pass their intent to handleIntent. The task's result is
 * handled on the UI thread in onPostExecute.
 */
package com.zenroro.abc01.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zenroro.abc01.MyApplication;
import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.FirstLaunchActivity;
import com.zenroro.abc01.ui.MainActivity;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信回调页
 */
public class WXEntryActivity extends Activity {

	public static final String TAG = WXEntryActivity.class.getSimpleName();
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(WXEntryActivity.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.dialog_yanzheng_user));
		mProgressDialog.setCanceledOnTouchOutside(false);

		// Exceptions from the first intent are printed rather than crashing the activity;
		// onNewIntent has no such guard.
		try {
			handleIntent(getIntent());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent data) {
		SendAuth.Resp resp = new SendAuth.Resp(data.getExtras());
		Logger.d(TAG,"resp.errCode:" + resp.errCode);
		// Every other error code, including a cancelled or denied login, takes the else branch.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = resp.code;
			String state = resp.state;
			String openid = resp.openId;
			String lang = resp.lang;
			String country = resp.country;

			Logger.d(TAG,"用户同意微信登陆, code：" + code + " state:" + state + " openid:" + openid + " lang:" + lang + " country:" + country);

			try{
				// The token and profile requests are network calls, so they run in the AsyncTask's
				// background instead of on the main thread.
				new GetAccessTokenTask(code).execute();
			}catch(Exception ex){
				Logger.e(TAG, ex.getMessage());
			}
			
		} else {
			startActivity(new Intent(this, FirstLaunchActivity.class));
			finish();
		}
	}
	
	class GetAccessTokenTask extends AsyncTask<Void, Void, WXServiceCallback> {
        private String code;

		public GetAccessTokenTask(String code) {
			this.code = code;
		}

		@Override
		protected WXServiceCallback doInBackground(Void... params) {
			try{
				// An empty or null code falls through to return null, which onPostExecute handles
				// as a failure.
				if(StringKit.isNotEmpty(code)){
					WXServiceCallback tokenResult = WXInfoManager.getAccessToken(WXAppConst.WX_APP_ID,WXAppConst.WX_APP_SECRET, code,"authorization_code");
					// An empty access token or openid is treated as an expired code.
					if(tokenResult.getAccess_token().equals("") || tokenResult.getOpenid().equals("")){
						Logger.d(TAG,"code 已过期.");
						return null;
					}

					String userInfoJson = WXInfoManager.getWXInfo(tokenResult.getAccess_token(),tokenResult.getOpenid());
					// Reinterprets the reply: its characters are taken as ISO-8859-1 bytes and
					// decoded again as UTF-8.
					String wxS= new String(userInfoJson.getBytes( "ISO-8859-1"), "UTF-8");
					Logger.d(TAG,"wxS:"+wxS);
					
					WXServiceCallback callback = WXServiceCallback.fromJson(WXInfoManager.parseJsonResponse(wxS));
					// Copies the token, openid and unionid from the token reply so a single object
					// carries both the token and the profile.
					callback.setAccess_token(tokenResult.getAccess_token());
					callback.setOpenid(tokenResult.getOpenid());
					callback.setUnionid(tokenResult.getUnionid());
					Logger.d(TAG,"openid:"+callback.getOpenid()
					             +" unionid:"+callback.getUnionid()
					             +" nickname:"+callback.getNickname()
					             +" headimgurl:"+callback.getHeadimgurl());
				   return callback;
				}
			}catch(Exception ex){
				
			}
			// Reached on an empty code or after any exception, which the catch above swallows.
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(WXServiceCallback result) {
			if (result != null) {
				String code = result.getCode();
				String message = result.getMessage();
				// The toast shows code and message joined without a separator, and only when the
				// message is non-empty.
				if(StringKit.isNotEmpty(message)){
					LibToast.show(code+message);
				}	
				Logger.d(TAG,"openid:"+result.getOpenid()
							+" unionid:"+result.getUnionid()
							+" headimgurl:"+result.getHeadimgurl()
							+" nickname:"+result.getNickname());
				
				// The cast requires the application class to be MyApplication.
				MyApplication myApplication = (MyApplication) getApplicationContext();
				myApplication.setUnionid(result.getUnionid());
				
				//跳转
				if(StringKit.isNotEmpty(result.getAccess_token())){
					Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					// The token and profile fields are passed to MainActivity under these keys.
					bundle.putString("access_token", result.getAccess_token());
					bundle.putString("openid", result.getOpenid());
					bundle.putString("unionid", result.getUnionid());
					bundle.putString("headimgurl", result.getHeadimgurl());
					bundle.putString("nickname", result.getNickname());
					intent.putExtras(bundle);
					WXEntryActivity.this.startActivity(intent);
					WXEntryActivity.this.finish();
				}
				
			}else {
				// A null result covers a network error, an expired or empty code, and any
				// exception in doInBackground.
				Logger.d(TAG,"msg_network_fail or code 过期");
				Intent intent = new Intent(WXEntryActivity.this, FirstLaunchActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				WXEntryActivity.this.startActivity(intent);
				WXEntryActivity.this.finish();
			}
		}

	};
}

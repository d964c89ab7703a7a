/*
 * Hosts the main screen. A two-sided sliding menu and a bottom radio group both swap fragments in
 * one slot through FragmentHelper, and the screen also runs push setup and quick record-or-photo
 * entry into the charge screen. onCreate builds the menus, then either checks the home tab or
 * restores the helper's state. It keeps the caller's nickname and avatar URL, publishes itself as
 * the static instance, registers a local receiver for push messages and starts JPush. JPush setup
 * ends by sending device details to the server on a background task. Lifecycle callbacks forward
 * to JPluginPlatformInterface, track whether the screen is in front, and ask for the protection
 * PIN after a return from elsewhere.
 */
package com.zenroro.abc01.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.zenroro.abc01.MyApplication;
import com.zenroro.abc01.R;
import com.zenroro.abc01.audio.AudioRecorderManager;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.ui.account.AccountChargeActivity;
import com.zenroro.abc01.ui.account.DraftListFragment;
import com.zenroro.abc01.ui.message.MessageCenterFragment;
import com.zenroro.abc01.ui.retrieve.PasswordProtectionActivity;
import com.zenroro.abc01.ui.settings.SettingsFragment;
import com.zenroro.abc01.utils.Const;
import com.zenroro.abc01.utils.FragmentHelper;
import com.zenroro.lib.framework.util.StringUtil;
import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.push.Utils;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.jiguang.jpush.ExampleUtil;
import com.jiguang.jpush.LocalBroadcastManager;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;

@SuppressLint("ClickableViewAccessibility") public class MainActivity extends BaseActivity implements OnChildCallbackListener, View.OnTouchListener {
	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Set true in onResume and false in onPause. It is static so other code can check whether this
	 * screen is showing.
	 */
	public static boolean isForeground = false;

	/**
	 * Assigned near the end of onCreate and never cleared here, so getInstance gives the most
	 * recently created activity, or null before any.
	 */
	private static MainActivity _instance = null;
	private FragmentHelper mFmHelper;
	private RadioGroup mRgBottomMenu;
	private AlertDialog mQuitDialog;
	private SlidingMenu menu;
	private Dialog voiceDialog;
	/**
	 * Set when this activity starts a screen, so coming back from it does not ask for the PIN.
	 */
	private boolean isOwnScreenOnTop = false;

	/**
	 * Both come from the launching intent's extras and are handed to the timeline fragment. They
	 * stay null when the intent had no extras.
	 */
	private String headimgurl;
	private String nickname;

	public static MainActivity getInstance() {
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main2);

		// The helper must exist before the check below, because checking a bottom button fires
		// bottomRadioListener, which switches fragments through it.
		mFmHelper = new FragmentHelper(this, getSupportFragmentManager(), R.id.main_fragment);
		initSlidingMenu();
		initBottomMenu();
		initDialogs();

		// On a fresh start, checking home shows the timeline through the listener. On recreation,
		// the helper restores its own fragments and no switch happens.
		if (savedInstanceState == null) {
			mRgBottomMenu.check(R.id.rb_homepage);
		} else {
			mFmHelper.restoreFromBundle(savedInstanceState);
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			headimgurl = bundle.getString("headimgurl");
			nickname = bundle.getString("nickname");
			Logger.d(TAG, "nickname:" + nickname + " headimgurl:" + headimgurl);
		}

		_instance = this;

		Logger.d(TAG,"初始化极光推送服务...");
		registerMessageReceiver();
		JPushInit();
		// 华为推送
		pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());
		Logger.d(TAG, "极光推送初始化完成.");
	}

	private JPluginPlatformInterface pHuaweiPushInterface;

	@Override public void onStart() {
		super.onStart();
		// 华为推送
		pHuaweiPushInterface.onStart(this);
	}

	@Override public void onStop() {
		super.onStop();
		// 华为推送
		pHuaweiPushInterface.onStop(this);
	}

	/**
	 * Activity's startActivity calls also pass through this overload, so the flag marks any screen
	 * opened from here, not only those started for a result.
	 */
	@Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		isOwnScreenOnTop = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Back from the background (Home, another app) with the protection PIN on (设置后台唤醒), the
	 * PIN is verified first (mode 1).
	 */
	@Override protected void onRestart() {
		// The flag covers only the next restart. Once it has been cleared, a later return from
		// Home or another app asks for the PIN again, if the background-wake setting is on.
		super.onRestart();
		if (isOwnScreenOnTop) {
			isOwnScreenOnTop = false;
		} else if (UserCenter.isBackgroundAwake(this)) {
			Intent intent = new Intent(this, PasswordProtectionActivity.class);
			intent.putExtra(Const.EXTRA_PASSWORD_PRO_MODE, 1);
			startActivity(intent);
		}
	}

	@Override protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		// Clears the photo path stored under img_path, the one onActivityResult reads for request
		// 1023.
		PreferenceKit.putString(this, "img_path", null);

		// 注销对极光推送服务广播的监听
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Only logs. The new intent is not passed to setIntent, so getIntent still returns the launch
	 * intent.
	 */
	@Override protected void onNewIntent(Intent intent) {
		String action = intent.getAction();
		Logger.d(TAG, "onNewIntent(), action:" + action);
		updateDisplay();
	}

	/**
	 * Sets up push notification looks: a basic builder with its own channel, and a custom-layout
	 * builder registered with PushManager under id 1. Layout, view and drawable ids are looked up
	 * by name at run time through getIdentifier.
	 */
	private void initPushNoticeParam() {
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		BasicPushNotificationBuilder bBuilder = new BasicPushNotificationBuilder();
		bBuilder.setChannelId("MyDefaultChannelId");
		bBuilder.setChannelName("MyDefaultChannelName");
		// 定制Notification的样式
		CustomPushNotificationBuilder cBuilder =
				new CustomPushNotificationBuilder(resource.getIdentifier("notification_custom_builder", "layout", pkgName), resource.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName),
						resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);

		// 指定最顶层状态栏小图标
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		// 指定下拉状态栏时显示的通知图标
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable",
				pkgName));
		cBuilder.setNotificationSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
		cBuilder.setChannelId("myId");
		cBuilder.setChannelName("myName");
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	public void initWithApiKey() {
		Logger.d(TAG, "initWithApiKey()...");
		
		// Debug mode is switched on before startWork, so the push SDK logs from its first step.
		PushSettings.enableDebugMode(getApplicationContext(), true);
		
		// Push: 启动工作，使用api key绑定（登录类型 0）
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		Logger.d(TAG, "initWithApiKey() finished.");
	}

	public void unBindForApp() {
		PushManager.stopWork(getApplicationContext());
	}

	private void updateDisplay() {
		Logger.d(TAG, "updateDisplay,  cache: " + Utils.logStringCache);
	}

	/**
	 * SLIDING_CONTENT slides only the content area. The left menu carries the navigation radios,
	 * and the right menu hosts AddFragment.
	 */
	private void initSlidingMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_left);
		((RadioGroup) menu.getMenu().findViewById(R.id.left_menu)).setOnCheckedChangeListener(leftRadioListener);
		// 右侧菜单: the add panel
		menu.setSecondaryMenu(R.layout.menu_right);
		// R.id.right exists only after setSecondaryMenu has inflated menu_right, so this
		// transaction has to come after that call.
		getSupportFragmentManager().beginTransaction().replace(R.id.right, new AddFragment()).commit();
	}

	private void initBottomMenu() {
		mRgBottomMenu = (RadioGroup) findViewById(R.id.bottom_menu);
		mRgBottomMenu.setOnCheckedChangeListener(bottomRadioListener);
	}

	private void initDialogs() {
		// Built once and reused on every back press. OK finishes the activity, and Cancel only
		// closes the dialog.
		mQuitDialog =
				new AlertDialog.Builder(this).setTitle(R.string.dialog_prompt)
						.setMessage(R.string.dialog_quit).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) { }
						}).create();
	}

	/**
	 * Back never pops fragments here: it always offers to quit. In-app return goes through back(),
	 * which lets FragmentHelper step back.
	 */
	@Override public void onBackPressed() {
		mQuitDialog.show();
	}

	/**
	 * Calls with a null id or intent are ignored. Otherwise FragmentHelper switches to the
	 * fragment under that id.
	 */
	@Override public void switchTo(String id, Intent intent) {
		if (id != null && intent != null) {
			mFmHelper.switchFragment(id, intent);
		}
	}

	@Override public void back() {
		mFmHelper.back();
	}

	@Override public void onMenuButtonClick() {
		menu.toggle();
	}

	/**
	 * Left empty, so a login request from a child fragment has no effect here.
	 */
	@Override public void onRequestLogin() { }

	/**
	 * Maps each left-menu radio to a fragment key and an Intent naming the fragment class. It then
	 * closes the sliding menu, switches, and clears the bottom selection. An unknown id leaves
	 * both values null, so nothing is switched.
	 */
	RadioGroup.OnCheckedChangeListener leftRadioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				String menuId = null;
				Intent intent = null;
				switch (checkedId) {
					default:
						break;
					case R.id.menu_service:
						menuId = "menu_service";
						intent = new Intent(MainActivity.this, ServiceFragment.class);
						break;
					case R.id.menu_income:
						menuId = "menu_income";
						intent = new Intent(MainActivity.this, ExpectPaymentFragment.class);
						break;
					case R.id.menu_statistics:
						menuId = "menu_statistics";
						intent = new Intent(MainActivity.this, ChartProfitFragmentRe.class);
						break;
					case R.id.menu_draft_box:
						menuId = "menu_draft_box";
						intent = new Intent(MainActivity.this, DraftListFragment.class);
						break;
					case R.id.menu_message:
						menuId = "menu_message";
						intent = new Intent(MainActivity.this, MessageCenterFragment.class);
						break;
					case R.id.menu_account: {
						menuId = "menu_account";
						Bundle bundle = new Bundle();
						// The account page is a web fragment on the server's AccountList page for
						// the current user id. The base address comes from ServiceManager, with a
						// fixed fallback when none is configured.
						bundle.putString("url", ServiceManager.getServerAddress("web.page.url", "http://203.0.113.10/SXJ/") + "AccountList.aspx?userid=" + UserCenter.getUserId(MainActivity.this));
						bundle.putString("bannerTitle", "账户管理");
						intent = new Intent(MainActivity.this, WebBrowserFragment.class);
						intent.putExtras(bundle);
						break;
					}
					case R.id.menu_settings:
						menuId = "menu_settings";
						intent = new Intent(MainActivity.this, SettingsFragment.class);
						break;
					case R.id.menu_timeline: {
						menuId = "menu_timeline";

						intent = new Intent(MainActivity.this, HomeTimelineFragment.class);

						Bundle bundle = new Bundle();
						bundle.putString("headimgurl", headimgurl);
						bundle.putString("nickname", nickname);
						// Passes on the nickname and avatar URL saved in onCreate, either of which
						// may be null.
						intent.putExtras(bundle);
						break;
					}
				}

				// A cleared check (-1, the bottom menu was used) leaves the menu as it is.
				if (menu != null && checkedId != -1) {
					menu.toggle();
				}

				if (menuId != null && intent != null) {
					switchTo(menuId, intent);
					// Both menus share one fragment slot: the bottom entry that was checked is
					// cleared, so that tapping it switches again.
					clearCheck(mRgBottomMenu, bottomRadioListener);
				}

			} catch (Exception e) {
				// Any failure while switching is logged and swallowed, so the checked-change
				// callback never throws.
				Logger.e(TAG, "", e);
			}
		}
	};

	/**
	 * Only home and settings switch. They use the same keys as the left menu, so both menus reach
	 * the same fragment for the same key. After a switch, the left menu's check is cleared without
	 * firing leftRadioListener.
	 */
	RadioGroup.OnCheckedChangeListener bottomRadioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
			try {
				String menuId = null;
				Intent intent = null;
				switch (checkedId) {
					default:
						break;
					case R.id.rb_homepage:
						menuId = "menu_timeline";
						intent = new Intent(MainActivity.this, HomeTimelineFragment.class);
						break;
					case R.id.rb_setting:
						menuId = "menu_settings";
						intent = new Intent(MainActivity.this, SettingsFragment.class);
						break;
				}

				if (menuId != null && intent != null) {
					switchTo(menuId, intent);
					clearCheck((RadioGroup) menu.getMenu().findViewById(R.id.left_menu), leftRadioListener);
				}

			} catch (Exception e) {
				Logger.e(TAG, "", e);
			}
		}
	};

	/**
	 * Clears a menu's check with its listener detached: RadioGroup reports a cleared button as
	 * checked again on the way.
	 */
	private static void clearCheck(RadioGroup group, RadioGroup.OnCheckedChangeListener listener) {
		group.setOnCheckedChangeListener(null);
		group.clearCheck();
		group.setOnCheckedChangeListener(listener);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request with code 10001 goes to JPluginPlatformInterface whatever the result code,
		// before the general handling below.
		if (requestCode == 10001) {
			//华为推送
			pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// After request 1023 (AddFragment's 拍照) succeeds, the charge screen opens with the photo.
				case 1023 : {
					Intent intent = new Intent(MainActivity.this, AccountChargeActivity.
							class);
					// The photo path comes from preferences, stored under img_path, and the file
					// name passed along is taken from that same path.
					String path = PreferenceKit.getString(this, "img_path");
					intent.putExtra(Const.EXTRA_PHOTO_PATH, path);
					intent.putExtra(Const.EXTRA_PHOTO_NAME, new File(path).getName());
					startActivity(intent);
				} break;

				default:
					break;
			}
		}
	}

	/**
	 * Every touch on a view using this listener is consumed. Only R.id.luyin records anything.
	 */
	@Override public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
			case R.id.luyin:
				recordVoice(event);
				return true;
			default:
				return true;
		}
	}

	/**
	 * AddFragment's 录音: held, it records as the charge screen's record button does; released, the
	 * charge screen opens with the take and its length in whole seconds.
	 */
	private void recordVoice(MotionEvent event) {
		// The recorder is destroyed before it is fetched, so each press starts a fresh one. If
		// starting fails, it is destroyed again and no dialog appears.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					AudioRecorderManager.destroy();
					AudioRecorderManager.getInstance(this).start();
					voiceDialog = new Dialog(this, R.style.VoiceDialogStyle);
					voiceDialog.setContentView(R.layout.voice_dialog);
					voiceDialog.show();
				} catch (Exception e) {
					AudioRecorderManager.destroy();
					Logger.e(TAG, "", e);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (voiceDialog != null) {
					voiceDialog.dismiss();
				}
				String voicePath = AudioRecorderManager.getInstance(this).stop();
				AudioRecorderManager.destroy();
				// The length runs from press to release, with the fraction dropped. For example,
				// 1.9 s gives 1 and is kept, while 0.8 s gives 0 and is dropped.
				int seconds = (int) ((event.getEventTime() - event.getDownTime()) / 1000);
				// A take under a second, or released above the tile (the dialog's 手指上滑), is dropped.
				if (voicePath != null && seconds >= 1 && event.getY() >= 0) {
					Intent intent = new Intent(this, AccountChargeActivity.class);
					intent.putExtra(Const.EXTRA_VOICE_PATH, voicePath);
					intent.putExtra(Const.EXTRA_VOICE_TIME, seconds);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 以下为极光推送
	 */
	private MessageReceiver mMessageReceiver;

	/**
	 * Action of the local broadcast that MessageReceiver listens for. The KEY_ constants name the
	 * extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.zenroro.abc01.ui.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Initialises JPush, logs the device identifiers, then starts updDeviceInfo with the union ID,
	 * device ID, registration ID, model and app version. If either the registration ID or the
	 * union ID is empty, the task sends nothing.
	 */
	private void JPushInit() {
		JPushInterface.init(getApplicationContext());		


		String deviceId = ExampleUtil.getImei(getApplicationContext(), "");
		Logger.i(TAG, "IMEI: " + deviceId);

		String devModel = Build.MODEL;
		Logger.i(TAG, "model: " + devModel);

		String appKey = ExampleUtil.getAppKey(getApplicationContext());
		if (appKey == null) {
			// The placeholder only affects the log line below, because appKey is not used
			// afterwards.
			appKey = "AppKey异常";
		}
		Logger.i(TAG, "AppKey: " + appKey);

		String packageName = getPackageName();
		Logger.i(TAG, "PackageName: " + packageName);

		String deviceId2 = ExampleUtil.getDeviceId(getApplicationContext());
		Logger.i(TAG, "deviceId:" + deviceId2);
		String versionNo = ExampleUtil.GetVersion(getApplicationContext());
		Logger.i(TAG, "Version: " + versionNo);

		String channelId = ExampleUtil.getRegId(getApplicationContext());
		Logger.i(TAG, "regId: " + channelId);

		MyApplication myApp = (MyApplication)getApplicationContext();
		String appVersion = myApp.getAppVersion();
		String unionID = myApp.getUnionid();
		// The push type is fixed to jiguang, and both spare fields are sent empty.
		updDeviceInfo updModelinfo = new updDeviceInfo(unionID,deviceId2,"Android",channelId,
				devModel,appVersion,"jiguang","","");
		updModelinfo.execute();

	}

	/**
	 * Logs the message, and the extras when they are not empty, from MESSAGE_RECEIVED_ACTION
	 * broadcasts. Any exception is swallowed.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
					Logger.d(TAG, showMsg.toString());
				}
			} catch (Exception e){
			}
		}
	}

	/**
	 * Sends one device record off the main thread through AsyncTask. The server's reply only
	 * reaches the log.
	 */
	class updDeviceInfo extends AsyncTask<Void, Void, String> {

		private String unionID = null;
		private String deviceID = null;
		private String deviceType = null;
		private String channelID = null;
		private String devModel = null;
		private String versionNo = null;
		private String pushType = null;
		private String misc1 = null;
		private String misc2 = null;


		public updDeviceInfo(String unionID,String deviceID,String deviceType,String channelID, String devModel,
							 String versionNo,String pushType,String misc1,String misc2) {

			this.unionID = unionID;
			this.deviceID = deviceID;
			this.deviceType = deviceType;
			this.channelID = channelID;
			this.devModel = devModel;
			this.versionNo = versionNo;
			this.pushType = pushType;
			this.misc1 = misc1;
			this.misc2 = misc2;

		}

		@Override
		protected String doInBackground(Void... params) {
			String rc = null;

			try {
				// Unless both the channel and the union ID are non-empty, no call is made and null
				// is returned.
				if (StringKit.isNotEmpty(channelID) && StringKit.isNotEmpty(unionID)) {
					rc = ServiceManager.updDevicePushChannel3(unionID,deviceID,deviceType,channelID, devModel,
							versionNo,pushType,misc1,misc2);
					Logger.d(TAG, "result:" + rc);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage() + e.getStackTrace());
			}

			return rc;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			Logger.d(TAG, "result:" + result);
		}
	}

}

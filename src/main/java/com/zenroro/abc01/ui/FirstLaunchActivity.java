/*
 * Runs the first screen: it makes or reuses a local user id, uploads it, and then loads that
 * user's info to decide whether to open MainActivity or stay on a WeChat login button. onCreate
 * starts UploadIdTask, which on success stores the id and chains GetUserInfo; both tasks share one
 * spinner dialog. In parallel, prepareVersionCheck builds versionHandler in onCreate, and onResume
 * later starts CheckVersionTask on a worker thread. That task posts result codes to the handler,
 * which drives the update dialog, the APK download and the install. Tapping the login layout
 * registers the WX API, sends an auth request and finishes this activity.
 */
package com.zenroro.abc01.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.ServiceCallback;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.common.UserCenter;
import com.zenroro.abc01.http.ServiceManager;
import com.zenroro.abc01.uikit.CameraUtil;
import com.zenroro.abc01.view.ViewerUtil;
import com.zenroro.abc01.wxapi.WXAppConst;
import com.zenroro.lib.framework.update.DownLoadManager;
import com.zenroro.lib.framework.update.UpdataInfo;
import com.zenroro.lib.framework.update.UpdataInfoParser;
import com.zenroro.lib.framework.util.CommonUtil;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.update.AutoUpdate;
import com.ixnelio.framework.view.LibToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * 应用第一次启动时触发
 * 检测应用是否需要更新
 * 确定更新 就下载apk 并安装
 * 默认无网络不更新
 */
public class FirstLaunchActivity extends Activity {

	public static final String TAG = FirstLaunchActivity.class.getSimpleName();
	/**
	 * Evaluated once when the class loads; it is the base of the folder passed to CameraUtil when
	 * a camera result comes back.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	private IWXAPI api;
	private LinearLayout mLayoutLogin;
	private ProgressDialog mProgressDialog;
	private String WX_APP_ID = WXAppConst.WX_APP_ID;
	/**
	 * Scene used by the share request built in onActivityResult.
	 */
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View arg0) {
			// Only the login layout is handled; clicks from any other view id do nothing.
			switch (arg0.getId()) {
			case R.id.layout_login:
				initWXWithApi();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_launch_activity_1);
		
		mLayoutLogin = (LinearLayout) findViewById(R.id.layout_login);
		mLayoutLogin.setOnClickListener(onClick);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.dialog_yanzheng_user));
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		
		// A freshly generated id is not saved here; it is stored only after the server accepts it
		// in UploadIdTask, so every launch before that succeeds makes a new "400-" + UUID id.
		String localId = PreferenceKit.getString(this, "local_user_id");
		if (StringKit.isEmpty(localId)) {
			localId = "400-" + UUID.randomUUID().toString();
			Logger.d(TAG, "localId：" + localId);
		}
		// The upload runs on every creation, even when a stored id already exists.
		new UploadIdTask(localId).execute();
		
        // Must run in onCreate, before onResume starts CheckVersionTask, because that thread posts
        // its results to versionHandler.
        prepareVersionCheck();
	}
	
	/**
	 * Keeps each resume from starting another check; the handler sets it back to false on
	 * VERSION_GET_UPDATEINFO_ERROR so the next onResume tries again.
	 */
	private boolean isVersionChecked = false;
	@Override
    public void onResume() {
	    super.onResume();
	    
		if (!isVersionChecked) {
			isVersionChecked = true;
			new Thread(new CheckVersionTask()).start();
		}
    }
	/**
	 * 初始化微信接口
	 */
	private void initWXWithApi(){
	    Logger.d(TAG, "initWXWithApi()...");

		// A new API object is created and registered on every tap of the login layout.
		api = WXAPIFactory.createWXAPI(FirstLaunchActivity.this, WX_APP_ID, true);
		
		api.registerApp(WX_APP_ID);

    	//判断是否已安装微信
		if(!api.isWXAppInstalled()){
			LibToast.show("没有安装微信,请先安装微信!");
		}else{
			// 获取当前安装的微信支持的API版本
	    	int wxSdkVersion = api.getWXAppSupportAPI();

			
        	Logger.d(TAG, "wxSdkVersion：" + wxSdkVersion);
        	SendAuth();
        	Logger.d(TAG, "initWXWithApi() finished.");
		}
	}

	private void SendAuth() {
		SendAuth.Req reqSendAuth = new SendAuth.Req();
		reqSendAuth.scope = "snsapi_userinfo";
		reqSendAuth.state = "auth";
		// The boolean result is only logged, and the activity finishes whether or not the request
		// was sent.
		boolean bAuth = api.sendReq(reqSendAuth);
		Logger.d(TAG, "api.sendReq finished." + bAuth);
		// WXEntryActivity opens the next screen (main, or a new first launch on a refusal).
		finish();
	}
	
    /**
     * 注销微信接口
     */
    private void Unregister() {
    	// Needs api to have been set by initWXWithApi first.
    	api.unregisterApp();
    }
	
	
	/**
	 * 生成SendMessageToWX接口的Req所用的transaction
	 * @param type
	 * @return
	 */
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, so at 12345 ms "appdata" gives
		// "appdata12345", and null gives "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 从摄像头拍摄返回后, 把结果分享到微信
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.d(TAG, "收到微信返回消息  requestCode:" + requestCode);
		
		// Only request code 257 with RESULT_OK is acted on; any other code or a cancelled result
		// is ignored.
		switch (requestCode) {
			//从摄像头拍摄中返回
			case 257:
				if (resultCode == RESULT_OK) {
			        WXAppExtendObject appdata = new WXAppExtendObject();
					
					// Resolves the photo from the returned intent, using SDCARD_ROOT + "/tencent/"
					// as the folder.
					String path = CameraUtil.getResultPhotoPath(this, data, SDCARD_ROOT
							+ "/tencent/");
					
					appdata.filePath = path;
					appdata.extInfo = "this is ext info";

			        WXMediaMessage msg = new WXMediaMessage();
			        msg.title = "this is title";
			        msg.description = "this is description";
			        msg.mediaObject = appdata;

			        SendMessageToWX.Req req = new SendMessageToWX.Req();
			        req.transaction = buildTransaction("appdata");
			        req.message = msg;
			        req.scene = mTargetScene;
			        // Uses the api field set by initWXWithApi; the activity closes right after the
			        // share request is sent.
			        api.sendReq(req);
			        
			        finish();
				}
			break;
		}
	}
	
    
    private ProgressDialog progressUpdate = null;
    /**
     * 1.显示提示滚动条信息: 正在检测新版本, 请稍后...
     * 2.初始化处理版本检查结果的Handler
     */
    private void prepareVersionCheck() {
    	Logger.d(TAG, "检测新版本 ...");
   
		// Any exception from either step is logged and swallowed, so onCreate goes on to its end.
		try {
			//初始化版本检查
			initUpdateVersion();
			//初始化版本检查结果处理
			initVersionHandler();
		} catch (Exception e) {
			Logger.d(TAG, "检测新版本失败: " + e.getMessage());
			e.printStackTrace();
		}
    	
    }
    
    /**
     * 初始化版本检查
     */
	private void initUpdateVersion() {
		// This dialog stays up until versionHandler receives its first message.
		progressUpdate = ViewerUtil.showProgressDialog(this, "正在检测新版本，请稍后...");
    }

    /**
     * Values carried in Message.what from the worker threads to versionHandler; each code has its
     * own case below.
     */
    private static final int VERSION_UPDATE_NONEED        = 0x00;    	//不需要更新
    private static final int VERSION_UPDATE_CLIENT        = 0x01;		//需要更新
    private static final int VERSION_GET_UPDATEINFO_ERROR = 0x02;		//获取版本请求出错
    private static final int VERSION_SDCARD_NOMOUNTED     = 0x03;		//SDCARD不可用
    private static final int VERSION_DOWN_ERROR     	  = 0x04;		//下载新app 出错
    
    private Handler versionHandler;
    
    /**
     * 处理版本检查结果
     */
    private void initVersionHandler() {
    	// Built with the no-arg constructor on the main thread, so handleMessage runs on the UI
    	// thread, where dialogs and toasts can be shown for results posted from background
    	// threads.
    	versionHandler = new Handler() {  
        	public void handleMessage(android.os.Message msg) {
            	super.handleMessage(msg);  
            	// Every result, including the later download messages, dismisses the check dialog
            	// first.
            	progressUpdate.dismiss();
            	
        		switch (msg.what) {
                    case VERSION_UPDATE_NONEED: {
                    	break;
                    }
                    
                    case VERSION_UPDATE_CLIENT: {
	                    //更新客户端
	                    showUpdateDialog();
	                    break;
                    }
                    
                    case VERSION_GET_UPDATEINFO_ERROR: {
                    	isVersionChecked = false;
                    	break;
                    }
                    
                    case VERSION_DOWN_ERROR: {
	                    // 下载失败
	                	LibToast.show("版本下载失败，" + sUpdateMsg);
	                    break;
                    }
                    
                    case VERSION_SDCARD_NOMOUNTED: {
	                    //SDCARD不可用
	                	LibToast.show("版本更新失败，SD卡不可用");
	                    break;
                    }
        		}
            }
    	};
    }
    
    /**
     * Written by the CheckVersionTask thread, then read on the UI thread by showUpdateDialog and
     * downLoadApk after VERSION_UPDATE_CLIENT arrives.
     */
    private UpdataInfo info;
    
	/**
	 * Loops until one attempt finishes. A failure whose message contains "Network is unreachable"
	 * sleeps 1 s and retries while nCount is below 10, so at most 10 such attempts, about 10 s.
	 * Any other exception posts VERSION_GET_UPDATEINFO_ERROR at once.
	 */
	public class CheckVersionTask implements Runnable{
	       public void run() {
	    	   // 获取当前客户端版本信息
	    	    boolean isChecked = false;
	    	    int nCount = 0;
	    	    while (!isChecked) {
		    	    try {
		    	    	//从服务器获取xml解析并进行比对版本号
		    	    	String path = CommonUtil.getProperty("assets/app.properties", "update.server.url", "");
						URL url = new URL(path);
						// Both branches read the response body into info through UpdataInfoParser
						// and differ only in the connection class.
						if (path.startsWith("https://")) {
							HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
							
				            conn.connect();  
				            int respCode = conn.getResponseCode();
				            Log.d("DownLoadManager","ResponseCode="+respCode);
				            conn.connect();
							
							conn.setConnectTimeout(10000);
							InputStream is = conn.getInputStream();
							info =  UpdataInfoParser.getUpdataInfo(is);
							is.close(); 
						} else {
							HttpURLConnection conn = (HttpURLConnection)url.openConnection();
							conn.setConnectTimeout(10000);
							InputStream is = conn.getInputStream();
							info =  UpdataInfoParser.getUpdataInfo(is);
							is.close();
						}
						Logger.d(TAG, "服务器版本:" + info.getVersion());
						
						//获取当前版本
			            String localVersion = getVersionName();
						Logger.d(TAG, "本地版本:" + localVersion);
						//获取升级类型
						String updtype = info.getType();
						Logger.d(TAG, "更新类型:" + updtype);
						//获取升级列表
						String devlist = info.getDevlist();					
						Logger.d(TAG, "更新列表:" + devlist);
						
						//获得当前的设备编号
		                String sDevID = "";
		                Logger.d(TAG, "设备号:" + sDevID);
						
						//如果版本号不同
						boolean needUpd = false;
						// Versions are compared as strings, not numerically. Equal or empty means
						// no update. If they differ, type "all" always updates, type "list"
						// updates only when a comma-separated item equals sDevID, and any other
						// type does not update. Example: server "1.2", local "1.1", type "all"
						// gives VERSION_UPDATE_CLIENT. A null server version throws here and is
						// reported as an error.
						if(info.getVersion().equals(localVersion) || StringKit.isEmpty(info.getVersion())) {  
							needUpd = false;
						} else if (!info.getVersion().equals(localVersion)) {
							if (updtype.equals("all")) {
								needUpd = true;
							}

							if (updtype.equals("list")) {
								String[] sList = devlist.split(",");
								for(int k=0; k<sList.length; k++) {
									String sItem = sList[k];
									if(sItem.equals(sDevID)) {
										needUpd = true;
										break;
									}
								}
							}
						}
						
						if (needUpd) {
							// 版本判断
							Logger.d(TAG, "版本号不同,提示用户升级 ");
							Message msg = new Message();
							msg.what = VERSION_UPDATE_CLIENT;
							versionHandler.sendMessage(msg);
						} else {
							// 版本判断
							Logger.d(TAG, "版本号相同无需升级");
							Message msg = new Message();
							msg.what = VERSION_UPDATE_NONEED;
							versionHandler.sendMessage(msg);
						}
						
						// Ends the loop after a result has been posted.
						isChecked = true;
					} catch (Exception e) {
						// Only this one network text earns a retry; the null check keeps
						// exceptions without a message out of the retry path.
						if (e.getMessage() != null && e.getMessage().contains("Network is unreachable")) {
							Logger.d(TAG, "version check waiting ...");
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							
							nCount += 1;
							if (nCount < 10) {
								continue;
							}
						}
						
						Logger.d(TAG, "版本更新异常:" + e.getMessage());
						Message msg = new Message();
						msg.what = VERSION_GET_UPDATEINFO_ERROR;
						versionHandler.sendMessage(msg);
						
						isChecked = true;
					}
	    	    }
	    	    
	       }

	}
    /**
     *  获取程序版本名称
     * @throws Exception
     */
    private String getVersionName() throws Exception{
         //获取packagemanager的实例
         PackageManager packageManager = getPackageManager();
         //getPackageName()是你当前类的包名，0代表是获取版本信息
         PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
         // This versionName is the local string compared with the server version in
         // CheckVersionTask.
         return packInfo.versionName;
        
    }
    /**
     * Shared between the download thread, which writes it, and versionHandler, which shows it in
     * the failure toast.
     */
    private String sUpdateMsg = "";
    /**
     * 弹出下载框
     */
    protected void downLoadApk(){
        ProgressDialog pd = new ProgressDialog(this);     //进度条对话框 
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在下载更新...");
        
        // When external storage is not mounted, the handler shows the SD-card toast and the
        // progress dialog is never shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	Message msg = new Message();
        	msg.what = VERSION_SDCARD_NOMOUNTED;
        	versionHandler.sendMessage(msg);
        	
        	pd.dismiss();
        } else {
        	pd.show();
            new Thread() { 
                @Override 
                public void run() { 
                	try{ 
                		// Downloads from the URL in info, using the version in the download and
                		// passing pd so the download can work with the progress dialog.
                		File file = DownLoadManager.getFileFromServer(info.getUrl(), info.getVersion(), pd); 
                		// A 500 ms pause comes between the finished download and the install.
                		sleep(500);  
                		installApk(file); 
                		pd.dismiss(); // 结束掉进度条对话框 
                	} catch(Exception e){ 
                		// The message is captured before posting so the handler can include it in
                		// the toast.
                		sUpdateMsg = e.getMessage();
                		Message msg = new Message();
                		msg.what = VERSION_DOWN_ERROR;
                		versionHandler.sendMessage(msg);
                		
                		pd.dismiss(); 
                		e.printStackTrace(); 
                	} 
                } 
            }.start(); 
        }
    } 

    //安装apk 
    protected void installApk(File file) { 
    	// Opens the downloaded file with the APK MIME type, so the system package installer takes
    	// over.
    	Intent intent = new Intent(); 
    	//执行动作 
    	intent.setAction(Intent.ACTION_VIEW); 
    	//执行的数据类型 
    	intent.setDataAndType(Uri.fromFile(file),
    			"application/vnd.android.package-archive"); 
    	startActivity(intent); 
    }

    //显示对话框
    protected void showUpdateDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this) ; 
    	builder.setTitle("版本升级"); 
    	// Called only from versionHandler after VERSION_UPDATE_CLIENT, so info has been filled in
    	// by then.
    	builder.setMessage("检测到新版本：" + info.getVersion()+",是否更新？"); 
    	
    	//当点确定按钮时从服务器上下载 新的apk 然后安装   
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
    		public void onClick(DialogInterface dialog, int which) { 
    			Logger.d(TAG, "下载apk, 更新");
    			downLoadApk(); 
    		}
    	});
    	
    	//当点取消按钮时不做处理
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		// Declining does nothing more, and no new check starts on later resumes because
    		// isVersionChecked stays true.
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
    	
    	AlertDialog dialog = builder.create(); 
    	dialog.show(); 
    	// Set after show(), so only taps outside the dialog are blocked; the buttons still close
    	// it.
    	dialog.setCanceledOnTouchOutside(false);
    }
	
	// 向服务器上传用户 id
	class UploadIdTask extends AsyncTask<Void, Void, ServiceCallback> {
		
		private String userId;
		public UploadIdTask(String userId) {
			// The local id from onCreate, which may not be saved yet.
			this.userId = userId;
		}
		@Override
		protected ServiceCallback doInBackground(Void... params) {
			try {
				// An empty id skips the call. Both that case and a swallowed exception return
				// null, which onPostExecute shows as a network failure.
				if (StringKit.isNotEmpty(userId)) {
					// Only the id is sent; the other nine fields are empty strings.
					return ServiceManager.updateUserInfo(userId, "", "", "", "", "", "", "", "", "");
				}
			} catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// Shares mProgressDialog with GetUserInfo; each task shows it before its work and
			// dismisses it afterward.
			mProgressDialog.show();
		};
		
		@Override
		protected void onPostExecute(ServiceCallback result) {
			mProgressDialog.dismiss();
			if (result != null) {
				// The only place the id is saved to preferences, and success leads straight to
				// GetUserInfo.
				if (result.isSuccess()) {
					//已经注册过  本地化注册 id
					PreferenceKit.putString(FirstLaunchActivity.this, "local_user_id", userId);
					new GetUserInfo(userId).execute();
				} else {
					// A rejected upload shows the server message when there is one; nothing
					// retries.
					String message = result.getMessage();
					if (StringKit.isNotEmpty(message)) {
						LibToast.show(result.getMessage());
					}
				}
			} else {
				LibToast.show(R.string.msg_network_fail);
			}
		}
	}
	
	class GetUserInfo extends AsyncTask<Void, Void, UserInfo> {

		private String userId;
		public GetUserInfo(String userId) {
			this.userId = userId;
		}
		
		@Override
		protected UserInfo doInBackground(Void... arg0) {
			try {
				// A failure is logged and becomes null, which takes the AutoUpdate branch below.
				return ServiceManager.getUserInfo(userId);
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
			return null;
		}

		@Override 
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			
			mProgressDialog.dismiss();
			// Any binding status other than "0", null included, saves the user, opens MainActivity
			// and closes this screen. Status "0" or a failed lookup stays here so the login layout
			// can be tapped, after starting the AutoUpdate check.
			if (result != null && result.isSuccess()) {
				UserCenter.setUserInfo(FirstLaunchActivity.this, result);
				if (!"0".equals(result.getBindingStatus())) {
					Intent intent = new Intent(FirstLaunchActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					new AutoUpdate(FirstLaunchActivity.this, false, R.drawable.ic_launcher, getString(R.string.app_name)).check(null);
				}
			} else {
				new AutoUpdate(FirstLaunchActivity.this, false, R.drawable.ic_launcher, getString(R.string.app_name)).check(null);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
	}
}

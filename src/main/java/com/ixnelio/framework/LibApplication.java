/*
 * Process-wide Application that onCreate fills with the package's version name and code and then
 * publishes through the static instance, so other components, such as the download service, can
 * reach it. It also offers device identity, network state, display metrics and a shared executor,
 * and holds the download flag and unionid that callers set and read.
 */
package com.ixnelio.framework;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LibApplication extends Application {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created once at class load with five threads and shared by every caller of getThreadPool.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);
	/**
	 * Assigned at the end of onCreate, so getInstance returns null before then and
	 * getDisplayMetrics would dereference that null.
	 */
	private static LibApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		initialize();
		instance = this;
	}

	private String udid = null;
	private String unionid = null;
	private String appVersion = null;
	private int appVersionCode = 0;
	private boolean isDownloading = false;

	public int getAppVersionCode() {
		// Zero means the version code has not been filled yet or the package lookup failed, so
		// each call retries the lookup until it succeeds.
		if (appVersionCode == 0) {
			initialize();
		}
		return appVersionCode;
	}

	public String getAppVersion() {
		if (appVersion == null) {
			initialize();
		}
		return appVersion;
	}

	/**
	 * On NameNotFoundException the fields keep their previous values and only a log entry is
	 * written.
	 */
	private void initialize() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				appVersion = info.versionName;
				appVersionCode = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

	public String getUDID() {
		// Built once and cached in the form "IMEI<imei>-IMSI<imsi>". A missing part becomes a
		// fixed 15-character placeholder, and a 13-character IMSI gains "NN".
		if(StringKit.isEmpty(udid)){
			String IMEI = getIMEI();
			String IMSI = getIMSI();
			if (IMEI == null) {
				IMEI = "NNNNNNNNNNNNNNN";
			}
			if (IMSI == null) {
				IMSI = "460NNNNNNNNNNNN";
			} else if (IMSI.length() < 15) {
				// pad the IMSI with 'N' up to 15 characters
				for (int i = 0, pad = 15 - IMSI.length(); i < pad; i++) {
					IMSI += "N";
				}
			}
			IMEI = "IMEI" + IMEI;
			IMSI = "IMSI" + IMSI;
			udid = IMEI + "-" + IMSI;
		}
		return udid;
	}

	protected final String getIMSI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	protected final String getIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static ExecutorService getThreadPool() {
		if (threadPool == null) {
			threadPool = Executors.newCachedThreadPool();
		}

		return threadPool;
	}

	public static LibApplication getInstance() {
		return instance;
	}

	/**
	 * 判断网络是否可用
	 * 
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// Both branches overwrite this, so the result is true only when an active network exists
		// and is both available and connected.
		boolean state = true;
		if (networkInfo != null) { // 注意，这个判断一定要的哦，要不然分分钟会报空指针错误的.
			state = networkInfo.isAvailable() && networkInfo.isConnected();
		} else {
			state = false;
		}
		return state;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 当前网络的 ConnectivityManager 类型，没有网络时返回 -1
	 */
	public int getNetworkType() {
		// -1 marks that there is no active network. Otherwise the ConnectivityManager type
		// constant of the active network is logged and returned.
		int netType = -1;
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			netType = networkInfo.getType();
			Logger.d(TAG, "NetType = " + netType);
		}
		return netType;
	}

	/**
	 * Goes through getInstance, so it works only after onCreate has run.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return getInstance().getResources().getDisplayMetrics();
	}

	/**
	 * The download service's handler sets this while progress arrives and clears it when the
	 * download finishes, fails or the service is destroyed.
	 */
	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

}

/*
 * Checks whether the server has a different build of the running app and offers it to the user. A
 * constructor reads the installed versionCode and versionName. check, when a network is connected,
 * fetches the server's version string on a background task and, back on the UI thread, shows a
 * confirmation dialog or, if requested, a "latest version" toast. Confirming either starts
 * DownloadService with the APK location, icon and title, or opens the store page for this package,
 * depending on which constructor was used.
 */
package com.ixnelio.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenroro.abc01.http.ServiceManager;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.view.LibToast;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * 检查更新
 * 
 */
public class AutoUpdate {
	private final String TAG = getClass().getSimpleName();
	public Context context = null;
	public int versionCode = 0;
	public String versionName = "";

	/**
	 * When true, a check that finds no update shows a toast instead of staying silent.
	 */
	private boolean NEWEST_DIALOG = false; // 是否提示当前已是最新版本
	private static final String URL_FEEDBACK_MARKET = "market://details?id="; // Market的地址
	/**
	 * Only the four-argument constructor sets this. Only then does a confirmed update go to
	 * DownloadService rather than to the store.
	 */
	private boolean isBackground = false;
	/**
	 * Passed to DownloadService as the notification icon. The two-argument constructor leaves it
	 * at 0.
	 */
	private int drawableId;
	private String title;

	public AutoUpdate(Context mContext, boolean showToast) {
		context = mContext;
		// context must be assigned first because getCurrentVersion reads the package through it.
		getCurrentVersion();
		NEWEST_DIALOG = showToast;
	}

	public AutoUpdate(Context mContext, boolean showToast, int drawable, String title) {
		context = mContext;
		drawableId = drawable;
		this.title = title;
		getCurrentVersion();
		NEWEST_DIALOG = showToast;
		isBackground = true;
	}

	public void check(String url) {
		// No task starts when offline, so neither the dialog nor the up-to-date toast appears.
		if (isNetworkAvailable(context)) {
			new AbcVersionCheck().execute();
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		try {
			// Any exception here is reported as no connection.
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	static class VersionBean implements Serializable {
		private static final long serialVersionUID = 1L;
		public String versioncode;
		public String desc;
		public String url;
	}

	/**
	 * Fetches url and reads a JSON object whose versioncode, desc and url keys are all required. A
	 * null response yields null. A missing key throws, the exception is swallowed, and the bean
	 * keeps only the fields set before the failure.
	 */
	class VersionCheck extends AsyncTask<String, String, VersionBean> {
		private String url;

		public VersionCheck(String url) {
			this.url = url;
		}

		@Override
		protected VersionBean doInBackground(String... params) {
			VersionBean bean = null;
			try {
				String newest_version = HttpKit.getStringResponse(url);
				if (newest_version != null) {
					newest_version = newest_version.trim();
					bean = new VersionBean();
					JSONObject json = new JSONObject(newest_version);
					bean.versioncode = json.getString("versioncode");
					bean.desc = json.getString("desc");
					bean.url = json.getString("url");
				}
			} catch (Exception e) {

			}
			return bean;
		}

		@Override
		protected void onPostExecute(VersionBean result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					String code = result.versioncode;
					if (code != null) {
						// Both sides are compared as floats, so a server code "12" beats a local
						// 11 and opens the dialog. A non-numeric code throws
						// NumberFormatException, which the catch below logs.
						if (Float.valueOf(code) > Float.valueOf(versionCode)) {
							Logger.i(TAG, "Newest Version: " + result + ", Local Version: " + versionName);
							showUpdateDialog(result);
						} else if (NEWEST_DIALOG) {
							LibToast.show(context, "当前已是最新版本");
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}

	}

	class AbcVersionCheck extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String version = null;
			try {
				// Failures are swallowed and leave null, which onPostExecute skips through its
				// isNotEmpty test.
				version = ServiceManager.getAppVersion();
			} catch (Exception e) {

			}
			return version;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (StringKit.isNotEmpty(result)) {
					String code = result;
					if (code != null) {
						// Any server string that differs from versionName is treated as new. The
						// versions are not ordered, only compared for equality.
						if (!code.equals(versionName)) {
							Logger.i(TAG, "Newest Version: " + result + ", Local Version: " + versionName);
							VersionBean bean = new VersionBean();
							// The APK location comes from ServiceManager under "update.apk.url",
							// with a fixed address given as the second argument. The version
							// string becomes the download file name.
							bean.url = ServiceManager.getServerAddress("update.apk.url", "https://update.example/app/SPTVoice.apk");
							bean.versioncode = code;
							showUpdateDialog(bean);
						} else if (NEWEST_DIALOG) {
							LibToast.show(context, "当前已是最新版本");
						}
					}
				}
			} catch (Exception e) {
				Logger.e(TAG, e.getMessage(), e);
			}
		}

	}

	public void showUpdateDialog(final VersionBean bean) {
		new AlertDialog.Builder(context).setTitle("版本更新").setMessage("发现新版本，是否现在更新?")
				.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any failure to start the service or the store activity is swallowed, so
						// the dialog just closes.
						try {
							String url = bean.url;
							// The download runs in the app only when a URL exists and the
							// background constructor was used. Otherwise the store page for this
							// package is opened.
							if (StringKit.isNotEmpty(url) && isBackground) {
								Intent intent = new Intent(context, DownloadService.class);
								// DownloadService saves the file as this value plus ".apk".
								intent.putExtra("APK_FILENAME", bean.versioncode);
								intent.putExtra("APK_URL", bean.url);
								intent.putExtra("APK_ICON", drawableId);
								intent.putExtra("APK_TITLE", title);
								context.startService(intent);
							} else {
								url = URL_FEEDBACK_MARKET + context.getPackageName();
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Flags are 0 because only the version fields are read. If the lookup fails, versionCode stays
	 * 0 and versionName stays empty.
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
			Logger.d(TAG, "versionCode : " + versionCode);
			Logger.d(TAG, "versionName : " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}

}

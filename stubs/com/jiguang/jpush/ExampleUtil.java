// Stand-in for the JPush demo's helper class (com.jiguang.jpush.ExampleUtil): sample code shipped with the
// JPush SDK, not a library. Reads this device's and app's identity for the push set-up.
package com.jiguang.jpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

public class ExampleUtil {

	private static final String KEY_APP_KEY = "JPUSH_APPKEY";

	/** The phone's IMEI, or imei when the phone gives none (no permission, no telephony). */
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			if (!TextUtils.isEmpty(id)) {
				return id;
			}
		} catch (RuntimeException e) {
			// newer systems refuse the IMEI to apps
		}
		return imei;
	}

	/** The manifest's JPUSH_APPKEY meta-data, or null when it is missing or empty. */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(KEY_APP_KEY);
				if (value != null && String.valueOf(value).length() > 0) {
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// the app itself is always installed
		}
		return null;
	}

	/**
	 * An id of this device: its ANDROID_ID, or, where there is none, one made once and kept in the
	 * app's preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("jpush_example_util", Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/** The app's versionName, or "" if it has none. */
	public static String GetVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The registration id JPush gave this device; "" before JPushInterface.init. */
	public static String getRegId(Context context) {
		return JPushInterface.getRegistrationID(context);
	}
}

// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): starts and stops this app's
// push work and keeps the notification builders by id. No Baidu push server exists here, so started
// work receives nothing; it is only recorded.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

public class PushManager {

	private static final SparseArray<PushNotificationBuilder> builders = new SparseArray<PushNotificationBuilder>();
	private static String apiKey;

	public static void setNotificationBuilder(Context context, int id, PushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** Starts push work for the app named by apiKey (login type 0: an api key). */
	public static void startWork(Context context, int loginType, String key) {
		// loginType and context are ignored, and unlike the library, no bind result reaches the
		// app's receiver.
		apiKey = key;
		if (PushSettings.debugMode) {
			Log.d("PushManager", "startWork, api key " + key);
		}
	}

	public static void stopWork(Context context) {
		apiKey = null;
		if (PushSettings.debugMode) {
			Log.d("PushManager", "stopWork");
		}
	}
}

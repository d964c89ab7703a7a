// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushSettings): service-wide settings.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	static boolean debugMode = false;

	/** Makes the push service log what it does. */
	public static void enableDebugMode(Context context, boolean enabled) {
		debugMode = enabled;
	}
}

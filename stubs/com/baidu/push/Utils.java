// Stand-in for the Baidu push demo's helper class (com.baidu.push.Utils): sample code shipped with the
// Baidu push SDK, not a library. Reads the manifest's meta-data and keeps a log text.
package com.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/** Text the push receivers add their log lines to. */
	public static String logStringCache = "";

	/** The application's meta-data value under name, or null if there is none. */
	public static String getMetaValue(Context context, String name) {
		if (context == null || name == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(name);
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// the app itself is always installed
		}
		return null;
	}
}

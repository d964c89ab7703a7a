// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): init registers this device with the
// push service, which gives it a registration id; there is no push server here, so the id is made on
// the device and kept in the app's preferences (the same id on every later start).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REG_ID = "registration_id";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY_REG_ID, null) == null) {
			// Here the id exists once init returns, unlike the library's, which arrives later from
			// its server.
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REG_ID, id).commit();
		}
	}

	/** The id init got for this device; "" before init. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}
}

// Stand-in for the JPush vendor-channel plugin (cn.jpush.android.api.JPluginPlatformInterface), which ties
// the activity's life to a phone maker's push service (e.g. Huawei's). No such service exists here, so
// there is nothing to connect on start or stop, nor any result of its to take.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class JPluginPlatformInterface {

	public JPluginPlatformInterface(Context context) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}

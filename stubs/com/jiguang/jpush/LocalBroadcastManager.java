// Stand-in for the JPush demo's helper class (com.jiguang.jpush.LocalBroadcastManager): sample code shipped
// with the JPush SDK, not a library. Broadcasts inside this process, done by support-v4's
// android.support.v4.content.LocalBroadcastManager.
package com.jiguang.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {

	private final android.support.v4.content.LocalBroadcastManager delegate;

	private LocalBroadcastManager(Context context) {
		// Shares support-v4's instance; the demo's own copy keeps a separate one.
		delegate = android.support.v4.content.LocalBroadcastManager.getInstance(context);
	}

	/** A handle on the process's one broadcast manager (support-v4 keeps it). */
	public static LocalBroadcastManager getInstance(Context context) {
		return new LocalBroadcastManager(context);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		delegate.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		delegate.unregisterReceiver(receiver);
	}

	/** Hands the intent to the matching receivers of this process, on the main thread. */
	public boolean sendBroadcast(Intent intent) {
		return delegate.sendBroadcast(intent);
	}
}

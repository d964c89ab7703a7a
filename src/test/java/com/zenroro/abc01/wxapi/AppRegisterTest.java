/*
 * Unregisters the WeChat app id, sends the refresh broadcast to the application, and checks that
 * the id is registered afterwards.
 */
package com.zenroro.abc01.wxapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's refresh broadcast reaches AppRegister (as the manifest declares it), which registers the app id. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void refreshBroadcastRegistersTheAppWithWeChat() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Starts from a known unregistered state, so the final check can only pass through the
		// receiver.
		WXAPIFactory.createWXAPI(ctx, WXAppConst.WX_APP_ID).unregisterApp();
		assertFalse(WXAPIFactory.isRegistered(WXAppConst.WX_APP_ID));

		ctx.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Broadcasts are delivered on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(WXAPIFactory.isRegistered(WXAppConst.WX_APP_ID));
	}
}

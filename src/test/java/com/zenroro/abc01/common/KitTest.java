/*
 * Exercises the shared helpers the way the app uses them, on the application object Robolectric
 * builds from the manifest. It covers the cache folder and image loader the application sets up,
 * user info, drafts and read ids kept in private files, preference defaults, toasts, logging, and
 * parsing of WeChat replies. Persistence checks read the files back, through FileKit or a fresh
 * load, not the in-memory state.
 */
package com.zenroro.abc01.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;


import com.ixnelio.framework.LibApplication;
import com.ixnelio.framework.LibConfig;
import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenroro.abc01.MyApplication;
import com.zenroro.abc01.R;
import com.zenroro.abc01.bean.DraftsData;
import com.zenroro.abc01.bean.UserInfo;
import com.zenroro.abc01.utils.IsReadDataCenter;
import com.zenroro.abc01.wxapi.WXServiceCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The framework kit as the screens use it (user info, drafts, read ids, prefs, toasts, cache folders). */
@RunWith(RobolectricTestRunner.class)
public class KitTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void applicationSetsUpCacheFoldersAndImageLoader() {
		assertTrue(ctx instanceof MyApplication);
		assertTrue(LibApplication.getInstance() == ctx);
		String root = LibConfig.getCacheRootFolder();
		// The root is .SPTVoice under external storage, with a trailing slash, so sub-paths can be
		// appended directly.
		assertEquals(new File(Environment.getExternalStorageDirectory(), ".SPTVoice").getAbsolutePath() + "/", root);
		assertTrue(LibConfig.getCacheImagePath().startsWith(root));
		assertTrue(new File(LibConfig.getCacheImagePath()).isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void userDraftsAndReadIdsPersistInPrivateFiles() {
		UserCenter.removeUser(ctx);
		assertEquals("", UserCenter.getUserId(ctx));
		UserInfo user = new UserInfo();
		user.setUserId("400-abc");
		UserCenter.setUserInfo(ctx, user);
		UserCenter.setUserInfo(ctx, null); // drops the cache only: the next read comes from the file
		assertEquals("400-abc", UserCenter.getUserId(ctx));
		// The user record sits in the private file user_iofo, which is where the read above came
		// from.
		assertTrue(ctx.getFileStreamPath("user_iofo").isFile());
		UserCenter.removeUser(ctx);
		assertFalse(UserCenter.isLoggedIn(ctx));

		// Trace: 12.50 and 3.00 are saved, index 0 is replaced by 99.00 with two labels, and index
		// 1 (3.00) is removed, leaving one draft.
		DraftsDataCenter.saveDraft(ctx, draft("12.50", Arrays.asList("餐饮")));
		DraftsDataCenter.saveDraft(ctx, draft("3.00", null));
		DraftsDataCenter.replaceDraft(ctx, 0, draft("99.00", Arrays.asList("交通", "出差")));
		DraftsDataCenter.removeDraft(ctx, 1);
		@SuppressWarnings("unchecked")
		List<DraftsData> drafts = (List<DraftsData>) FileKit.getObject(ctx, "file_draft");
		assertEquals(1, drafts.size());
		assertEquals("99.00", drafts.get(0).getJine());
		assertEquals(Arrays.asList("交通", "出差"), drafts.get(0).getChooseLabel());

		assertFalse(IsReadDataCenter.haveRead(ctx, "m1"));
		IsReadDataCenter.saveReadIds(ctx, "m1");
		assertTrue(IsReadDataCenter.haveRead(ctx, "m1"));
		assertFalse(IsReadDataCenter.haveRead(ctx, "m2"));
	}

	private static DraftsData draft(String jine, List<String> labels) {
		DraftsData d = new DraftsData();
		d.setJine(jine);
		d.setChooseLabel(labels);
		d.setCurrent_kind("2");
		d.setVoiceTime(7);
		return d;
	}

	@Test
	public void fileKitAndPreferenceDefaults() throws Exception {
		assertNull(FileKit.getObject(ctx, "no_such_file"));
		// A file that is not a serialized object must read as null instead of throwing.
		FileOutputStream out = ctx.openFileOutput("file_draft", Context.MODE_PRIVATE);
		out.write("not a serialised object".getBytes());
		out.close();
		assertNull(FileKit.getObject(ctx, "file_draft"));
		FileKit.save(ctx, "x", "file_draft");
		assertEquals("x", FileKit.getObject(ctx, "file_draft"));
		FileKit.remove(ctx, "file_draft");
		assertNull(FileKit.getObject(ctx, "file_draft"));

		assertEquals("", PreferenceKit.getString(ctx, "local_user_id"));
		PreferenceKit.putString(ctx, "img_path", "/sdcard/a.jpg");
		// Putting null makes the key read back as the "" default instead of the earlier path.
		PreferenceKit.putString(ctx, "img_path", null);
		assertEquals("", PreferenceKit.getString(ctx, "img_path"));
		assertEquals(1, PreferenceKit.getInt(ctx, "picture_num", 1));
		PreferenceKit.putInt(ctx, "picture_num", 4);
		assertEquals(4, PreferenceKit.getInt(ctx, "picture_num", 1));
		assertFalse(UserCenter.isBackgroundAwake(ctx));
		UserCenter.setBackgroundAwake(ctx, true);
		// setBackgroundAwake is stored under local_password_open, read here through PreferenceKit
		// directly.
		assertTrue(PreferenceKit.getBoolean(ctx, "local_password_open", false));

		// isEmpty covers null and "", while a single space counts as not empty, so no trimming is
		// done.
		assertTrue(StringKit.isEmpty(null) && StringKit.isEmpty(""));
		assertTrue(StringKit.isNotEmpty(" "));
	}

	@Test
	public void toastsAndLogs() {
		LibToast.show("网络连接错误!");
		assertEquals("网络连接错误!", ShadowToast.getTextOfLatestToast());
		LibToast.show(R.string.app_name);
		assertEquals(ctx.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

		ShadowLog.clear();
		assertFalse(LibConfig.getDebug()); // MyApplication turns debugging off
		// With debugging off, the debug line is dropped and the error line, even with a null
		// message, is kept. That leaves exactly one entry for the tag, at ERROR level.
		Logger.d("KitTest", "hidden");
		Logger.e("KitTest", null, new RuntimeException());
		assertEquals(1, ShadowLog.getLogsForTag("KitTest").size());
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("KitTest").get(0).type);
	}

	@Test
	public void weChatRepliesParse() throws Exception {
		WXServiceCallback token = WXServiceCallback.fromJson(new JSONObject(
				"{\"access_token\":\"T\",\"expires_in\":7200,\"openid\":\"O\",\"unionid\":\"U\"}"));
		assertEquals("T", token.getAccess_token());
		assertEquals("U", token.getUnionid());
		// A success reply has no errmsg, so the message is "", not null.
		assertEquals("", token.getMessage());
		WXServiceCallback info = WXServiceCallback.fromJson(new JSONObject(
				"{\"openid\":\"O\",\"nickname\":\"小明\",\"headimgurl\":\"http://127.0.0.1/h.png\"}"));
		assertEquals("小明", info.getNickname());
		assertEquals("http://127.0.0.1/h.png", info.getHeadimgurl());
		WXServiceCallback error = WXServiceCallback.fromJson(new JSONObject("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
		assertEquals("40029", error.getCode());
		assertEquals("invalid code", error.getMessage());
		// An error reply has no token, so the token reads as "".
		assertEquals("", error.getAccess_token());
	}
}

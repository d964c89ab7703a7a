/*
 * Caches the user's UserInfo in a static field. The field is loaded lazily from the FileKit file
 * named by FILENAME_USER_INFO, and each non-null set writes it straight back. getUserId and
 * isLoggedIn go through getUserInfo, so the cache is filled before they read it. removeUser
 * deletes the private file of that name and clears the cache. A separate boolean flag is kept in
 * preferences through PreferenceKit.
 */
package com.zenroro.abc01.common;

import android.content.Context;

import com.zenroro.abc01.bean.UserInfo;
import com.ixnelio.framework.kit.FileKit;
import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;

import java.io.File;

/**
 * 用户中心
 */
public class UserCenter
{
	private static final String FILENAME_USER_INFO = "user_iofo";
	/**
	 * Preference key shared by setBackgroundAwake and isBackgroundAwake.
	 */
	private static final String LOCAL_PASSWORD_OPEN = "local_password_open";
	public final static String TAG = "UserCenter";
	private static UserInfo mUserInfo = null;

	/**
	 * 获取用户信息
	 */
	public static UserInfo getUserInfo(Context context)
	{
		// Only a null cache triggers a load, so after one successful read the file is not read
		// again until the cache is cleared. A load that yields null is retried on the next call.
		if (mUserInfo == null)
		{
			mUserInfo = (UserInfo) FileKit.getObject(context, FILENAME_USER_INFO);
		}

		return mUserInfo;
	}

	public static void setUserInfo(Context context, UserInfo usr)
	{
		mUserInfo = usr;
		// Passing null clears the cache but leaves the saved file in place, so the next
		// getUserInfo reloads the old user.
		if (mUserInfo != null)
		{
			FileKit.save(context, mUserInfo, FILENAME_USER_INFO);
		}
	}

	public static String getUserId(Context context)
	{
		getUserInfo(context);
		// Returns an empty string, not null, when no user is stored.
		return mUserInfo == null ? "" : mUserInfo.getUserId();
	}

	public static void removeUser(Context context)
	{
		remove(context, FILENAME_USER_INFO);
		mUserInfo = null;
	}

	/**
	 * 删除对应的文件
	 */
	public static boolean remove(Context context, String filename)
	{
		boolean isRemove = false;
		// A null argument, a missing path, or a directory returns false without deleting anything.
		// getFileStreamPath resolves the name inside the app's private files directory.
		if ((context != null) && (filename != null))
		{
			File targetFile = context.getFileStreamPath(filename);
			if ((targetFile != null) && (targetFile.exists()) && (targetFile.isFile()))
			{
				isRemove = targetFile.delete();
			}
		}

		return isRemove;
	}

	public static boolean isLoggedIn(Context context)
	{
		getUserInfo(context);
		// A stored user whose id is empty still counts as not logged in.
		return (mUserInfo != null) && (StringKit.isNotEmpty(mUserInfo.getUserId()));
	}

	/**
	 * 设置后台唤醒
	 */
	public static void setBackgroundAwake(Context context, boolean open)
	{
		PreferenceKit.putBoolean(context, LOCAL_PASSWORD_OPEN, open);
	}

	/**
	 * 是否后台唤醒
	 */
	public static boolean isBackgroundAwake(Context context)
	{
		return PreferenceKit.getBoolean(context, LOCAL_PASSWORD_OPEN, false);
	}
}

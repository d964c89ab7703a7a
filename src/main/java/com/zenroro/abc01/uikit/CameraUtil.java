/*
 * Turns a camera or picker result intent into a readable local file path. When no direct path
 * exists, it copies the content into the given directory. getResultPhotoPath tries the data URI
 * first and then a thumbnail bitmap in the extras, with queryDataPath and newPhotoFile as its
 * helpers.
 */
package com.zenroro.abc01.uikit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnelio.framework.log.Logger;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相机 (或相册) 返回结果的处理
 */
public class CameraUtil {

	private static final String TAG = "CameraUtil";

	/**
	 * 取得相机返回的照片的文件路径. 返回的是 file 地址时直接用其路径; 是 content 地址时
	 * 先查其文件路径, 查不到就把内容存到 dir 下; 只返回了缩略图 ("data") 时把它存到 dir 下.
	 * 都没有时返回 null.
	 */
	public static String getResultPhotoPath(Context context, Intent data, String dir) {
		// Without an intent there is neither a URI nor a thumbnail to use.
		if (data == null) {
			return null;
		}
		Uri uri = data.getData();
		try {
			if (uri != null) {
				if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
					return uri.getPath();
				}
				// A queried path is used only if the file is really there; otherwise the content
				// is copied.
				String path = queryDataPath(context, uri);
				if (path != null && new File(path).isFile()) {
					return path;
				}
				// A null stream from the resolver is treated as no result.
				InputStream in = context.getContentResolver().openInputStream(uri);
				if (in == null) {
					return null;
				}
				File file = newPhotoFile(dir);
				OutputStream out = new FileOutputStream(file);
				try {
					IoUtils.copyStream(in, out);
				} finally {
					// Both streams are closed in finally, so a copy error still releases them
					// before the IOException is logged.
					in.close();
					out.close();
				}
				return file.getAbsolutePath();
			}
			// Reached only when the intent has no URI; the thumbnail comes from the "data" extra.
			Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
			if (thumbnail instanceof Bitmap) {
				File file = newPhotoFile(dir);
				OutputStream out = new FileOutputStream(file);
				try {
					((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}
				return file.getAbsolutePath();
			}
		} catch (IOException e) {
			Logger.e(TAG, "保存照片失败", e);
		}
		return null;
	}

	private static String queryDataPath(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Only the first row is read; a cursor with no rows gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// 没有 _data 列
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Creates dir if needed; a folder that can't be made throws, so the caller returns null.
	 */
	private static File newPhotoFile(String dir) throws IOException {
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("不能创建目录 " + folder);
		}
		// The file is only named here; the caller opens it for writing.
		return new File(folder, System.currentTimeMillis() + ".jpg");
	}
}

/*
 * Saves and loads single objects by name in the app's private files directory, using Java
 * serialization. The same name passed to save, getObject and remove refers to one file. Failures
 * become return values, null for reads and false for writes, and are logged through Logger.e.
 */
package com.ixnelio.framework.kit;

import android.content.Context;

import com.ixnelio.framework.log.Logger;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化方式把对象存入应用私有文件目录
 */
public class FileKit {
	public static final String TAG = "FileKit";

	/**
	 * 读取对象，文件不存在或无法读取时返回 null
	 */
	public static Object getObject(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			return in.readObject();
		} catch (FileNotFoundException e) {
			// A missing file is the normal "nothing saved yet" case, so it returns null without
			// logging.
			return null;
		} catch (Exception e) {
			// This covers corrupt data and classes whose serialized form changed after saving. The
			// caller cannot tell these apart from a missing file or a stored null.
			Logger.e(TAG, "read " + name + " failed", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * 保存对象（覆盖原文件），成功返回 true
	 */
	public static boolean save(Context context, Object object, String name) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the file's previous contents instead of appending to them.
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.flush();
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "save " + name + " failed", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	public static boolean remove(Context context, String name) {
		// Returns false when no file with that name exists.
		return context.deleteFile(name);
	}
}

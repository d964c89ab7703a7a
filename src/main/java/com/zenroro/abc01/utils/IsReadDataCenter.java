/*
 * Tracks which message ids have been read in a FixedSizeLinkedHashMap saved through FileKit; each
 * call reloads the map.
 */
package com.zenroro.abc01.utils;

import android.content.Context;

import com.ixnelio.framework.kit.FileKit;

public class IsReadDataCenter {
	private static FixedSizeLinkedHashMap isReadIds;

	public static void saveReadIds(Context mContext, String newId) {
		isReadIds = (FixedSizeLinkedHashMap) FileKit.getObject(mContext, Const.EXTRA_IS_READ);
		if (isReadIds == null) {
			isReadIds = new FixedSizeLinkedHashMap();
		}
		// The id is stored as both key and value, and only key presence is checked.
		isReadIds.put(newId, newId);
		FileKit.save(mContext, isReadIds, Const.EXTRA_IS_READ);
	}

	public static boolean haveRead(Context mContext, String newId) {
		isReadIds = (FixedSizeLinkedHashMap) FileKit.getObject(mContext, Const.EXTRA_IS_READ);
		if (isReadIds == null) {
			isReadIds = new FixedSizeLinkedHashMap();
		}
		return isReadIds.containsKey(newId);
	}

}

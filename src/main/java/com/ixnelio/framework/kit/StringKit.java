/*
 * Null-safe emptiness checks for strings; a string made only of spaces counts as not empty.
 */
package com.ixnelio.framework.kit;

public class StringKit {

	/**
	 * null 或 "" 为空（不去除空格）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}

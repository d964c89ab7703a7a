/*
 * Holds strings in insertion order and drops its oldest entry once a put makes the size exceed
 * MAX_SIZE.
 */
package com.zenroro.abc01.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按插入顺序保存的定长表，超过 MAX_SIZE 条时丢弃最早的一条（用于已读消息 id）
 */
public class FixedSizeLinkedHashMap extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
	private static final int MAX_SIZE = 500;

	@Override
	protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
		return size() > MAX_SIZE;
	}
}

/*
 * Holds one title popup entry: an id compared for highlighting and the name shown.
 */
package com.zenroro.abc01.ui.account;

/**
 * 标题弹出菜单的一项
 */
public class PopItem {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Requests a child screen sends its host: switch, back, login, menu.
 */
package com.zenroro.abc01.ui;

import android.content.Intent;

public interface OnChildCallbackListener {
	void switchTo(String tag, Intent data);
	
	void back();

	void onRequestLogin();

	void onMenuButtonClick();
}

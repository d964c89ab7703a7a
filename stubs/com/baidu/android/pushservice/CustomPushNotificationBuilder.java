// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder): a
// notification drawn from the app's own layout (its icon, title and text views).
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder extends PushNotificationBuilder {

	protected final int layoutId;
	protected final int layoutIconId;
	protected final int layoutTitleId;
	protected final int layoutTextId;
	protected int layoutDrawable;

	/**
	 * Only stores the ids; unlike the library's builder, this stub never builds a notification.
	 */
	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	/** The icon shown in the layout's icon view. */
	public void setLayoutDrawable(int drawableId) {
		layoutDrawable = drawableId;
	}
}

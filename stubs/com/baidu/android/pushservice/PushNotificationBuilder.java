// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): what every notification builder holds,
// i.e. how the notification of a pushed message is to look.
package com.baidu.android.pushservice;

public abstract class PushNotificationBuilder {

	protected String channelId;
	protected String channelName;
	protected int notificationFlags;
	protected int notificationDefaults;
	protected int statusbarIcon;
	protected String notificationSound;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setNotificationFlags(int flags) {
		notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		statusbarIcon = icon;
	}

	public void setNotificationSound(String soundUri) {
		notificationSound = soundUri;
	}
}

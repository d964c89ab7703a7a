// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.BasicPushNotificationBuilder): the system's
// plain notification look.
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder extends PushNotificationBuilder {
}

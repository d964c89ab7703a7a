package com.zenroro.abc01;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zenroro.lib.framework.util.StringUtil;
import com.ixnelio.framework.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class SPTAppWidget extends AppWidgetProvider {
	public static final String TAG = SPTAppWidget.class.getSimpleName();
	// 用于接收消息的广播
	public static final String MESSAGE_RECEIVED_ACTION = "com.zenroro.abc01.SPTAppWidget.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * This always writes the default resource text, so it replaces any title set earlier by
	 * SPTMessageReceiver.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		CharSequence widgetText = context.getString(R.string.appwidget_text);
		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sptapp_widget);
		views.setTextViewText(R.id.appwidget_text, widgetText);

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Every update resets all listed widgets to the default text, so a pushed title lasts only
	 * until the next update.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
		Logger.i(TAG, "onUpdate()");
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
		Logger.i(TAG, "onEnabled()...");
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
		Logger.i(TAG, "onDisabled()...");
	}

	/**
	 * Logs the action and passes the broadcast on to onUpdate, onEnabled or onDisabled; any
	 * exception is swallowed.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Logger.i(TAG, "onReceive()..." + intent.getAction());
			super.onReceive(context, intent);
		} catch (Exception e) {

		}
	}

	/**
	 * 自定义广播接收结果
	 */
	public static class SPTMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Logger.i(TAG, "SPTMessageReceiver onReceive()... " + intent.getAction());
				// Only the custom action is handled. Any other action is logged and then ignored.
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String message = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(KEY_MESSAGE + " : " + message + "\n");
					if (!StringUtil.isEmpty(extras)) {
						showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
					}
					Logger.i(TAG, showMsg.toString());
					// The log line above still runs for a null or empty message. Such a message
					// stops here, before JSON parsing.
					if (TextUtils.isEmpty(message)) {
						return;
					}
					try {
						// A message that is not a JSON object throws JSONException, which is only
						// printed.
						JSONObject customJson = new JSONObject(message);
						// 检查是否包含title字段
						if (!customJson.isNull("title")) {
							String myValue = customJson.getString("title");
							Logger.i(TAG, "title:" + myValue);

							// Construct the RemoteViews object
							RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sptapp_widget);
							views.setTextViewText(R.id.appwidget_text, myValue);
							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
							ComponentName myComponentName = new ComponentName(context, SPTAppWidget.class);

							// The update targets the component rather than one id, so every
							// instance of this widget shows the same title.
							appWidgetManager.updateAppWidget(myComponentName, views);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}
		}
	}
}

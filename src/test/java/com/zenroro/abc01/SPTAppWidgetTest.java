/*
 * Checks the widget provider through two broadcasts. A message broadcast carries a JSON title that
 * must appear on both widgets. The standard update broadcast must then put back the default
 * string. The shadow adds the update by component, so one call from the provider reaches every
 * created widget.
 */
package com.zenroro.abc01;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget shows the pushed title on its message broadcast and its text on an update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SPTAppWidgetTest.WidgetHost.class)
public class SPTAppWidgetTest {

	/** The launcher's side of an update by component, which Robolectric's widget manager lacks:
	 * the views go to every widget of that provider. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Looks up the ids the provider has and hands them to the per-id update, so with two
			// widgets both receive the same views.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	public void pushedTitleShowsOnEveryWidgetUntilTheNextUpdate() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		// Creates two widgets of the provider with this layout, and ids holds both.
		int[] ids = widgets.createWidgets(SPTAppWidget.class, R.layout.sptapp_widget, 2);

		// setPackage limits delivery to this app's receivers. KEY_MESSAGE carries the raw JSON
		// text, and only its title field is checked.
		ctx.sendBroadcast(new Intent(SPTAppWidget.MESSAGE_RECEIVED_ACTION).setPackage(ctx.getPackageName())
				.putExtra(SPTAppWidget.KEY_MESSAGE, "{\"title\":\"信用卡还款提醒\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("信用卡还款提醒", text(widgets, ids[0]));
		assertEquals("信用卡还款提醒", text(widgets, ids[1]));

		// EXTRA_APPWIDGET_IDS names both widgets, as a launcher's update would. The assertions
		// below show that the pushed title does not survive an update.
		ctx.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(ctx.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ctx.getString(R.string.appwidget_text), text(widgets, ids[0]));
		assertEquals(ctx.getString(R.string.appwidget_text), text(widgets, ids[1]));
	}

	private static String text(ShadowAppWidgetManager widgets, int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString();
	}
}

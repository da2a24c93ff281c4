/*
 * Checks the timetable widget provider on one Robolectric widget in two steps: a specific-widget
 * broadcast binds the pending table id to the widget and clears it, then a standard update draws
 * the stored rows and colours the grid.
 */
package com.gartetro.notes.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimetableWidgetProviderTest {

	@Test
	public void updatesBindThePendingTableThenColourTheGridOfStoredData() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(TimetableWidgetProvider.class, R.layout.widget_timetable);
		SettingsDatabase settings = SettingsDatabase.instance;
		settings.init(app);

		// The provider is expected to store the widget id under the table id's own key, "12", and
		// then empty the pending id.
		settings.putString("pending_table_id", "12");
		app.sendBroadcast(new Intent("UPDATE_SPECIFIC_WIDGET").setPackage(app.getPackageName()));
		// Broadcasts are delivered on the main looper, so idling runs the receiver before the
		// asserts.
		ShadowLooper.idleMainLooper();
		assertEquals(widgetId, settings.preferences.getInt("12", -1));
		assertEquals("", settings.getString("pending_table_id"));

		// Both keys are per widget id: one row of JSON with no cells as the data, and table 12 as
		// its spreadsheet.
		settings.putString("widget_data_" + widgetId, "[{\"rowId\":1,\"cells\":[]}]");
		settings.putString("spreadsheet_" + widgetId, "12");
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
		ShadowLooper.idleMainLooper();
		View grid = widgets.getViewFor(widgetId).findViewById(R.id.layout_grid);
		assertEquals(0xFF00FFFF, ((ColorDrawable) grid.getBackground()).getColor());
	}
}

/*
 * Refreshes the timetable home-screen widget from the shared settings store. Each refresh clears
 * the grid and then takes one of two branches. If a table id is pending, it stores this widget id
 * under that table id and clears the pending entry. Otherwise it reads this widget's stored JSON
 * and spreadsheet id, and when both are non-empty it parses the JSON and sets the grid background.
 * The views are then pushed to the widget manager, on a normal update for each given id and on the
 * UPDATE_SPECIFIC_WIDGET broadcast for every widget of this provider.
 */
package com.gartetro.notes.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import java.util.List;

import tokens.WidgetDataToken;

import com.google.gson.Gson;

public class TimetableWidgetProvider extends AppWidgetProvider {
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_timetable);
		// Clearing first means a widget with no pending binding or stored data is shown with an
		// empty grid.
		views.removeAllViews(R.id.layout_grid);
		SettingsDatabase database = SettingsDatabase.instance;
		database.init(context);

		if (!database.getString("pending_table_id").equals("")) {
			// a table waiting for a widget is bound to this widget id
			String pendingId = database.getString("pending_table_id");
			// The mapping is committed before the pending key is cleared, so the widget id is
			// saved before the table stops being marked as pending.
			database.editor.putInt(pendingId, widgetId);
			database.editor.commit();
			database.putString("pending_table_id", "");
		} else {
			Gson gson = new Gson();
			// Both keys are built from the widget id. For example, widget 42 reads widget_data_42
			// and spreadsheet_42.
			String tableJson = database.getString("widget_data_" + widgetId);
			String id = database.getString("spreadsheet_" + widgetId);

			if (!tableJson.isEmpty() && !id.isEmpty()) {
				List tableList = gson.fromJson(tableJson, new WidgetDataToken().getType());

				views.setInt(R.id.layout_grid, "setBackgroundColor", 0xFF00FFFF);
			}
		}

		appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling super first keeps standard widget broadcasts routed to onUpdate.
        super.onReceive(context, intent);
		if ("UPDATE_SPECIFIC_WIDGET".equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Despite the action name, every widget of this provider is refreshed, not just one.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TimetableWidgetProvider.class));
			for (int widgetId : appWidgetIds) {
				updateWidget(context, appWidgetManager, widgetId);
			}
		}
    }
}

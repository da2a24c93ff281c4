/*
 * Process-wide singleton around one SharedPreferences file named "settings" with one shared
 * editor. init must be called with any Context before any read or write, and each put commits
 * synchronously.
 */
package com.gartetro.notes.databases;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store, shared by every screen and the widget. getString gives "" and
 * getBoolean false for a missing key.
 */
public final class SettingsDatabase {
    public static final SettingsDatabase instance = new SettingsDatabase();
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public final void init(Context context) {
        // The application context is used, so the singleton does not keep the calling activity
        // alive.
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // One editor is reused for every write; calling init again replaces both fields.
        editor = preferences.edit();
    }

    public final String getString(String key) {
        return preferences.getString(key, "");
    }

    public final void putString(String key, String value) {
        // commit blocks until the value is written, and its boolean result is discarded.
        editor.putString(key, value).commit();
    }

    public final boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    /** The key of a per-sheet setting, e.g. "layout_mode_12". */
    public static String buildKey(String prefix, int id) {
        // A prefix of "size" and an id of 7 give "size_7".
        return prefix + "_" + id;
    }
}

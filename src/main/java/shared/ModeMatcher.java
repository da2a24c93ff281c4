/*
 * Compares with equals against the string stored under the sheet's modeKey, so a match must be
 * exact and is case-sensitive.
 */
package shared;

import app.timetable.table.TableJsonUtils;

import com.gartetro.notes.databases.SettingsDatabase;

/**
 * Whether a sheet's stored layout mode is the given one; "" matches a sheet with no mode stored yet.
 */
public final class ModeMatcher {

    public static boolean matches(int sheetId, SettingsDatabase prefs, String mode) {
        return prefs.getString(TableJsonUtils.modeKey(sheetId)).equals(mode);
    }
}

/*
 * SQLiteOpenHelper subclass for the sheet store; the database file is opened or created on the
 * first getReadableDatabase or getWritableDatabase call.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the sheet database. It creates only "timetableinfo", in the column order SheetDatabase
 * reads by position; each sheet's cell table is made by SheetDatabase.createTable.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1 of sheets.db; onCreate runs only when the file does not exist yet.
        super(context, "sheets.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps sheet_id from reusing the ids of deleted sheets; the colinfo and
        // subsheet columns are stored as TEXT.
        db.execSQL("CREATE TABLE timetableinfo (sheet_id INTEGER PRIMARY KEY AUTOINCREMENT, sheet_name TEXT,"
                + " sheet_date TEXT, sheet_entries INTEGER, sheet_colinfo TEXT, subsheet_names TEXT,"
                + " subsheet_tablenames TEXT, sheet_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

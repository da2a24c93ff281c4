/*
 * Stores spreadsheets in SQLite through DatabaseHelper: the timetableinfo table holds one record
 * per sheet (id, name, date, entry count, column JSON, subsheet name lists as JSON, type), and
 * each sheet's rows live in their own table whose first column is col_row_id. init must run first
 * to set the helper, the EventLogger and the prefs. Most writes open a connection, change a
 * record, close it, then refresh the sheet's sheet_date or sheet_entries and report an event name
 * to the callback. The two load methods place their results in the shared ReviewState instead of
 * returning them.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import listener.EventLogger;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import model.ColumnInfo;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import model.TableCell;

import storage.DatabaseHelper;
import com.gartetro.notes.databases.SettingsDatabase;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class SheetDatabase {
    public Context context;
    /**
     * Shared instance; it still needs init before any database call.
     */
    public static SheetDatabase instance = new SheetDatabase();
    public EventLogger callback;
    public DatabaseHelper dbHelper;
    /**
     * The ReviewState whose rows and sheets lists loadSheetRows and loadAllSheets replace before
     * firing their callback events.
     */
    public ReviewState results = ReviewState.instance;
    /**
     * Holds the rows_count total that insertSheetRow increments after each insert.
     */
    public SettingsDatabase prefs = SettingsDatabase.instance;

    /**
     * Writes every given row in one transaction, matching each by col_row_id. Cell 0 is skipped
     * because column 0 of a sheet table is col_row_id, not a data column. All other cells, Image
     * ones included, are written as String.valueOf(value).
     */
    public final void updateSheetRows(String str, List<SheetRow> arrayList, Spreadsheet sheetInfo) {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = dbHelper.getWritableDatabase();
            sQLiteDatabase.beginTransaction();
            for (int i = 0; i < arrayList.size(); i++) {
                SheetRow sheetRow = arrayList.get(i);
                List<TableCell> cells = sheetRow.cells;
                ContentValues contentValues = new ContentValues();
                for (int i2 = 0; i2 < cells.size(); i2++) {
                    if (i2 != 0) {
                        TableCell tableCell = cells.get(i2);
                        // Keyed by the cell's SQL column, idText. A null value is stored as the
                        // text "null".
                        contentValues.put(tableCell.idText, String.valueOf(tableCell.value));
                    }
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("col_row_id=");
                stringBuilder.append(sheetRow.rowId);
                // The where clause is built by concatenation, e.g. rowId 7 gives col_row_id=7; a
                // row with no match changes nothing.
                sQLiteDatabase.update(str, contentValues, stringBuilder.toString(), null);
            }
            // Marks the commit before endTransaction; without it endTransaction would roll back
            // every row written above.
            sQLiteDatabase.setTransactionSuccessful();
            sQLiteDatabase.endTransaction();
            sQLiteDatabase.close();
            // Reached only after a successful commit; updateSheetDate opens its own connection.
            updateSheetDate(sheetInfo);
        } catch (Exception e) {
            // A failed update rolls the whole transaction back and releases the connection.
            if (sQLiteDatabase != null && sQLiteDatabase.inTransaction()) {
                sQLiteDatabase.endTransaction();
                sQLiteDatabase.close();
            }
            Log.e("EDIT", e.getLocalizedMessage());
        }
    }

    /**
     * Replaces the sheet's name and column JSON in timetableinfo and stamps sheet_date with the
     * current epoch milliseconds as text, then reports update_sheet_columns.
     */
    public final void updateSheetColumns(String newName, int id, JSONArray columns) {
        try {
            Calendar c = Calendar.getInstance();
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String jsonString = columns.toString();
            ContentValues values = new ContentValues();
            values.put("sheet_name", newName);
            values.put("sheet_colinfo", jsonString);
            values.put("sheet_date", String.valueOf(c.getTimeInMillis()));
            StringBuilder condition = new StringBuilder();
            condition.append("sheet_id=");
            condition.append(id);
            db.update("timetableinfo", values, condition.toString(), null);
            values.clear();
            db.close();
            // Fires only when nothing above threw; failures go to Logcat and Crashlytics instead.
            this.callback.onEvent("update_sheet_columns");
        } catch (Exception ex) {
            Log.e("SHEETINFO", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            FirebaseCrashlytics.getInstance().log(ex.getLocalizedMessage());
        }
    }

    /**
     * Updates one row found by col_row_id, skipping cell 0, which stands for that key column.
     * Image cells store their raw imageBytes as a blob; other cells store String.valueOf(value).
     * Afterwards sheet_date is refreshed through updateSheetDate.
     */
    public final void updateSheetRow(String table, List<TableCell> list, Spreadsheet sheetInfo, SheetRow sheetRow) {
        try {
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    TableCell tableCell = (TableCell) list.get(i);
                    if (tableCell.type.equalsIgnoreCase("Image")) {
                        try {
                            byte[] bArr = tableCell.imageBytes;
                            contentValues.put(tableCell.idText, bArr);
                        } catch (Exception ignored) {
                        }
                    } else {
                        contentValues.put(tableCell.idText, String.valueOf(tableCell.value));
                    }
                }
            }
            Log.e("ROWID", "" + sheetRow.rowId);
            StringBuilder condition = new StringBuilder();
            condition.append("col_row_id=");
            condition.append(sheetRow.rowId);
            // Keys come from each cell's own idText, so cells must carry the table's column names.
            writableDatabase.update(table, contentValues, condition.toString(), null);
            writableDatabase.close();
            updateSheetDate(sheetInfo);
        } catch (Exception ex) {
            Log.e("EDIT", ex.getLocalizedMessage());
        }
    }

    /**
     * Sets sheet_date to the current epoch milliseconds, stored as a decimal string, on the record
     * whose sheet_id matches, then reports updateSheetRow; both row-update methods end here.
     */
    public final void updateSheetDate(Spreadsheet sheetInfo) {
        try {
            Calendar c = Calendar.getInstance();
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("sheet_date", String.valueOf(c.getTimeInMillis()));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("sheet_id=");
            stringBuilder.append(sheetInfo.id);
            writableDatabase.update("timetableinfo", contentValues, stringBuilder.toString(), null);
            contentValues.clear();
            writableDatabase.close();
            this.callback.onEvent("updateSheetRow");
        } catch (Exception e) {
            Log.e("SHEETINFO", e.getLocalizedMessage());
        }
    }

    /**
     * Stores count i in sheet_entries and refreshes sheet_date in one update, then reports the
     * caller's event name str, so deleteSheetRow and insertSheetRow each surface their own event.
     */
    public final void updateSheetEntryCount(int i, Spreadsheet sheetInfo, String str) {
        try {
            Calendar c = Calendar.getInstance();
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            contentValues.put("sheet_entries", Integer.valueOf(i));
            contentValues.put("sheet_date", String.valueOf(c.getTimeInMillis()));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("sheet_id=");
            stringBuilder.append(sheetInfo.id);
            writableDatabase.update("timetableinfo", contentValues, stringBuilder.toString(), null);
            writableDatabase.close();
            this.callback.onEvent(str);
        } catch (Exception ex) {
            String msg = ex.getLocalizedMessage();
            Log.e("EDIT", msg);
        }
    }

    /**
     * Changes only sheet_name; unlike the other metadata writes, sheet_date keeps its old value.
     */
    public final void renameSheet(String str, Spreadsheet sheetInfo) {
        try {
            Calendar.getInstance();
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("sheet_name", str);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("sheet_id=");
            stringBuilder.append(sheetInfo.id);
            writableDatabase.update("timetableinfo", contentValues, stringBuilder.toString(), null);
            contentValues.clear();
            writableDatabase.close();
            this.callback.onEvent("updateSheet");
        } catch (Exception e) {
            Log.e("SHEETINFO", e.getLocalizedMessage());
        }
    }

    /**
     * Deletes the row by col_row_id, then recounts the whole table and stores that number as
     * sheet_entries rather than decrementing the old count.
     */
    public final void deleteSheetRow(String str, Spreadsheet sheetInfo, SheetRow sheetRow) {
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("col_row_id=");
            stringBuilder.append(sheetRow.rowId);
            writableDatabase.delete(str, stringBuilder.toString(), null);
            writableDatabase.close();
            // getRowCount returns 0 when its query fails, and that 0 is what gets stored.
            updateSheetEntryCount(getRowCount(str), sheetInfo, "deleteSheetRow");
        } catch (Exception ex) {
            Log.e("EDIT", ex.getLocalizedMessage());
        }
    }

    /**
     * Inserts a new row without col_row_id, so SQLite assigns it through AUTOINCREMENT. Column
     * keys come from sheetInfo.columns at the same index, not from the cell's idText, so columns
     * and sheetInfo.columns must line up index for index. This method has no outer try, so a
     * failure opening the database reaches the caller.
     */
    public final void insertSheetRow(String tableName, List<TableCell> columns, Spreadsheet sheetInfo) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        for (int i = 0; i < columns.size(); i++) {
            if (i != 0) {
                TableCell cell = (TableCell) columns.get(i);
                if (cell.type.equalsIgnoreCase("Image")) {
                    try {
                        byte[] imageBytes = cell.imageBytes;
                        values.put(sheetInfo.columns.get(i).idText, imageBytes);
                    } catch (Exception ex) {
                        Log.e("IMAGE", ex.getLocalizedMessage());
                    }
                } else {
                    String value = String.valueOf(cell.value);
                    values.put(sheetInfo.columns.get(i).idText, value);
                }
            }
        }
        db.insert(tableName, null, values);
        values.clear();
        db.close();
        // In this class only inserts change rows_count, summed over all sheets; e.g. a stored 4
        // becomes 5, and a missing key counts from 0 to give 1.
        int rowCount = this.prefs.preferences.getInt("rows_count", 0) + 1;
        SettingsDatabase prefsStore = this.prefs;
        prefsStore.editor.putInt("rows_count", rowCount);
        prefsStore.editor.commit();
        // Recounts after the insert so sheet_entries matches the table's real row count, then
        // reports saveSheetRow.
        this.updateSheetEntryCount(this.getRowCount(tableName), sheetInfo, "saveSheetRow");
    }

    /**
     * With z true, returns str unchanged when no sheet has exactly that name. Otherwise, or when z
     * is false, it tries str(1), str(2) and so on up to str(99) and returns the first free one;
     * e.g. with Budget and Budget(1) taken, z true gives Budget(2). If all 99 are taken it returns
     * an empty string. The match uses List.contains, so it is case-sensitive, unlike
     * getSheetByName.
     */
    public final String getUniqueSheetName(String str, boolean z) {
        String name;
        ArrayList<String> sheetNames = getSheetNames();
        if (z && !sheetNames.contains(str)) {
            return str;
        }
        for (int i = 1; i < 100; i++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append("(");
            stringBuilder.append(i);
            stringBuilder.append(")");
            name = stringBuilder.toString();
            if (!sheetNames.contains(name)) {
                return name;
            }
        }
        name = "";
        return name;
    }

    /**
     * Collects every sheet_name in cursor order; an empty timetableinfo gives an empty list.
     */
    public final ArrayList<String> getSheetNames() {
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        ArrayList<String> arrayList = new ArrayList();
        Cursor rawQuery = readableDatabase.rawQuery("select sheet_name from timetableinfo", null);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
            rawQuery.close();
        }
        return arrayList;
    }

    /**
     * Counts rows by selecting all of table str and reading the cursor's count; on any error, such
     * as a missing table, it logs and returns 0.
     */
    public final int getRowCount(String str) {
        int i = 0;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SELECT  * FROM ");
            stringBuilder.append(str);
            SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery(stringBuilder.toString(), null);
            i = rawQuery.getCount();
            rawQuery.close();
            readableDatabase.close();
        } catch (Exception ex) {
            Log.e("ERROR", ex.getLocalizedMessage());
        }
        return i;
    }

    /**
     * Reads every row of tableName into SheetRow objects, stores the list in results.rows and
     * reports get_all_sheet_rows. Cursor column i is paired with columns.get(i), so columns must
     * describe the table in order, with entry 0 standing for col_row_id; if columns is shorter
     * than the table, get throws and the catch calls onError.
     */
    public final void loadSheetRows(String tableName, List<ColumnInfo> columns) {
        try {
            SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
            ArrayList<SheetRow> rowsList = new ArrayList();
            Cursor cursor = readableDatabase.query(tableName, null, null, null, null, null, null);
            int length = cursor.getColumnCount();
            String value;
            while (cursor.moveToNext()) {
                SheetRow sheetRow = new SheetRow();
                ArrayList<TableCell> cells = new ArrayList();
                for (int i = 0; i < length; i++) {
                    if (i == 0) {
                        // Column 0 sets rowId and is still added as a cell below, so cells align
                        // index for index with columns.
                        sheetRow.rowId = cursor.getInt(i);
                    }
                    if (i == 1) {
                        cursor.getString(i);
                    }
                    TableCell cell = new TableCell();
                    value = ((ColumnInfo) columns.get(i)).name;
                    // Underscores in the header show as spaces.
                    cell.columnName = value.replace("_", " ");
                    cell.idText = ((ColumnInfo) columns.get(i)).idText;
                    if (((ColumnInfo) columns.get(i)).type.equalsIgnoreCase("Image")) {
                        // Image columns are read as blobs: the cell keeps the bytes, and value is
                        // empty for a null blob and otherwise the array's default toString text,
                        // not its content.
                        byte[] imageData = cursor.getBlob(i);
                        if (imageData == null) {
                            cell.imageBytes = imageData;
                            value = "";
                        } else {
                            cell.imageBytes = imageData;
                            value = imageData.toString();
                        }
                        cell.value = value;
                    } else {
                        cell.value = cursor.getString(i);
                    }
                    cell.type = ((ColumnInfo) columns.get(i)).type;
                    cells.add(cell);
                }
                sheetRow.cells = cells;
                rowsList.add(sheetRow);
            }
            // Assigned only after every row is read, so a failure midway leaves the previous
            // results.rows in place.
            this.results.rows = rowsList;
            cursor.close();
            readableDatabase.close();
            this.callback.onEvent("get_all_sheet_rows");
        } catch (Exception ex) {
            Log.e("ERROR", ex.getLocalizedMessage());
            this.callback.onError();
            FirebaseCrashlytics.getInstance().recordException(ex);
            FirebaseCrashlytics.getInstance().log(ex.getLocalizedMessage());
        }
    }

    /**
     * Drops the sheet's row table, taken as the first entry of subsheetTableNames, then deletes
     * its timetableinfo record. If anything in the try throws, for instance a table that no longer
     * exists, the catch still deletes the record and reports deleteSheet, so the metadata goes
     * away either way.
     */
    public final void deleteSheet(Spreadsheet sheetInfo) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DROP TABLE ");
            stringBuilder.append((String) sheetInfo.subsheetTableNames.get(0));
            db.execSQL(stringBuilder.toString());
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("sheet_id=");
            stringBuilder2.append(sheetInfo.id);
            db.delete("timetableinfo", stringBuilder2.toString(), null);
            db.close();
            this.callback.onEvent("deleteSheet");
        } catch (Exception e) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("sheet_id");
            stringBuilder3.append("=");
            stringBuilder3.append(sheetInfo.id);
            db.delete("timetableinfo", stringBuilder3.toString(), null);
            db.close();
            this.callback.onEvent("deleteSheet");
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log(e.getLocalizedMessage());
        }
    }

    /**
     * Scans all timetableinfo records and compares sheet_name case-insensitively; with several
     * matches the last one wins, and with none it returns null. Columns are read by position: 0
     * id, 1 name, 2 date, 4 column JSON, 5 subsheet names JSON, 6 subsheet table names JSON, 7
     * type.
     */
    public final Spreadsheet getSheetByName(String name) {
        String sheetInfoJson, subsheetInfoJson, subsheetTableNamesJson;
        SQLiteDatabase database;
        Spreadsheet result;
        ArrayList<ColumnInfo> columnsList;
        JSONArray columnsJsonArray;
        new ArrayList<>();
        new ArrayList<>();
        database = this.dbHelper.getReadableDatabase();
        Cursor cursor = database.query("timetableinfo", null, null, null, null, null, null);
        result = null;
        while (cursor.moveToNext()) {
            String nameValue = cursor.getString(1);
            if (nameValue.equalsIgnoreCase(name)) {
                columnsList = new ArrayList<>();
                result = new Spreadsheet();
                result.id = cursor.getInt(0);
                result.sheetName = cursor.getString(1);
                result.sheetDate = cursor.getString(2);
                cursor.getInt(3);
                result.sheetType = cursor.getString(7);
                sheetInfoJson = cursor.getString(4);
                subsheetInfoJson = cursor.getString(5);
                subsheetTableNamesJson = cursor.getString(6);
                try {
                    columnsJsonArray = new JSONArray(sheetInfoJson);
                    for (int j = 0; j < columnsJsonArray.length(); j++) {
                        JSONObject jsonObj = columnsJsonArray.getJSONObject(j);
                        ColumnInfo columnInfo = new ColumnInfo();
                        // An empty or missing col_idtext gives an empty idText. col_name, col_type
                        // and col_data must be present; if one is missing, getString throws and
                        // this match keeps only its scalar fields, with columns and subsheet lists
                        // unset.
                        if (!jsonObj.optString("col_idtext").equals("")) {
                            columnInfo.idText = jsonObj.getString("col_idtext");
                        } else {
                            columnInfo.idText = "";
                        }
                        columnInfo.name = jsonObj.getString("col_name");
                        columnInfo.type = jsonObj.getString("col_type");
                        columnInfo.data = jsonObj.getString("col_data");
                        columnsList.add(columnInfo);
                    }
                    result.columns = columnsList;
                    Gson gson = new Gson();
                    Type listType = new SubsheetNamesType().getType();
                    // Both lists are parsed with the same List<String> type; a null JSON string
                    // yields null.
                    result.subsheetNames = gson.fromJson(subsheetInfoJson, listType);
                    result.subsheetTableNames = gson.fromJson(subsheetTableNamesJson, listType);
                } catch (Exception exception) {
                    // Ignore any exception during JSON parsing and continue to the next row
                }
            }
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Builds a Spreadsheet for each timetableinfo record with the same column positions and JSON
     * parsing as getSheetByName, sorts them and stores them in results.sheets before reporting
     * get_all_sheets. Because add runs inside the try, a record whose JSON fails to parse is left
     * out of the list.
     */
    public final void loadAllSheets() {
        ArrayList sheetsList = new ArrayList();
        new ArrayList();
        new ArrayList();
        SQLiteDatabase database = this.dbHelper.getReadableDatabase();
        Cursor cursor = database.query("timetableinfo", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ArrayList<ColumnInfo> columnsList = new ArrayList<>();
            Spreadsheet sheetInfo = new Spreadsheet();
            sheetInfo.id = cursor.getInt(0);
            sheetInfo.sheetName = cursor.getString(1);
            sheetInfo.sheetDate = cursor.getString(2);
            cursor.getInt(3);
            sheetInfo.sheetType = cursor.getString(7);
            String sheetInfoJson = cursor.getString(4);
            String subsheetInfoJson = cursor.getString(5);
            String subsheetTableNamesJson = cursor.getString(6);
            try {
                JSONArray columnsJsonArray = new JSONArray(sheetInfoJson);
                for (int i = 0; i < columnsJsonArray.length(); i++) {
                    JSONObject jsonObject = columnsJsonArray.getJSONObject(i);
                    ColumnInfo columnInfo = new ColumnInfo();
                    if (!jsonObject.optString("col_idtext").equals("")) {
                        columnInfo.idText = jsonObject.getString("col_idtext");
                    } else {
                        columnInfo.idText = "";
                    }
                    columnInfo.name = jsonObject.getString("col_name");
                    columnInfo.type = jsonObject.getString("col_type");
                    columnInfo.data = jsonObject.getString("col_data");
                    columnsList.add(columnInfo);
                }
                sheetInfo.columns = columnsList;
                Gson gson = new Gson();
                Type listType = new StringListToken().getType();
                sheetInfo.subsheetNames = gson.fromJson(subsheetInfoJson, listType);
                sheetInfo.subsheetTableNames = gson.fromJson(subsheetTableNamesJson, listType);
                sheetsList.add(sheetInfo);
            } catch (Exception e) {
            }
        }
        // Orders by string comparison of sheet_date, newest first; this matches numeric order
        // while the millisecond stamps have the same number of digits.
        Collections.sort(sheetsList, new SheetDateComparator());
        this.results.sheets = sheetsList;
        this.callback.onEvent("get_all_sheets");
        cursor.close();
        database.close();
    }

    /**
     * Parses the column JSON, then builds a CREATE TABLE with col_row_id as autoincrement primary
     * key and one column for each entry after the first. The array needs at least two entries,
     * since the last column closes the parenthesis. If parsing stops partway, the table is built
     * from the entries read so far.
     */
    public final void createTable(String tableName, JSONArray columnsJsonArray, String logEvent) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        List<ColumnInfo> columnsList = new ArrayList<>();
        try {
            for (int i = 0; i < columnsJsonArray.length(); i++) {
                JSONObject jsonObject = columnsJsonArray.getJSONObject(i);
                ColumnInfo columnInfo = new ColumnInfo();
                if (!jsonObject.optString("col_idtext").equals("")) {
                    columnInfo.idText = jsonObject.getString("col_idtext");
                }
                columnInfo.name = jsonObject.getString("col_name");
                columnInfo.type = jsonObject.getString("col_type");
                columnInfo.data = jsonObject.getString("col_data");
                columnsList.add(columnInfo);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log(e.getLocalizedMessage());
        }
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ")
               .append(tableName)
               .append(" (col_row_id INTEGER PRIMARY KEY AUTOINCREMENT,");

            for (int i = 0; i < columnsList.size(); i++) {
                if (i != 0) {
                    ColumnInfo columnInfo = columnsList.get(i);
                    if (columnInfo.type.equalsIgnoreCase("Image")) {
                        if (i < columnsList.size() - 1) {
                            // Slashes, parentheses, apostrophes and spaces become underscores:
                            // e.g. an entry with idText "Price (USD)" of a non-Image type followed
                            // by a last Image entry "Photo" yields "Price__USD_ text,Photo blob)".
                            sql.append(columnInfo.idText.replaceAll("[/()' ']", "_")).append(" blob,");
                        } else {
                            sql.append(columnInfo.idText.replaceAll("[/()' ']", "_")).append(" blob)");
                        }
                    } else if (i < columnsList.size() - 1) {
                        sql.append(columnInfo.idText.replaceAll("[/()' ']", "_")).append(" text,");
                    } else {
                        sql.append(columnInfo.idText.replaceAll("[/()' ']", "_")).append(" text)");
                    }
                }
            }
            database.execSQL(sql.toString());
            database.close();
            // The deleteSheet event name is not forwarded to the callback.
            if (!logEvent.equalsIgnoreCase("deleteSheet")) {
                this.callback.onEvent(logEvent);
            }
        } catch (Exception e) {
            Log.e("SQLITE", e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log(e.getLocalizedMessage());
        }
    }

    /**
     * Names the row table Excelled_ plus the current epoch milliseconds, the same value stored as
     * sheet_date. It records the sheet in timetableinfo with zero entries, one subsheet named
     * sheet1 and that table name, both as JSON string arrays, then calls createTable with the same
     * column JSON.
     */
    public final void createSheet(String sheetName, JSONArray subsheetInfo, String logEvent, String sheetType) {
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            String str = String.valueOf(Calendar.getInstance().getTimeInMillis());
            ArrayList arrayList = new ArrayList();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Excelled_");
            stringBuilder.append(str);
            arrayList.add(stringBuilder.toString());
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add("sheet1");
            Gson gson = new Gson();
            Type type = new SubsheetTableNamesType().getType();
            StringWriter out = new StringWriter();
            try {
                // A one-element list serializes to a JSON array, e.g. ["sheet1"], which the
                // readers parse back with a List<String> type.
                gson.toJson(arrayList, type, gson.newJsonWriter(out));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            String tableNamesJson = out.toString();
            out = new StringWriter();
            try {
                gson.toJson(arrayList2, type, gson.newJsonWriter(out));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            String subsheetNamesJson = out.toString();
            String columnsJson = subsheetInfo.toString();
            ContentValues contentValues = new ContentValues();
            contentValues.put("sheet_name", sheetName);
            contentValues.put("sheet_date", str);
            contentValues.put("sheet_entries", 0);
            contentValues.put("sheet_colinfo", columnsJson);
            contentValues.put("sheet_type", sheetType);
            contentValues.put("subsheet_tablenames", tableNamesJson);
            contentValues.put("subsheet_names", subsheetNamesJson);
            // The record is inserted before the table exists; if createTable then fails it only
            // logs, and the record stays.
            writableDatabase.insert("timetableinfo", null, contentValues);
            contentValues.clear();
            writableDatabase.close();
            createTable((String) arrayList.get(0), subsheetInfo, logEvent);
        } catch (Exception ex) {
            Log.e("SHEETINFO", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            FirebaseCrashlytics.getInstance().log(ex.getLocalizedMessage());
        }
    }

    /**
     * Must run before any other method. prefs is the shared SettingsDatabase.instance.
     */
    public final void init(Context context, EventLogger eventLogger) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(this.context);
        this.callback = eventLogger;
        // prefs needs its own init because insertSheetRow reads and writes rows_count through it.
        this.prefs.init(context);
    }

    /**
     * Compares o2 against o1, so the greater sheet_date string sorts first; a null sheetDate
     * throws.
     */
    public final class SheetDateComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            Spreadsheet first = (Spreadsheet) o1;
            return ((Spreadsheet) o2).sheetDate.compareTo(first.sheetDate);
        }
    }
}

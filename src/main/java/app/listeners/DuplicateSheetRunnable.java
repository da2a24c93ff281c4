/*
 * Copies the current sheet's columns into a new sheet under the given name. Each column's name,
 * data and type is rebuilt as a JSON object with a fresh random id. The array goes to the sheet
 * database along with the new name and the source sheet's type.
 */
package app.listeners;

import com.gartetro.notes.activities.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.timetable.table.TableJsonUtils;
import model.ColumnInfo;

public final class DuplicateSheetRunnable implements Runnable {
    public final String sheetName;
    public final MainActivity activity;

    public DuplicateSheetRunnable(MainActivity mainActivity, String string) {
        this.activity = mainActivity;
        this.sheetName = string;
    }

    @Override
    public void run() {
        JSONArray car_list = new JSONArray();
        List<ColumnInfo> split_Data = this.activity.currentSheet.columns;
        for (int i = 0; i < split_Data.size(); ++i) {
            try {
                ColumnInfo x = split_Data.get(i);
                JSONObject headerObj = new JSONObject();
                // Each column gets a new id, so the copy shares no column ids with the source.
                headerObj.put("col_idtext", TableJsonUtils.randomId());
                headerObj.put("col_name", x.name);
                headerObj.put("col_data", x.data);
                headerObj.put("col_type", x.type);
                car_list.put(headerObj);
            }
            catch (Exception e) {
                // empty catch block
            }
        }
        // The database is initialised and newSheetName is recorded before createSheet runs.
        this.activity.sheetDatabase.init(this.activity, this.activity);
        this.activity.newSheetName = this.sheetName;
        // The copy gets the source sheet's type.
        this.activity.sheetDatabase.createSheet(this.sheetName, car_list, "duplicateSheet", this.activity.currentSheet.sheetType);
    }
}

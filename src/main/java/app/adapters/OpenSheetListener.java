/*
 * Opens a sheet when its card is tapped. Sheets of type "sheet_calendar" go to ActivityCalendar
 * and all other types go to ActivityTimetable, with the sheet passed as the "Spreadsheet" extra.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.gartetro.notes.activities.ActivityCalendar;
import com.gartetro.notes.activities.ActivityTimetable;

import model.Spreadsheet;

public final class OpenSheetListener implements View.OnClickListener {
    public final SpreadsheetAdapter adapter;
    public final Spreadsheet sheet;
    public final int position;

    public OpenSheetListener(SpreadsheetAdapter adapter, Spreadsheet sheet, int position) {
        this.adapter = adapter;
        this.sheet = sheet;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent;
        if (this.sheet.sheetType.equals("sheet_calendar")) {
            intent = new Intent(this.adapter.context, ActivityCalendar.class);
        } else {
            intent = new Intent(this.adapter.context, ActivityTimetable.class);
        }
        // The extra is read again from the adapter's list at the bound position, not taken from
        // the sheet field that chose the activity; the two differ only if the list changed after
        // binding.
        intent.putExtra("Spreadsheet",  this.adapter.sheets.get(this.position));
        this.adapter.context.startActivity(intent);
    }
}

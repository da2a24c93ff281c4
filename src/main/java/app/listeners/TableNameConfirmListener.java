/*
 * Applies a new name from the calendar's rename dialog. A non-blank trimmed name closes the
 * dialog, updates the in-memory spreadsheet name and renames the sheet in the store. A blank or
 * whitespace-only name shows a toast and keeps the dialog open.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

public final class TableNameConfirmListener implements View.OnClickListener {

    public final ActivityCalendar calendar;

    public TableNameConfirmListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        String name = calendar.sheetBinding.spreadsheetNameEdit.getText().toString().trim();
        if (!name.equalsIgnoreCase("")) {
            calendar.renameSheet.dismiss();
            calendar.spreadsheet.sheetName = name;
            calendar.sheetStore.renameSheet(name, calendar.spreadsheet);
        } else {
            Toast.makeText(calendar, calendar.getResources().getString(R.string.enter_table_name), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Handles the confirm button of the timetable dialog. With confirm set, it deletes the whole
 * current sheet through the database. Otherwise it deletes the stored row from the sheet's first
 * subsheet table.
 */
package app.listeners;

import android.content.DialogInterface;

import com.gartetro.notes.activities.ActivityTimetable;

import model.SheetRow;

public final class ConfirmTableActionListener implements DialogInterface.OnClickListener {
    public final ActivityTimetable timetable;
    public final boolean confirm;
    public final SheetRow table;

    public ConfirmTableActionListener(ActivityTimetable activity) {
        this.timetable = activity;
        // The only constructor fixes confirm to true and table to null.
        this.confirm = true;
        this.table = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.confirm) {
            this.timetable.database.deleteSheet(this.timetable.spreadsheet);
        } else {
            ActivityTimetable activity = this.timetable;
            activity.database.deleteSheetRow(activity.spreadsheet.subsheetTableNames.get(0), this.timetable.spreadsheet, this.table);
        }
    }
}

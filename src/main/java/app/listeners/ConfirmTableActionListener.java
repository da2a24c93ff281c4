package app.listeners;

import android.content.DialogInterface;

import com.gartetro.notes.activities.ActivityTimetable;

import model.TableRow;

public final class ConfirmTableActionListener implements DialogInterface.OnClickListener {
    public final ActivityTimetable timetable;
    public final boolean confirm;
    public final TableRow table;

    /**
     * With this constructor, confirm is always true and table is null.
     */
    public ConfirmTableActionListener(ActivityTimetable activity) {
        this.timetable = activity;
        this.confirm = true;
        this.table = null;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.confirm) {
            // Deletes the whole current spreadsheet; which button was pressed is not checked.
            this.timetable.sheetRowStore.deleteSheet(this.timetable.spreadsheet);
        } else {
            ActivityTimetable activity = this.timetable;
            activity.sheetRowStore.deleteRow(activity.spreadsheet.rowKeys.get(0), this.timetable.spreadsheet, this.table);
        }
    }
}

/*
 * Handles a confirmation dialog button on the calendar screen by deleting data through the sheet
 * store.
 */
package app.listeners;

import android.content.DialogInterface;

import com.gartetro.notes.activities.ActivityCalendar;

import model.SheetRow;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final ActivityCalendar calendar;
    public final boolean positive;
    public final SheetRow table;

    public ConfirmDialogClickListener(ActivityCalendar calendar) {
        this.calendar = calendar;
        positive = true;
        table = null;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The only constructor sets positive to true, so a click from an instance built there
        // deletes the whole current spreadsheet.
        if (positive) {
            calendar.sheetStore.deleteSheet(calendar.spreadsheet);
        } else {
            calendar.sheetStore.deleteSheetRow(calendar.spreadsheet.subsheetTableNames.get(0), calendar.spreadsheet, table);
        }
    }
}

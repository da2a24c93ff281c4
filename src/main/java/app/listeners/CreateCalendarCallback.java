/*
 * When a month is picked, creates a new calendar sheet with a unique name and a week header built
 * from the picked index and year.
 */
package app.listeners;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.MainActivity;

import app.picker.SheetPickListener;
import app.timetable.table.TableJsonUtils;

public final class CreateCalendarCallback implements SheetPickListener {

    public final MainActivity activity;

    public CreateCalendarCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSheetSelected(int ivIndex, String month, int year) {
        activity.sheetDatabase.init(activity, activity);
        // Only the part before the first comma is kept, so "May, extra" becomes "May".
        if (month.contains(",")) {
            month = month.substring(0, month.indexOf(","));
        }
        // The candidate name joins the calendar string, the month and the year with underscores
        // before being passed to getUniqueSheetName.
        activity.newSheetName = activity.sheetDatabase.getUniqueSheetName(activity.getResources().getString(R.string.calendar) + "_" + month + "_" + year, false);
        activity.isEmptySheet = false;
        activity.sheetDatabase.createSheet(activity.newSheetName, TableJsonUtils.createWeekHeader(ivIndex + "_" + year), "createCalendar", "sheet_calendar");
    }
}

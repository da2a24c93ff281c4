/*
 * Handles a tap on a calendar column header. The view's tag gives the column index, and that
 * column's name string supplies the background colour, text size and text colour passed to
 * openCellEditorWithTime.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

import app.timetable.table.TableJsonUtils;

public final class CalendarCellTapListener implements View.OnClickListener {
    public final ActivityCalendar calendar;

    public CalendarCellTapListener(ActivityCalendar activity) {
        this.calendar = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must parse as an int inside the column list's range.
        int index = Integer.parseInt(view.getTag().toString());
        String streamColor = TableJsonUtils.getBackgroundColor(this.calendar.spreadsheet.columns.get(index).name);
        String streamInfo = this.calendar.spreadsheet.columns.get(index).name;
        int textSize = TableJsonUtils.getTextSize(0, streamInfo);
        ActivityCalendar activity = this.calendar;
        ActivityCalendar.openCellEditorWithTime(index,
                textSize,
                (TextView) view,
                activity,
                streamColor,
                TableJsonUtils.getTextColor(activity.spreadsheet.columns.get(index).name));
    }
}

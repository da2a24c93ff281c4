/*
 * Opens the calendar's cell editor for a tapped header cell, reading the column's stored name as
 * JSON to get its background color, text size and text color.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

import app.timetable.table.TableJsonUtils;

public final class CalendarItemClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;

    public CalendarItemClickListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a decimal index into spreadsheet.columns, or parsing or the lookup throws.
        int position = Integer.parseInt(view.getTag().toString());
        String color = TableJsonUtils.getBackgroundColor(calendar.spreadsheet.columns.get(position).name);
        String json = calendar.spreadsheet.columns.get(position).name;
        int textSize = TableJsonUtils.getTextSize(0, json);
        String textColor = TableJsonUtils.getTextColor(calendar.spreadsheet.columns.get(position).name);
        // The tapped view is cast to TextView, so this listener only fits TextView headers;
        // position picks the column whose styling is edited.
        ActivityCalendar.openCellEditorWithTime(position, textSize, (TextView) view, calendar, color, textColor);
    }
}

/*
 * Handles a long press on a calendar column header and opens the header menu with the column's
 * index and name.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

public final class CalendarCellLongPressListener implements View.OnLongClickListener {
    public final ActivityCalendar calendar;

    public CalendarCellLongPressListener(ActivityCalendar activity) {
        this.calendar = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // The tag must be a decimal int within the column list's range, or parsing or get throws.
        int index = Integer.parseInt(view.getTag().toString());
        String streamInfo = this.calendar.spreadsheet.columns.get(index).name;
        this.calendar.showHeaderMenu((TextView) view, index, streamInfo);
        return true;
    }
}

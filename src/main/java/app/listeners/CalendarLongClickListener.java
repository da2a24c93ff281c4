/*
 * On a long press of a header cell, looks up the column from the view's numeric tag and shows the
 * header menu with that column's name.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

public final class CalendarLongClickListener implements View.OnLongClickListener {

    public final ActivityCalendar calendar;

    public CalendarLongClickListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        String tag = calendar.spreadsheet.columns.get(position).name;
        calendar.showHeaderMenu((TextView) view, position, tag);
        // Returning true consumes the long press.
        return true;
    }
}

/*
 * On a long press of a timetable header, finds the column from the view's numeric tag and opens
 * the header menu with its name.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

public final class TimetableLongClickListener implements View.OnLongClickListener {

    public final ActivityTimetable timetable;

    public TimetableLongClickListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public final boolean onLongClick(View view) {
        int count = Integer.parseInt(view.getTag().toString());
        String data = timetable.spreadsheet.columns.get(count).name;
        timetable.showHeaderMenu((TextView) view, count, data);
        // Returning true consumes the press.
        return true;
    }
}

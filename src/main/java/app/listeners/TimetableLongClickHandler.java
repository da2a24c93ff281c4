/*
 * On a long press of a timetable header, finds the column from the view's numeric tag and opens
 * the header menu with that column's name, just as TimetableLongClickListener does.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

public final class TimetableLongClickHandler implements View.OnLongClickListener {

    public final ActivityTimetable timetable;

    public TimetableLongClickHandler(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = Integer.parseInt(view.getTag().toString());
        String tag = timetable.spreadsheet.columns.get(position).name;
        timetable.showHeaderMenu((TextView) view, position, tag);
        return true;
    }
}

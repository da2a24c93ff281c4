/*
 * Handles a long press on a timetable column header and opens the header menu with the column's
 * index and name.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

public final class TimetableCellHoldListener implements View.OnLongClickListener {
    public final ActivityTimetable timetable;

    public TimetableCellHoldListener(ActivityTimetable activity) {
        this.timetable = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // The tag must parse as an int inside the column list, or parsing or get throws.
        int index = Integer.parseInt(view.getTag().toString());
        String streamInfo = this.timetable.spreadsheet.columns.get(index).name;
        this.timetable.showHeaderMenu((TextView) view, index, streamInfo);
        return true;
    }
}

/*
 * Handles a tap on a timetable column header. The column index in the tag selects the column name,
 * from which background colour, text size and text colour are read and passed to
 * prepareCellEditor.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

import app.timetable.table.TableJsonUtils;

public final class TimetableCellTapListener implements View.OnClickListener {
    public final ActivityTimetable timetable;

    public TimetableCellTapListener(ActivityTimetable activity) {
        this.timetable = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must parse as an int inside the column list's range.
        int index = Integer.parseInt(view.getTag().toString());
        String streamColor = TableJsonUtils.getBackgroundColor(this.timetable.spreadsheet.columns.get(index).name);
        String streamInfo = this.timetable.spreadsheet.columns.get(index).name;
        int textSize = TableJsonUtils.getTextSize(0, streamInfo);
        ActivityTimetable activity = this.timetable;
        ActivityTimetable.prepareCellEditor(index,
                textSize,
                (TextView) view,
                activity,
                streamColor,
                TableJsonUtils.getTextColor(activity.spreadsheet.columns.get(index).name));
    }
}

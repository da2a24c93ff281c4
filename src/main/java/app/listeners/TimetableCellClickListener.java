/*
 * Handles a tap on a timetable column header. The tag's column index selects the column whose name
 * string supplies the background colour, text size and text colour for prepareCellEditor on the
 * tapped view.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

import app.timetable.table.TableJsonUtils;

public final class TimetableCellClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;

    public TimetableCellClickListener(ActivityTimetable activity) {
        this.timetable = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a decimal int within the column list's range.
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

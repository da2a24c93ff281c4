/*
 * Opens the cell editor for a tapped timetable cell. The view's tag gives the column index, and
 * that column's name string is passed to TableJsonUtils for background colour, text size and text
 * colour. These values, with the tapped TextView, go to ActivityTimetable.prepareCellEditor.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.timetable.table.TableJsonUtils;
import com.gartetro.notes.activities.ActivityTimetable;

public final class TimetableEntryClickListener implements View.OnClickListener {

    public final ActivityTimetable timetable;

    public TimetableEntryClickListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public void onClick(View view) {

        // The tag must be a decimal integer within the column list, otherwise parseInt or get
        // throws.
        int position = Integer.parseInt(view.getTag().toString());
        String color = TableJsonUtils.getBackgroundColor(timetable.spreadsheet.columns.get(position).name);
        int size = TableJsonUtils.getTextSize(0, timetable.spreadsheet.columns.get(position).name);
        String textColor = TableJsonUtils.getTextColor(timetable.spreadsheet.columns.get(position).name);

        ActivityTimetable.prepareCellEditor(
                position, size, (TextView) view, timetable, color, textColor);
    }
}

/*
 * Opens the timetable's cell editor for a time cell. It reads the cell's stored JSON for
 * background color, note text, text size and text color, tags imageTime with "Time" and hands
 * these to prepareCellColorEditor with the plain cell background.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

import model.SheetRow;
import model.TableCell;
import app.timetable.table.TableJsonUtils;

import java.util.List;

public final class TimetableTimeClickListener implements View.OnClickListener {

    public final ActivityTimetable timetable;
    public final SheetRow table;
    public final List items;
    public final int position;

    public TimetableTimeClickListener(ActivityTimetable timetable, SheetRow table, List items, int position) {
        this.timetable = timetable;
        this.table = table;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // selectedRow is set before the editor opens, so the editor's save targets this row.
        timetable.selectedRow = table;
        // items must hold TableCell entries and position must be in range, or the cast or get
        // throws; the tapped view is cast to TextView.
        String json = ((TableCell) items.get(position)).value;
        String color = TableJsonUtils.getBackgroundColor(json);
        String text = TableJsonUtils.getNote(json);
        int textSize = TableJsonUtils.getTextSize(0, json);
        String colorText = TableJsonUtils.getTextColor(json);
        timetable.imageTime.setTag("Time");
        ActivityTimetable.prepareCellColorEditor(timetable, (TextView) view, position, R.drawable.back_grid_cell, color, colorText, text, textSize);
    }
}

/*
 * Handles a tap on a calendar event cell. It marks the tapped day as the selected row and reads
 * the cell's stored content. From that content it takes the background colour, note, text size and
 * text colour, then opens the cell editor on the tapped view with them.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

import java.util.List;

import app.timetable.table.TableJsonUtils;
import model.TableCell;
import model.SheetRow;

public final class CalendarCellSelectListener implements View.OnClickListener {
    public final ActivityCalendar calendar;
    public final SheetRow day;
    public final List events;
    public final int index;

    public CalendarCellSelectListener(ActivityCalendar calendar, SheetRow day, List events, int index) {
        this.calendar = calendar;
        this.day = day;
        this.events = events;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Set first, so the editor works on this day's row.
        this.calendar.selectedRow = this.day;
        // The events list holds TableCell items; index must be within its size.
        String content = ((TableCell) this.events.get(this.index)).value;
        String color = TableJsonUtils.getBackgroundColor(content);
        String note = TableJsonUtils.getNote(content);
        int textSize = TableJsonUtils.getTextSize(0, content);
        String textColor = TableJsonUtils.getTextColor(content);
        this.calendar.timeImage.setTag("Time");
        ActivityCalendar.openCellEditor(this.calendar, (TextView) view, this.index, color, note, textColor, textSize);
    }
}

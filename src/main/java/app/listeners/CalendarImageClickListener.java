/*
 * When a note image in a calendar cell is tapped, records that image as the screen's selected cell
 * image and opens the note preview menu for the cell at position, passing the cell's stored JSON
 * and its row.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.gartetro.notes.activities.ActivityCalendar;

import model.SheetRow;
import model.TableCell;

import java.util.List;

public final class CalendarImageClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;
    public final ImageView imageView;
    public final List items;
    public final int position;
    public final SheetRow table;

    public CalendarImageClickListener(ActivityCalendar calendar, ImageView imageView, List items, int position, SheetRow table) {
        this.calendar = calendar;
        this.imageView = imageView;
        this.items = items;
        this.position = position;
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        calendar.selectedCellImage = imageView;
        // items must hold TableCell entries and position must be in range, or the cast or the
        // lookup throws.
        String json = ((TableCell) items.get(position)).value;
        ActivityCalendar.showNotePreviewMenu(calendar, view, json, table, position);
    }
}

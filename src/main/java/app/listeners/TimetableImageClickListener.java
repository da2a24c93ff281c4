/*
 * When a note image in a timetable cell is tapped, records the image as the selected note image
 * and opens the note preview menu with that cell's stored JSON, its row and its position.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.gartetro.notes.activities.ActivityTimetable;

import model.SheetRow;
import model.TableCell;

import java.util.List;

public final class TimetableImageClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;
    public final ImageView imageView;
    public final List items;
    public final int position;
    public final SheetRow table;

    public TimetableImageClickListener(ActivityTimetable timetable, ImageView imageView, List items, int position, SheetRow table) {
        this.timetable = timetable;
        this.imageView = imageView;
        this.items = items;
        this.position = position;
        this.table = table;
    }

    @Override
    public final void onClick(View view) {
        timetable.selectedNoteImage = imageView;
        // items must hold TableCell entries and position must be in range, or the cast or the
        // lookup throws.
        String json = ((TableCell) items.get(position)).value;
        ActivityTimetable.showNotePreviewMenu(timetable, view, json, table, position);
    }
}

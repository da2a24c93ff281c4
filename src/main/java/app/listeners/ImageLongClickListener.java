/*
 * On a long press of a timetable cell with a note image, records that image as the selected note
 * image and opens the cell menu for the row, position and index the listener was built with.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

import model.SheetRow;

public final class ImageLongClickListener implements View.OnLongClickListener {

    public final ActivityTimetable timetable;
    public final ImageView imageView;
    public final SheetRow table;
    public final int position;
    public final int index;

    public ImageLongClickListener(ActivityTimetable timetable, ImageView imageView, SheetRow table, int position, int index) {
        this.timetable = timetable;
        this.imageView = imageView;
        this.table = table;
        this.position = position;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        timetable.selectedNoteImage = imageView;
        // The pressed view is cast to TextView; returning true consumes the press.
        timetable.showCellMenu((TextView) view, table, position, index, false);
        return true;
    }
}

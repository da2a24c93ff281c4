/*
 * Handles a long press on a timetable grid cell. It stores the cell's note image as the selected
 * one, then opens the cell menu for the bound row item at its row and column, passing true as the
 * last argument.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityTimetable;

import model.SheetRow;

public final class TimetableCellLongClickListener implements View.OnLongClickListener {
    public final ActivityTimetable timetable;
    public final ImageView imageView;
    public final SheetRow item;
    public final int row;
    public final int column;

    public TimetableCellLongClickListener(ActivityTimetable activity, ImageView imageView, SheetRow item, int row, int column) {
        this.timetable = activity;
        this.imageView = imageView;
        this.item = item;
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean onLongClick(View view) {
        ActivityTimetable activityTimetable = timetable;
        // Set before the menu opens, so menu actions that read selectedNoteImage get this cell's
        // image.
        activityTimetable.selectedNoteImage = this.imageView;
        activityTimetable.showCellMenu((TextView) view, this.item, this.row, this.column, true);
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}

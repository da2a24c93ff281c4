/*
 * Handles a long press on a calendar cell. It records the cell's image as the activity's selected
 * image, then opens the row menu for the bound row item at its row and column, and consumes the
 * event.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetro.notes.activities.ActivityCalendar;

import model.SheetRow;

public final class CalendarCellLongClickListener implements View.OnLongClickListener {
    public final ActivityCalendar calendar;
    public final ImageView imageView;
    public final SheetRow item;
    public final int row;
    public final int column;

    public CalendarCellLongClickListener(ActivityCalendar calendar, ImageView imageView, SheetRow item, int row, int column) {
        this.calendar = calendar;
        this.imageView = imageView;
        this.item = item;
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean onLongClick(View view) {
        // Stored first so that the menu opened next can reach this cell's image.
        this.calendar.selectedCellImage = this.imageView;
        this.calendar.showRowMenu((TextView) view, this.item, this.row, this.column, true);
        return true;
    }
}

/*
 * Handles a click on a calendar cell's note image. It records that image as the selected one, then
 * opens the note preview menu anchored on the clicked view. The menu receives the cell content at
 * index, the row item and the index.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import com.gartetro.notes.activities.ActivityCalendar;

import java.util.List;

import model.TableCell;
import model.SheetRow;

public final class CalendarImageClickListener2 implements View.OnClickListener {
    public final ActivityCalendar calendar;
    public final ImageView imageView;
    public final List events;
    public final int index;
    public final SheetRow item;

    public CalendarImageClickListener2(ActivityCalendar calendar, ImageView imageView, List events, int index, SheetRow item) {
        this.calendar = calendar;
        this.imageView = imageView;
        this.events = events;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Stored before the menu shows, so menu actions find this image.
        this.calendar.selectedCellImage = this.imageView;
        String content = ((TableCell) this.events.get(this.index)).value;
        ActivityCalendar.showNotePreviewMenu(this.calendar, view, content, this.item, this.index);
    }
}

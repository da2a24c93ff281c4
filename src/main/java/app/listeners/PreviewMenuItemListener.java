/*
 * A popup menu handler on the timetable that reacts only to the preview item, opening the add-note
 * dialog for the stored sheet name and position.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

public final class PreviewMenuItemListener
        implements PopupMenu.OnMenuItemClickListener {
    public final ActivityTimetable timetable;
    public final String sheetName;
    public final int position;

    public PreviewMenuItemListener(ActivityTimetable activityTimetable, String string, int n) {
        this.timetable = activityTimetable;
        this.sheetName = string;
        this.position = n;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_preview) {
            ActivityTimetable.showAddNoteDialog(this.timetable, this.sheetName, this.position);
        }
        // Returns false even after the preview item is handled, which reports the click as
        // unconsumed.
        return false;
    }
}

/*
 * Popup menu callback for one calendar cell; it keeps that cell's JSON and position so the note
 * dialog opens on the right cell.
 */
package listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

/**
 * The note preview of a calendar cell: tapping the note opens the note editor for that cell.
 */
public final class NoteMenuClickListener implements PopupMenu.OnMenuItemClickListener {

	public final ActivityCalendar calendar;
	public final String cellJson;
	public final int position;

	public NoteMenuClickListener(ActivityCalendar calendar, String cellJson, int position) {
		this.calendar = calendar;
		this.cellJson = cellJson;
		this.position = position;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_preview) {
			ActivityCalendar.showAddNoteDialog(this.calendar, this.cellJson, this.position);
		}
		// Returns false for every item, the preview item included, so no click is ever reported as
		// consumed.
		return false;
	}
}

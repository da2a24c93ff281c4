/*
 * Writes a note into the selected calendar row and persists the row. The note is read from the
 * dialog's field before the dialog is dismissed. Every other part of the cell comes from values
 * captured when the listener was built. All seven day cells are then written back through
 * saveRowData into the first subsheet table.
 */
package listeners;

import android.view.View;
import android.widget.EditText;

import com.gartetro.notes.activities.ActivityCalendar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import app.timetable.table.TableJsonUtils;
import model.TableCell;

/**
 * The note editor's Save button: stores the note in the cell at position of the calendar's selected week, with the
 * cell's other values as they were, and shows the note icon only for a non-empty note.
 */
public final class NoteSaveClickListener implements View.OnClickListener {

	public final ActivityCalendar calendar;
	public final EditText editText;
	public final BottomSheetDialog dialog;
	public final int position;
	public final String text;
	public final String color;
	public final String textColor;
	public final int textSize;

	public NoteSaveClickListener(ActivityCalendar calendar, EditText editText, BottomSheetDialog dialog,
			int position, String text, String color, String textColor, int textSize) {
		this.calendar = calendar;
		this.editText = editText;
		this.dialog = dialog;
		this.position = position;
		this.text = text;
		this.color = color;
		this.textColor = textColor;
		this.textSize = textSize;
	}

	@Override
	public void onClick(View view) {
		this.calendar.analytics.logEvent("Add_Note", "Add_Note");
		// Trimmed, so a note made only of spaces becomes empty and hides the note icon below.
		String note = this.editText.getText().toString().trim();
		this.dialog.dismiss();
		List<TableCell> cells = this.calendar.selectedRow.cells;
		// Replaces the cell object in place, so the value passed to saveRowData below is already
		// the new one.
		cells.get(this.position).value = TableJsonUtils.buildCellJson(this.textSize, this.text, this.color, note, this.textColor);
		this.calendar.isCellUpdate = true;
		// Cells 1 to 7 are the week's days; cell 0 holds the row id and is not passed.
		this.calendar.saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value,
				cells.get(5).value, cells.get(6).value, cells.get(7).value, this.calendar.spreadsheet.subsheetTableNames.get(0));
		// When selectedCellImage is null the icon is left alone and only the stored data changes.
		if (this.calendar.selectedCellImage != null) {
			this.calendar.selectedCellImage.setVisibility(!note.equals("") ? View.VISIBLE : View.GONE);
		}
	}
}

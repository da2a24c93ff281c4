/*
 * Runs when the user confirms a cell edit in the timetable. It reads the trimmed text from the
 * editor and the colour from the swatch's tag, and writes a rebuilt cell JSON into the selected
 * row. It then saves the row's eight data cells through saveRowCells into the first subsheet
 * table, and restyles the cell view to match. Text size, note and text colour are the values
 * captured when the listener was made, so a save changes only the text and the background.
 */
package listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

import java.util.List;

import app.timetable.table.TableJsonUtils;
import model.TableCell;

/**
 * Save button of the timetable's cell editor: the cell's JSON is rebuilt from the editor's text and
 * colour, the whole row is stored, and the cell view is restyled.
 */
public final class CellColorSaveClickListener implements View.OnClickListener {

	public final int index;
	public final int textSize;
	public final int backgroundRes;
	public final TextView cellView;
	public final ActivityTimetable timetable;
	public final String textColor;
	public final String note;

	public CellColorSaveClickListener(int index, int textSize, int backgroundRes, TextView cellView, ActivityTimetable timetable, String textColor, String note) {
		this.index = index;
		this.textSize = textSize;
		this.backgroundRes = backgroundRes;
		this.cellView = cellView;
		this.timetable = timetable;
		this.textColor = textColor;
		this.note = note;
	}

	@Override
	public final void onClick(View view) {
		String text = timetable.editCellValue.getText().toString().trim();
		// The chosen background colour travels as the swatch view's tag; an empty string means no
		// custom colour.
		String color = timetable.imageColor.getTag().toString();
		timetable.updateCellInclude.setVisibility(View.GONE);
		// The cell object is replaced in place in the selected row, so the save below sends the
		// new value.
		timetable.selectedRow.cells.get(index).value = TableJsonUtils.buildCellJson(textSize, text, color, note, textColor);
		timetable.isUpdate = true;
		List<TableCell> cells = timetable.selectedRow.cells;
		// Cells 1 to 8 are passed and cell 0, the row id, is not, so the row must hold at least
		// nine cells or get throws.
		timetable.saveRowCells(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, cells.get(8).value, timetable.spreadsheet.subsheetTableNames.get(0));
		// An edit of cell 1 is logged as a slot update; an edit of any other cell is logged as a
		// cell update.
		if (index == 1)
			timetable.analytics.logEvent("Update_Slot", "Update_Slot");
		else
			timetable.analytics.logEvent("Update_Cell", "Update_Cell");
		cellView.setText(text);
		// An empty colour puts back the cell's own drawable.
		if (color.equals("")) {
			cellView.setBackgroundResource(backgroundRes);
		} else {
			GradientDrawable drawable = new GradientDrawable();
			// Color.parseColor accepts forms such as #FFCC00 and throws IllegalArgumentException
			// on any string it cannot parse.
			drawable.setColor(Color.parseColor(color));
			drawable.setStroke(1, timetable.getResources().getColor(R.color.text_color_hint));
			cellView.setBackground(drawable);
		}
		timetable.hideKeyboard();
		// The hint is shown after every save for as long as long_press_done reads false.
		if (!timetable.prefs.getBoolean("long_press_done"))
			ActivityTimetable.showLongPressHint(timetable);
	}
}

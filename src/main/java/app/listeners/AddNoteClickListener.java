/*
 * Saves the note editor's text into a cell of the timetable's selected row. The trimmed text is
 * packed with day, month, year and kind into the cell's JSON, and the row's cells are written back
 * through the activity. The cell's note icon is then shown or hidden. It works on the activity's
 * shared selectedRow and selectedNoteImage, so both must belong to the edited cell before the save
 * button is tapped.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.gartetro.notes.activities.ActivityTimetable;

import app.timetable.table.TableJsonUtils;

/** Save button of the note editor */
public final class AddNoteClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;
    public final EditText editText;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;
    public final int position;
    public final String day;
    public final String month;
    public final String year;
    public final int kind;

    public AddNoteClickListener(ActivityTimetable activity, EditText editText, com.google.android.material.bottomsheet.BottomSheetDialog dialog,
                         int position, String day, String month, String year, int kind) {
        this.timetable = activity;
        this.editText = editText;
        this.dialog = dialog;
        this.position = position;
        this.day = day;
        this.month = month;
        this.year = year;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Trimmed, so a note of only spaces counts as empty and hides the icon below.
        String colName = this.editText.getText().toString().trim();
        this.timetable.analytics.logEvent("Add_Note", "Add_Note");
        this.dialog.dismiss();
        // Only the cell at position is replaced, and its whole earlier value is overwritten. Day,
        // month and year go in as the strings given.
        this.timetable.selectedRow.cells.get(this.position).value =
                TableJsonUtils.buildCellJson(this.kind, this.day, this.month, colName, this.year);
        ActivityTimetable activity = this.timetable;
        activity.isUpdate = true;
        // Cells 1 to 8 are passed and cell 0 is not, so selectedRow needs at least 9 cells. subsheetTableNames
        // must not be empty.
        activity.saveRowCells(activity.selectedRow.cells.get(1).value,
                this.timetable.selectedRow.cells.get(2).value,
                this.timetable.selectedRow.cells.get(3).value,
                this.timetable.selectedRow.cells.get(4).value,
                this.timetable.selectedRow.cells.get(5).value,
                this.timetable.selectedRow.cells.get(6).value,
                this.timetable.selectedRow.cells.get(7).value,
                this.timetable.selectedRow.cells.get(8).value,
                this.timetable.spreadsheet.subsheetTableNames.get(0));
        // When no image is selected the note is still saved; only the icon update is skipped.
        if (this.timetable.selectedNoteImage != null) {
            if (!colName.equals("")) {
                this.timetable.selectedNoteImage.setVisibility(View.VISIBLE);
            } else {
                this.timetable.selectedNoteImage.setVisibility(View.GONE);
            }
        }
    }
}

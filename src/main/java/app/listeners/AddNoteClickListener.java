package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.gartetro.notes.activities.ActivityTimetable;

import app.timetable.table.TableJsonUtils;

/** Save button of the note editor */
public final class AddNoteClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;
    public final EditText editText;
    public final com.google.android.material.bottomsheet.b_2 dialog;
    public final int position;
    public final String day;
    public final String month;
    public final String year;
    public final int kind;

    public AddNoteClickListener(ActivityTimetable activity, EditText editText, com.google.android.material.bottomsheet.b_2 dialog,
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

    /**
     * Save button: the same steps as the Done key in NoteEditorActionListener.
     */
    @Override
    public void onClick(View view) {
        // Trimmed, so whitespace-only input counts as empty and hides the note icon below.
        String colName = this.editText.getText().toString().trim();
        this.timetable.analytics.logEvent("Add_Note", "Add_Note");
        this.dialog.dismiss();
        // Only the cell at position is rebuilt, from kind, day, month, text and year in that
        // argument order.
        this.timetable.currentRow.cells.get(this.position).content =
                TableJsonUtils.buildCellJson(this.kind, this.day, this.month, colName, this.year);
        ActivityTimetable activity = this.timetable;
        // Set before the save, so code run by saveRowCells can see it.
        activity.isCellUpdate = true;
        // Cells 1 to 8 are passed and cell 0 is not, so currentRow needs at least 9 cells. rowKeys
        // must not be empty.
        activity.saveRowCells(activity.currentRow.cells.get(1).content,
                this.timetable.currentRow.cells.get(2).content,
                this.timetable.currentRow.cells.get(3).content,
                this.timetable.currentRow.cells.get(4).content,
                this.timetable.currentRow.cells.get(5).content,
                this.timetable.currentRow.cells.get(6).content,
                this.timetable.currentRow.cells.get(7).content,
                this.timetable.currentRow.cells.get(8).content,
                this.timetable.spreadsheet.rowKeys.get(0));
        // The icon is shown only for a non-empty note; with no selected image, nothing changes.
        if (this.timetable.selectedCellImage != null) {
            if (!colName.equals("")) {
                this.timetable.selectedCellImage.setVisibility(0);
            } else {
                this.timetable.selectedCellImage.setVisibility(8);
            }
        }
    }
}

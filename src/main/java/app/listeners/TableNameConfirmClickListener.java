/*
 * Handles confirmation of a sheet rename. A non-blank trimmed name closes the dialog, updates the
 * in-memory sheet name and renames the sheet in the database. A blank name keeps the dialog open
 * and shows a short toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

public final class TableNameConfirmClickListener
implements View.OnClickListener {
    public final ActivityTimetable timetable;

    @Override
    public void onClick(View view) {
        String tableName = this.timetable.renameBinding.spreadsheetNameEdit.getText().toString().trim();
        if (!tableName.equalsIgnoreCase("")) {
            this.timetable.renameDialog.dismiss();
            ActivityTimetable activityTimetable = this.timetable;
            // The in-memory name is set before the database call, which receives the sheet object.
            activityTimetable.spreadsheet.sheetName = tableName;
            activityTimetable.database.renameSheet(tableName, activityTimetable.spreadsheet);
            return;
        }
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.timetable, this.timetable.getResources().getString(R.string.enter_table_name), 0).show();
    }

    public TableNameConfirmClickListener(ActivityTimetable activityTimetable) {
        this.timetable = activityTimetable;
    }
}

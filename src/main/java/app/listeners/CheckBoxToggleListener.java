/*
 * Shows the name field, filled with the current sheet name, when the box is checked, and hides it
 * when the box is unchecked.
 */
package app.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.gartetro.notes.activities.ActivityTimetable;

public final class CheckBoxToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ActivityTimetable timetable;
    public final EditText nameEdit;

    public CheckBoxToggleListener(ActivityTimetable timetable, EditText nameEdit) {
        this.timetable = timetable;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(timetable.spreadsheet.sheetName);
        } else {
            // Hiding leaves any typed text in place; the next check overwrites it with the sheet
            // name.
            nameEdit.setVisibility(View.GONE);
        }
    }
}

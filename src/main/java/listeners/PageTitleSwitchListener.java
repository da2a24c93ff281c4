/*
 * Toggle callback for the PDF dialog; the title field's visibility follows the switch state.
 */
package listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.gartetro.notes.activities.ActivityCalendar;

/**
 * The PDF dialog's title switch: the title field shows, filled with the sheet name, only while
 * the switch is on.
 */
public final class PageTitleSwitchListener implements CompoundButton.OnCheckedChangeListener {

	public final ActivityCalendar calendar;
	public final EditText titleEdit;

	public PageTitleSwitchListener(ActivityCalendar calendar, EditText titleEdit) {
		this.calendar = calendar;
		this.titleEdit = titleEdit;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			titleEdit.setVisibility(View.VISIBLE);
			// Each time the switch turns on, the field is reset to the sheet name, which discards
			// any text typed before it was turned off.
			titleEdit.setText(calendar.spreadsheet.sheetName);
		} else {
			titleEdit.setVisibility(View.GONE);
		}
	}
}

/*
 * Starts a PDF export of the timetable from the export dialog. It reads the title and the
 * orientation, logs one of four analytics events depending on the orientation and whether a title
 * is used, closes the dialog and calls exportPdf.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

public final class PdfExportClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;
    public final EditText nameEdit;
    public final RadioGroup orientationGroup;
    public final SwitchCompat useTitleSwitch;
    public final Dialog dialog;

    public PdfExportClickListener(ActivityTimetable timetable, EditText nameEdit, RadioGroup orientationGroup, SwitchCompat useTitleSwitch, Dialog dialog) {
        this.timetable = timetable;
        this.nameEdit = nameEdit;
        this.orientationGroup = orientationGroup;
        this.useTitleSwitch = useTitleSwitch;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = nameEdit.getText().toString().trim();
        String orientation = orientationGroup.getCheckedRadioButtonId() == R.id.radio1 ? "Portrait" : "Landscape";
        // With the switch off, the title is dropped even if text was typed.
        if (!useTitleSwitch.isChecked()) {
            name = "";
        }
        // For example, Landscape with the switch on and the title "Week" logs
        // "Pdf_Landscape_Title". A title of only spaces trims to empty and logs the untitled
        // event.
        if (orientation.equals("Portrait")) {
            if (name.equals("")) {
                timetable.analytics.logEvent("Pdf_Portrait", "Pdf_Portrait");
            } else {
                timetable.analytics.logEvent("Pdf_Portrait_Title", "Pdf_Portrait_Title");
            }
        } else if (name.equals("")) {
            timetable.analytics.logEvent("Pdf_Landscape", "Pdf_Landscape");
        } else {
            timetable.analytics.logEvent("Pdf_Landscape_Title", "Pdf_Landscape_Title");
        }
        dialog.dismiss();
        timetable.exportPdf(name, orientation);
    }
}

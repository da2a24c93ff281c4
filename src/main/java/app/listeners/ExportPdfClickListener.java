/*
 * Handles the confirm button of a PDF export dialog. It reads the typed title, the chosen
 * orientation and the title switch, then logs one of four analytics events for that combination.
 * It then closes the dialog and passes the title and orientation to the calendar activity's
 * exportPdf. The fields are the dialog's widgets, read only at click time.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.AnalyticsHelper;
import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

public final class ExportPdfClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;
    public final EditText titleInput;
    public final RadioGroup orientationGroup;
    public final SwitchCompat titleSwitch;
    public final Dialog dialog;

    public ExportPdfClickListener(ActivityCalendar calendar, EditText titleInput,
                                  RadioGroup orientationGroup, SwitchCompat titleSwitch, Dialog dialog) {
        this.calendar = calendar;
        this.titleInput = titleInput;
        this.orientationGroup = orientationGroup;
        this.titleSwitch = titleSwitch;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String title = titleInput.getText().toString().trim();
        String orientation;
        // Any checked id other than radio1, including no selection at all, is treated as
        // landscape.
        if (orientationGroup.getCheckedRadioButtonId() == R.id.radio1) {
            orientation = "Portrait";
        } else {
            orientation = "Landscape";
        }

        // With the switch off, the typed text is discarded and export gets an empty title. A
        // whitespace-only title with the switch on also becomes empty after trimming, so it logs
        // the untitled event; for example, portrait with " Week 3 " logs Pdf_Portrait_Title.
        if (!titleSwitch.isChecked()) {
            title = "";
        }

        AnalyticsHelper analytics;
        String event;
        if (orientation.equals("Portrait")) {
            if (title.equals("")) {
                analytics = calendar.analytics;
                event = "Pdf_Portrait";
            } else {
                analytics = calendar.analytics;
                event = "Pdf_Portrait_Title";
            }
        } else {
            if (title.equals("")) {
                analytics = calendar.analytics;
                event = "Pdf_Landscape";
            } else {
                analytics = calendar.analytics;
                event = "Pdf_Landscape_Title";
            }
        }

        analytics.logEvent(event, event);
        dialog.dismiss();
        calendar.exportPdf(title, orientation);
    }
}

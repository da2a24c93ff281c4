/*
 * Confirms leaving the app from the exit dialog: it closes the dialog, logs an "Exit_App" event
 * and then finishes the main activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.gartetro.notes.activities.MainActivity;

public final class ExitAppClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public ExitAppClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.analytics.logEvent("Exit_App", "Exit_App");
        activity.finish();
    }
}

/*
 * Sends the user from the rate dialog to the app's store listing. It logs the event, closes the
 * dialog, sets the app_review pref and opens the store app's page for this package.
 */
package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gartetro.notes.activities.MainActivity;

public final class RateAppClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final Dialog dialog;

    public RateAppClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            activity.analytics.logEvent("Event_Rate", "Event_Rate");
            dialog.dismiss();
            // The pref is set before the launch, so it stays set even when no store app opens.
            activity.prefs.putBoolean("app_review", true);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(268435456);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app installed: fall back to the web listing if something can open it
            String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can open the web page either, nothing happens.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }
}

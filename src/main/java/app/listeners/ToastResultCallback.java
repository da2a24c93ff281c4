/*
 * Reports a consent form dismissal on the main screen: a non-null FormError shows its message in a
 * short toast, while a null error, meaning the form closed without error, does nothing.
 */
package app.listeners;

import android.widget.Toast;

import com.gartetro.notes.activities.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ToastResultCallback implements ConsentForm.OnConsentFormDismissedListener {

    public final MainActivity activity;

    public ToastResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

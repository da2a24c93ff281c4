package app.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/**
 * Forwards the form result, or null when no form was shown.
 */
public final class ConsentResultCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentInfoHolder.ConsentListener callback;

    public ConsentResultCallback(ConsentInfoHolder.ConsentListener listener) {
        this.callback = listener;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        this.callback.onComplete(formError);
    }
}

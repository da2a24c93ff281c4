// Stand-in for Google's User Messaging Platform (consent SDK, not served): the consent form's
// dismissal callback.
package com.google.android.ump;

/**
 * Google's ConsentForm also has show(); only the dismissal listener exists here.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

// Stand-in for Google's User Messaging Platform (consent SDK, not served): no consent form exists
// here, so consent is not required and a form is shown only where one could be built.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /** Completes at once when consent is settled; otherwise no form can be built here. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        int status = getConsentInformation(activity).getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED || status == ConsentInformation.ConsentStatus.OBTAINED) {
            listener.onConsentFormDismissed(null);
        } else {
            // This stub reaches this branch only before any update has run, since it never sets
            // REQUIRED; Google's SDK shows its form when consent is required.
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION, "No available form can be built."));
        }
    }
}

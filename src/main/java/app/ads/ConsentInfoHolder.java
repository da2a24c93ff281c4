package app.ads;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentInfoHolder {
    public final ConsentInformation consentInfo;
    public static ConsentInfoHolder instance;

    /**
     * Told when consent gathering has ended; formError is null when it went through.
     */
    public interface ConsentListener {
        void onComplete(FormError formError);
    }

    /**
     * consentInfo is fetched once, at construction.
     */
    public ConsentInfoHolder(Context context) {
        this.consentInfo = UserMessagingPlatform.getConsentInformation(context);
    }
}

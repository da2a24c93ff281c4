package app.ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Once the consent information is up to date, shows the consent form if one is required; either
 * way the outcome reaches ConsentResultCallback.
 */
public final class ConsentFormLoader implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Activity activity;
    public final ConsentInfoHolder.ConsentListener callback;

    public ConsentFormLoader(Activity activity2, ConsentInfoHolder.ConsentListener listener) {
        this.activity = activity2;
        this.callback = listener;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, new ConsentResultCallback(this.callback));
    }
}

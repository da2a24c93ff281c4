package app.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {
    public static AnalyticsHelper instance = new AnalyticsHelper();
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Needs firebaseAnalytics set by the screen or AdManager.init. value is the event name; description is both the key
     * and the value of its only parameter.
     */
    public void logEvent(String value, String description) {
        Bundle bundle = new Bundle();
        bundle.putString(description, description);
        firebaseAnalytics.logEvent(value, bundle);
    }
}

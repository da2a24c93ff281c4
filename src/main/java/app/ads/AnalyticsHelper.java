package app.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import h5.h2_2;
import h5.y1_2;

public final class AnalyticsHelper {
    public static AnalyticsHelper instance = new AnalyticsHelper();
    public FirebaseAnalytics analytics;

    /**
     * Needs analytics set by AdManager.init. value is the event name; description is both the key
     * and the value of its only parameter.
     */
    public void logEvent(String value, String description) {
        Bundle bundle = new Bundle();
        bundle.putString(description, description);
        h2_2 measurement = analytics.a;
        measurement.b(new y1_2(measurement, null, value, bundle, false));
    }
}

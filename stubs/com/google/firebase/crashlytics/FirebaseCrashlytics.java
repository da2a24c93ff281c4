// Stand-in for Firebase Crashlytics (no crash-report service here): keeps what is reported in
// memory and writes it to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    /**
     * Nothing is uploaded; Google's Crashlytics sends recorded exceptions as non-fatal reports
     * with the logged messages attached.
     */
    public final List<Throwable> exceptions = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        Log.w("Crashlytics", "recordException", throwable);
    }

    public void log(String message) {
        messages.add(message);
        Log.i("Crashlytics", String.valueOf(message));
    }
}

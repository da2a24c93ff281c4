/*
 * Wraps a SharedPreferences instance together with a lock object made for each store.
 */
package app.storage;

import android.content.SharedPreferences;

import java.util.Date;

public final class PreferenceStore {
    public final SharedPreferences prefs;
    /**
     * A separate monitor for each store, rather than a lock on prefs itself.
     */
    public final Object lock;

    static {
        new Date(-1L);
        new Date(-1L);
    }

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.lock = new Object();
    }

}

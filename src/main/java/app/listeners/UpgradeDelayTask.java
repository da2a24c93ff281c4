/*
 * Schedules UpgradeDelayedAction for the upgrade screen two seconds after run is called.
 */
package app.listeners;

import android.os.Handler;

import com.gartetro.notes.activities.ActivityUpgrade;

public final class UpgradeDelayTask implements Runnable {

    public final ActivityUpgrade activity;

    public UpgradeDelayTask(ActivityUpgrade activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // new Handler() needs the calling thread to have a Looper.
        new Handler().postDelayed(new UpgradeDelayedAction(activity), 2000L);
    }
}

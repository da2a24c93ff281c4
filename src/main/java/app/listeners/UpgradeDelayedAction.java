/*
 * Runnable that marks the purchase as done in the shared ReviewState and then closes the given
 * upgrade activity.
 */
package app.listeners;

import com.gartetro.notes.activities.ActivityUpgrade;

import model.ReviewState;

/**
 * Closes the upgrade screen after a purchase; the screen below then shows its purchase-success dialog.
 */
public final class UpgradeDelayedAction implements Runnable {

    public final ActivityUpgrade activity;

    public UpgradeDelayedAction(ActivityUpgrade activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag is set before finish, so it is already true when the screen below comes back to
        // the front.
        ReviewState.instance.purchaseCompleted = true;
        activity.finish();
    }
}

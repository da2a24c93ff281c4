/*
 * Runs when the billing library answers an acknowledge request. On success it stores the isPremium
 * flag in the upgrade activity's prefs and posts an UpgradeDelayTask to the UI thread.
 */
package app.listeners;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.gartetro.notes.activities.ActivityUpgrade;

public final class PremiumPurchaseListener implements AcknowledgePurchaseResponseListener {

    public final ActivityUpgrade upgradeActivity;

    public PremiumPurchaseListener(ActivityUpgrade upgradeActivity, Purchase purchase) {
        this.upgradeActivity = upgradeActivity;
    }

    public void onAcknowledgePurchaseResponse(BillingResult ackPurchase) {
        // Response code 0 is the billing library's OK; any other result leaves the flag and the
        // screen unchanged.
        if (ackPurchase.getResponseCode() == 0) {
            upgradeActivity.prefs.putBoolean("isPremium", true);
            upgradeActivity.runOnUiThread(new UpgradeDelayTask(upgradeActivity));
        }
    }
}

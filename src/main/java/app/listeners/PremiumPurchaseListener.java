package app.listeners;

import com.android.billingclient.api.Purchase;
import com.gartetro.notes.activities.ActivityUpgrade;

public final class PremiumPurchaseListener implements p2.b_2 {

    public final ActivityUpgrade upgradeActivity;

    public PremiumPurchaseListener(ActivityUpgrade upgradeActivity, Purchase purchase) {
        this.upgradeActivity = upgradeActivity;
    }

    public void a(com.android.billingclient.api.c_2 ackPurchase) {
        if (ackPurchase.a == 0) {
            upgradeActivity.preferences.putBoolean("isPremium", true);
            upgradeActivity.runOnUiThread(new UpgradeDelayTask(upgradeActivity));
        }
    }
}

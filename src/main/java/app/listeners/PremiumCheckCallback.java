package app.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.gartetro.notes.activities.MainActivity;

import java.util.List;

/**
 * Checks the lifetime purchase first and falls back to the subscription query.
 */
public final class PremiumCheckCallback implements p2.g_2 {

    public final MainActivity activity;

    public PremiumCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean isPremium = false;
            // An empty purchase list leaves isPremium false and goes on to the subscription query.
            if (purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains("easytable_premium_lifetime")) {
                        isPremium = true;
                    }
                }
            }
            if (!isPremium) {
                // No lifetime purchase: check the subscriptions next
                p2.i_2.a_2 paramsBuilder = new p2.i_2.a_2();
                paramsBuilder.a = "subs";
                // In this branch PurchaseQueryCallback alone writes the flag and refreshes the UI.
                // When the response is not OK, neither query changes anything.
                activity.billingClient.J(new p2.i_2(paramsBuilder), new PurchaseQueryCallback(activity));
            } else {
                activity.prefs.putBoolean("isPremium", true);
                activity.refreshUi();
            }
        }
    }
}

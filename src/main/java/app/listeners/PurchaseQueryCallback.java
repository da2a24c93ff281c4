/*
 * Second step of the premium check: stores whether any subscription purchase lists the premium
 * product, then refreshes the UI.
 */
package app.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.gartetro.notes.activities.MainActivity;

import java.util.List;

public final class PurchaseQueryCallback implements PurchasesResponseListener {
    public final MainActivity activity;

    public PurchaseQueryCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // On a non-OK response, the pref and the UI stay as they were.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean isPremium = false;
            if (purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains("easytable_premium")) {
                        isPremium = true;
                    }
                }
            }
            // The pref is written on every OK response, so an OK response with no matching
            // purchase, including an empty list, sets it back to false.
            if (!isPremium) {
                activity.prefs.putBoolean("isPremium", false);
            } else {
                activity.prefs.putBoolean("isPremium", true);
            }
            activity.refreshUi();
        }
    }
}

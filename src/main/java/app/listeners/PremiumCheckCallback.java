/*
 * First step of the premium check: looks for the lifetime product among one-time purchases. If
 * none is found, it queries subscriptions with PurchaseQueryCallback, which then stores the
 * result.
 */
package app.listeners;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gartetro.notes.activities.MainActivity;

import java.util.List;

public final class PremiumCheckCallback implements PurchasesResponseListener {

    public final MainActivity activity;

    public PremiumCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // A non-OK response changes nothing: the isPremium pref keeps its old value and the UI is
        // not refreshed.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean isPremium = false;
            if (purchases.size() > 0) {
                // Any single purchase listing the lifetime product is enough; an empty list leaves
                // isPremium false.
                for (Purchase purchase : purchases) {
                    if (purchase.getProducts().contains("easytable_premium_lifetime")) {
                        isPremium = true;
                    }
                }
            }
            if (!isPremium) {
                // No lifetime purchase: check the subscriptions next
                QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
                paramsBuilder.setProductType("subs");
                activity.billingClient.queryPurchasesAsync(paramsBuilder.build(), new PurchaseQueryCallback(activity));
            } else {
                // Owning the lifetime product marks the user premium without a subscription query.
                activity.prefs.putBoolean("isPremium", true);
                activity.refreshUi();
            }
        }
    }
}

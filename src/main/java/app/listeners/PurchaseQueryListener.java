/*
 * When the billing client finishes connecting, it queries one-time ("inapp") purchases and passes
 * the result to PremiumCheckCallback with the main activity.
 */
package app.listeners;

import com.gartetro.notes.activities.MainActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

public final class PurchaseQueryListener
        implements BillingClientStateListener {
    public final MainActivity activity;

    public PurchaseQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        BillingClient billingClient = this.activity.billingClient;
        QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
        params.setProductType("inapp");
        billingClient.queryPurchasesAsync(params.build(), new PremiumCheckCallback(this.activity));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}

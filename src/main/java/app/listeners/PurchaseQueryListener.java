package app.listeners;

import com.gartetro.notes.activities.MainActivity;

import billing.BillingSetupListener;
import billing.PurchaseQuery;

public final class PurchaseQueryListener
        implements BillingSetupListener {
    public final MainActivity activity;

    public PurchaseQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.c_2 billingResult) {
        com.android.billingclient.api.a_2 billingClient = this.activity.billingClient;
        PurchaseQuery.Builder params = new PurchaseQuery.Builder();
        // "inapp" limits the query to one-time products, not subscriptions.
        params.productType = "inapp";
        billingClient.J(new PurchaseQuery(params), new PremiumCheckCallback(this.activity));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}

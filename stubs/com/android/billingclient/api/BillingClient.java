// Stand-in for Play Billing (no Play Store here): connects at once, answers a product query with the
// products asked for, and answers unpaid: no purchases, and a purchase flow ends cancelled. Only a
// test's own call (queuePurchaseForTest) makes the next flow for a product end bought; what is bought
// is kept for the app, so its purchase queries find it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();
    private static final Map<Context, List<String>> QUEUED = new WeakHashMap<>();

    private final Context app;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient(Builder builder) {
        app = builder.context.getApplicationContext();
        purchasesListener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** For tests only: the next purchase flow for productId in this app ends bought. */
    public static void queuePurchaseForTest(Context context, String productId) {
        QUEUED.computeIfAbsent(context.getApplicationContext(), k -> new ArrayList<>()).add(productId);
    }

    private List<Purchase> owned() {
        return OWNED.computeIfAbsent(app, k -> new ArrayList<>());
    }

    /**
     * Always answers OK on the main looper in this stub and never reports a lost connection; Play
     * Billing binds to the Play Store service, which can fail.
     */
    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Answers with one product per id asked, whatever the id; Play Billing returns only products
     * set up for the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType,
                    product.productType.equals("inapp") ? UUID.randomUUID().toString() : null));
        }
        main.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        List<String> queued = QUEUED.get(app);
        List<Purchase> bought = null;
        if (queued != null && queued.remove(details.getProductId())) {
            Purchase purchase = new Purchase(details.getProductId(), details.productType, UUID.randomUUID().toString());
            owned().add(purchase);
            bought = Collections.singletonList(purchase);
        }
        BillingResult result = new BillingResult(bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        List<Purchase> purchases = bought;
        main.post(() -> purchasesListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        BillingResult result = new BillingResult(code);
        main.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned()) {
            if (purchase.productType.equals(params.productType)) purchases.add(purchase);
        }
        main.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        final Context context;
        PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in Play Billing it enables pending purchases, which the stub
         * never makes.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }
}

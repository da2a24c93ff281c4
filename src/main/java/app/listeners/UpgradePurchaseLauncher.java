package app.listeners;

import ads.component.fj;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.gartetro.notes.activities.ActivityUpgrade;

import i5.a3_2;
import i5.z3_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class UpgradePurchaseLauncher implements p2.e {

    public final ActivityUpgrade upgradeActivity;
    public final String sku;

    public UpgradePurchaseLauncher(ActivityUpgrade upgradeActivity, String sku) {
        this.upgradeActivity = upgradeActivity;
        this.sku = sku;
    }

    @Override
    public void a(com.android.billingclient.api.c_2 billingResult) {
        if (billingResult.a == 0) {
            com.android.billingclient.api.e.a_2 queryParamsBuilder;
            c8.c0 productList;
            if (sku.equals("easytable_premium_lifetime")) {
                queryParamsBuilder = new com.android.billingclient.api.e.a_2();
                com.android.billingclient.api.e.b_2[] products = new com.android.billingclient.api.e.b_2[1];
                com.android.billingclient.api.e.b_2.a_2 productBuilder = new com.android.billingclient.api.e.b_2.a_2();
                productBuilder.a = sku;
                productBuilder.b = "inapp";
                products[0] = productBuilder.a();
                productList = c8.c0.f(products);
            } else {
                queryParamsBuilder = new com.android.billingclient.api.e.a_2();
                com.android.billingclient.api.e.b_2[] products = new com.android.billingclient.api.e.b_2[1];
                com.android.billingclient.api.e.b_2.a_2 productBuilder = new com.android.billingclient.api.e.b_2.a_2();
                productBuilder.a = sku;
                productBuilder.b = "subs";
                products[0] = productBuilder.a();
                productList = c8.c0.f(products);
            }
            queryParamsBuilder.a(productList);
            com.android.billingclient.api.e queryParams = new com.android.billingclient.api.e(queryParamsBuilder);

            upgradeActivity.billingClient.I(
                    queryParams,
                    new p2.f_2() {
                        @Override
                        public final void a(ArrayList productDetailsList) {
                            for (com.android.billingclient.api.d_2 productDetails :
                                    (ArrayList<com.android.billingclient.api.d_2>) productDetailsList) {
                                c8.c0 productDetailsParamsList;
                                if (productDetails.c.equalsIgnoreCase("easytable_premium_lifetime")) {
                                    com.android.billingclient.api.b_2.a_2[] paramsArray =
                                            new com.android.billingclient.api.b_2.a_2[1];
                                    com.android.billingclient.api.b_2.a_2.a_3 paramsBuilder =
                                            new com.android.billingclient.api.b_2.a_2.a_3();
                                    paramsBuilder.a = productDetails;
                                    if (productDetails.a() != null) {
                                        paramsBuilder.b = productDetails.a().b;
                                    }
                                    if (paramsBuilder.a == null) {
                                        throw new NullPointerException(
                                                "ProductDetails is required for constructing ProductDetailsParams.");
                                    }
                                    if (paramsBuilder.b == null) {
                                        throw new NullPointerException(
                                                "offerToken is required for constructing ProductDetailsParams.");
                                    }
                                    paramsArray[0] = new com.android.billingclient.api.b_2.a_2(paramsBuilder);
                                    productDetailsParamsList = c8.c0.f(paramsArray);
                                } else if (productDetails.c.equalsIgnoreCase("easytable_premium")) {
                                    String offerToken = "";
                                    for (int i = 0; i < productDetails.h.size(); i++) {
                                        com.android.billingclient.api.d_2.d_3 offer = (com.android.billingclient.api.d_2.d_3) productDetails.h.get(i);
                                        if ((upgradeActivity.selectedPlan.equals("Monthly")
                                                        && offer.a.equals("etm"))
                                                || (upgradeActivity.selectedPlan.equals("Yearly")
                                                        && offer.a.equals("ety"))) {
                                            offerToken = offer.b;
                                        }
                                    }
                                    com.android.billingclient.api.b_2.a_2[] paramsArray =
                                            new com.android.billingclient.api.b_2.a_2[1];
                                    com.android.billingclient.api.b_2.a_2.a_3 paramsBuilder =
                                            new com.android.billingclient.api.b_2.a_2.a_3();
                                    paramsBuilder.a = productDetails;
                                    if (productDetails.a() != null) {
                                        paramsBuilder.b = productDetails.a().b;
                                    }
                                    paramsBuilder.b = offerToken;
                                    if (paramsBuilder.a == null) {
                                        throw new NullPointerException(
                                                "ProductDetails is required for constructing ProductDetailsParams.");
                                    }
                                    if (offerToken == null) {
                                        throw new NullPointerException(
                                                "offerToken is required for constructing ProductDetailsParams.");
                                    }
                                    paramsArray[0] = new com.android.billingclient.api.b_2.a_2(paramsBuilder);
                                    productDetailsParamsList = c8.c0.f(paramsArray);
                                } else {
                                    productDetailsParamsList = null;
                                }
                                ArrayList productDetailsParamsArrayList =
                                        new ArrayList<>(productDetailsParamsList);

                                boolean hasProductDetailsParams = !productDetailsParamsArrayList.isEmpty();
                                if (!hasProductDetailsParams) {
                                    throw new IllegalArgumentException(
                                            "Details of the products must be provided.");
                                }
                                com.android.billingclient.api.b_2.a_2 firstProductDetailsParams =
                                        (com.android.billingclient.api.b_2.a_2)
                                                productDetailsParamsArrayList.get(0);
                                for (int i = 0;
                                        i < productDetailsParamsArrayList.size();
                                        i++) {
                                    com.android.billingclient.api.b_2.a_2 productDetailsParams =
                                            (com.android.billingclient.api.b_2.a_2)
                                                    productDetailsParamsArrayList.get(i);
                                    if (productDetailsParams == null) {
                                        throw new IllegalArgumentException(
                                                "ProductDetailsParams cannot be null.");
                                    }
                                    if (i != 0) {
                                        if (!productDetailsParams
                                                .a.d.equals(
                                                        firstProductDetailsParams
                                                                .a.d)
                                                && !productDetailsParams
                                                .a.d.equals(
                                                        "play_pass_subs")) {
                                            throw new IllegalArgumentException(
                                                    "All products should have same ProductType.");
                                        }
                                    }
                                }

                                String firstPackageName =
                                        firstProductDetailsParams
                                                .a.b
                                                .optString("packageName");
                                for (com.android.billingclient.api.b_2.a_2 productDetailsParams :
                                        (ArrayList<com.android.billingclient.api.b_2.a_2>) productDetailsParamsArrayList) {
                                    if (!firstProductDetailsParams
                                            .a.d.equals("play_pass_subs")
                                            && !productDetailsParams
                                            .a.d.equals(
                                                    "play_pass_subs")
                                            && !firstPackageName.equals(
                                                    productDetailsParams
                                                            .a.b
                                                            .optString("packageName"))) {
                                        throw new IllegalArgumentException(
                                                "All products must have the same package name.");
                                    }
                                }

                                com.android.billingclient.api.b_2 result = new com.android.billingclient.api.b_2();

                                result.a =
                                        hasProductDetailsParams
                                                && !((com.android.billingclient.api.b_2.a_2)
                                                productDetailsParamsArrayList.get(0))
                                                .a.b
                                                .optString("packageName")
                                                .isEmpty();
                                result.b = null;
                                result.c = null;
                                boolean containsTokenInParams =
                                        !TextUtils.isEmpty(null);
                                boolean containsSkuInParams = !TextUtils.isEmpty(null);
                                if (containsTokenInParams && containsSkuInParams) {
                                    throw new IllegalArgumentException(
                                            "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                }
                                com.android.billingclient.api.b_2.b_3 subParamsBuilder =
                                        new com.android.billingclient.api.b_2.b_3();

                                subParamsBuilder.a =
                                        null;
                                subParamsBuilder.d =
                                        0;

                                subParamsBuilder.c = 0;

                                subParamsBuilder.b =
                                        null;

                                result.d = subParamsBuilder;
                                result.f = new ArrayList();
                                result.g = false;

                                result.e = z3_2.p(productDetailsParamsArrayList);

                                // Launches the purchase flow with the prepared parameters
                                com.android.billingclient.api.a_2 billingClient = upgradeActivity.billingClient;
                                p2.n_2 logger;
                                com.android.billingclient.api.c_2 errorResult;
                                a3_2 logEntry;
                                if (!billingClient.H()) {
                                    logger = billingClient.a0;
                                    errorResult = com.android.billingclient.api.f_2.j;
                                    logEntry = fj.t(2, 2, errorResult);
                                } else {
                                    ArrayList skuDetailsList = new ArrayList<>();
                                    skuDetailsList.addAll(result.f);
                                    z3_2 productParamsList = result.e;
                                    Iterator skuIterator = skuDetailsList.iterator();
                                    SkuDetails skuDetails = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
                                    Iterator productIterator = productParamsList.iterator();
                                    com.android.billingclient.api.b_2.a_2 firstParams =
                                            (com.android.billingclient.api.b_2.a_2) (productIterator.hasNext()
                                                    ? productIterator.next() : null);
                                    if (skuDetails != null) {
                                        throw null;
                                    }
                                    com.android.billingclient.api.d_2 firstDetails = firstParams.a;
                                    String productId = firstDetails.c;
                                    String productType = firstDetails.d;
                                    if (!productType.equals("subs") || billingClient.d0) {
                                        com.android.billingclient.api.b_2.b_3 subscriptionParams = result.d;
                                        boolean hasExtraParams = !(result.b == null && result.c == null
                                                && subscriptionParams.b == null && subscriptionParams.c == 0
                                                && subscriptionParams.d == 0 && !result.a && !result.g);
                                        p2.n_2 failureLogger;
                                        com.android.billingclient.api.c_2 failureResult;
                                        a3_2 failureEntry;
                                        if (hasExtraParams && !billingClient.f0) {
                                            i5.u_2.e("BillingClient",
                                                    "Current client doesn't support extra params for buy intent.");
                                            failureLogger = billingClient.a0;
                                            failureResult = com.android.billingclient.api.f_2.f;
                                            failureEntry = fj.t(18, 2, failureResult);
                                        } else if (skuDetailsList.size() > 1 && !billingClient.j0) {
                                            i5.u_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                            failureLogger = billingClient.a0;
                                            failureResult = com.android.billingclient.api.f_2.m;
                                            failureEntry = fj.t(19, 2, failureResult);
                                        } else if (productParamsList.isEmpty() || billingClient.k0) {
                                            int failureReason;
                                            launchFlow: {
                                                Activity activity;
                                                Callable callable;
                                                if (billingClient.f0) {
                                                    boolean enablePendingPurchases = billingClient.g0;
                                                    boolean enableAlternativeBilling = billingClient.n0;
                                                    String libraryVersion = billingClient.V;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                                                    com.android.billingclient.api.b_2.b_3 updateParams = result.d;
                                                    int replacementMode = updateParams.d;
                                                    if (replacementMode != 0) {
                                                        bundle.putInt("prorationMode", replacementMode);
                                                    } else {
                                                        int prorationMode = updateParams.c;
                                                        if (prorationMode != 0) {
                                                            bundle.putInt("prorationMode", prorationMode);
                                                        }
                                                    }
                                                    if (!TextUtils.isEmpty(result.b)) {
                                                        bundle.putString("accountId", result.b);
                                                    }
                                                    if (!TextUtils.isEmpty(result.c)) {
                                                        bundle.putString("obfuscatedProfileId", result.c);
                                                    }
                                                    if (result.g) {
                                                        bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putStringArrayList("skusToReplace",
                                                                new ArrayList<>(Arrays.asList(new String[]{null})));
                                                    }
                                                    if (!TextUtils.isEmpty(result.d.a)) {
                                                        bundle.putString("oldSkuPurchaseToken", result.d.a);
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putString("oldSkuPurchaseId", null);
                                                    }
                                                    if (!TextUtils.isEmpty(result.d.b)) {
                                                        bundle.putString("originalExternalTransactionId", result.d.b);
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putString("paymentsPurchaseParams", null);
                                                    }
                                                    if (enablePendingPurchases) {
                                                        bundle.putBoolean("enablePendingPurchases", true);
                                                    }
                                                    if (enableAlternativeBilling) {
                                                        bundle.putBoolean("enableAlternativeBilling", true);
                                                    }
                                                    if (!skuDetailsList.isEmpty()) {
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        new ArrayList<>();
                                                        new ArrayList<>();
                                                        new ArrayList<>();
                                                        new ArrayList<>();
                                                        Iterator skuDetailsIterator = skuDetailsList.iterator();
                                                        if (skuDetailsIterator.hasNext()) {
                                                            ((SkuDetails) skuDetailsIterator.next()).getClass();
                                                            throw null;
                                                        }
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        if (skuDetailsList.size() > 1) {
                                                            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
                                                            if (1 < skuDetailsList.size()) {
                                                                ((SkuDetails) skuDetailsList.get(1)).getClass();
                                                                throw null;
                                                            }
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                        activity = upgradeActivity;
                                                    } else {
                                                        ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                        ArrayList<String> offerTokens = new ArrayList<>();
                                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                                        activity = upgradeActivity;
                                                        for (int index = 0; index < productParamsList.size(); index++) {
                                                            com.android.billingclient.api.b_2.a_2 params =
                                                                    (com.android.billingclient.api.b_2.a_2) productParamsList.get(index);
                                                            com.android.billingclient.api.d_2 details = params.a;
                                                            if (!details.f.isEmpty()) {
                                                                skuDetailsTokens.add(details.f);
                                                            }
                                                            offerTokens.add(params.b);
                                                            if (!TextUtils.isEmpty(details.g)) {
                                                                serializedDocIds.add(details.g);
                                                            }
                                                            if (index > 0) {
                                                                additionalSkus.add(((com.android.billingclient.api.b_2.a_2) productParamsList.get(index)).a.c);
                                                                additionalSkuTypes.add(((com.android.billingclient.api.b_2.a_2) productParamsList.get(index)).a.d);
                                                            }
                                                        }
                                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                                        if (!skuDetailsTokens.isEmpty()) {
                                                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                        }
                                                        if (!serializedDocIds.isEmpty()) {
                                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                        }
                                                        if (!additionalSkus.isEmpty()) {
                                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                        }
                                                    }
                                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.h0) {
                                                        failureLogger = billingClient.a0;
                                                        failureReason = 21;
                                                        failureResult = com.android.billingclient.api.f_2.n;
                                                        break launchFlow;
                                                    }
                                                    if (skuDetails != null) {
                                                        throw null;
                                                    }
                                                    boolean hasSkuPackageName;
                                                    if (!TextUtils.isEmpty(firstParams.a.b.optString("packageName"))) {
                                                        bundle.putString("skuPackageName", firstParams.a.b.optString("packageName"));
                                                        hasSkuPackageName = true;
                                                    } else {
                                                        hasSkuPackageName = false;
                                                    }
                                                    if (!TextUtils.isEmpty(null)) {
                                                        bundle.putString("accountName", null);
                                                    }
                                                    Intent activityIntent = activity.getIntent();
                                                    if (activityIntent == null) {
                                                        i5.u_2.e("BillingClient", "Activity's intent is null.");
                                                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                                        bundle.putString("proxyPackage", proxyPackage);
                                                        try {
                                                            bundle.putString("proxyPackageVersion",
                                                                    billingClient.Z.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                                        } catch (PackageManager.NameNotFoundException e) {
                                                            bundle.putString("proxyPackageVersion", "package not found");
                                                        }
                                                    }
                                                    int apiVersion = billingClient.k0 && !productParamsList.isEmpty() ? 17
                                                            : billingClient.i0 && hasSkuPackageName ? 15
                                                            : billingClient.g0 ? 9 : 6;
                                                    callable = new p2.x_2(billingClient, apiVersion, productId, productType, result, bundle);
                                                } else {
                                                    activity = upgradeActivity;
                                                    callable = new p2.y_2(billingClient, productId, productType, 0);
                                                }
                                                Future future = billingClient.P(callable, 5000L, null, billingClient.W);
                                                Exception timeoutException;
                                                timedOut: {
                                                    try {
                                                        try {
                                                            Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                            int responseCode = i5.u_2.a(buyBundle, "BillingClient");
                                                            String debugMessage = i5.u_2.c(buyBundle, "BillingClient");
                                                            if (responseCode != 0) {
                                                                i5.u_2.e("BillingClient",
                                                                        "Unable to buy item, Error response code: " + responseCode);
                                                                com.android.billingclient.api.c_2 responseResult = new com.android.billingclient.api.c_2();
                                                                responseResult.a = responseCode;
                                                                responseResult.b = debugMessage;
                                                                billingClient.a0.a(fj.t(3, 2, responseResult));
                                                                billingClient.M(responseResult);
                                                                continue;
                                                            }
                                                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                            intent.putExtra("BUY_INTENT",
                                                                    (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                                                            activity.startActivity(intent);
                                                        } catch (TimeoutException e) {
                                                            timeoutException = e;
                                                            break timedOut;
                                                        } catch (CancellationException e) {
                                                            timeoutException = e;
                                                            break timedOut;
                                                        }
                                                    } catch (Exception e) {
                                                        i5.u_2.f("BillingClient",
                                                                "Exception while launching billing flow. Try to reconnect", e);
                                                        failureLogger = billingClient.a0;
                                                        failureReason = 5;
                                                        failureResult = com.android.billingclient.api.f_2.j;
                                                        break launchFlow;
                                                    }
                                                    com.android.billingclient.api.c_2 okResult = com.android.billingclient.api.f_2.a;
                                                    continue;
                                                }
                                                i5.u_2.f("BillingClient",
                                                        "Time out while launching billing flow. Try to reconnect", timeoutException);
                                                failureLogger = billingClient.a0;
                                                failureReason = 4;
                                                failureResult = com.android.billingclient.api.f_2.k;
                                            }
                                            failureEntry = fj.t(failureReason, 2, failureResult);
                                        } else {
                                            i5.u_2.e("BillingClient",
                                                    "Current client doesn't support purchases with ProductDetails.");
                                            failureLogger = billingClient.a0;
                                            failureResult = com.android.billingclient.api.f_2.o;
                                            failureEntry = fj.t(20, 2, failureResult);
                                        }
                                        failureLogger.a(failureEntry);
                                        billingClient.M(failureResult);
                                        continue;
                                    }
                                    i5.u_2.e("BillingClient", "Current client doesn't support subscriptions.");
                                    logger = billingClient.a0;
                                    errorResult = com.android.billingclient.api.f_2.l;
                                    logEntry = fj.t(9, 2, errorResult);
                                }
                                logger.a(logEntry);
                                billingClient.M(errorResult);
                            }
                        }
                    });
        }
    }

    @Override
    public void b() {

    }
}

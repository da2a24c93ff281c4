/*
 * Starts a purchase once the billing client has connected. It builds a product-details query for
 * one product id, choosing the product type from the id, and launches the billing flow for each
 * product the query returns. The lifetime product is bought without an offer, while the
 * easytable_premium subscription needs an offer token picked from the upgrade activity's
 * selectedPlan. It relies on the activity's billingClient being connected, and on selectedPlan
 * being set before the details arrive.
 */
package app.listeners;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.gartetro.notes.activities.ActivityUpgrade;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class UpgradePurchaseLauncher implements BillingClientStateListener {

    public final ActivityUpgrade upgradeActivity;
    /**
     * Product id to buy: only easytable_premium_lifetime is queried as a one-time product, and any
     * other value as a subscription.
     */
    public final String sku;

    public UpgradePurchaseLauncher(ActivityUpgrade upgradeActivity, String sku) {
        this.upgradeActivity = upgradeActivity;
        this.sku = sku;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is the billing library's OK; on any other setup result nothing is queried or
        // launched.
        if (billingResult.getResponseCode() == 0) {
            QueryProductDetailsParams.Builder queryParamsBuilder;
            ImmutableList<QueryProductDetailsParams.Product> productList;
            // The two branches differ only in product type: inapp for the lifetime id, subs for
            // everything else.
            if (sku.equals("easytable_premium_lifetime")) {
                queryParamsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product[] products = new QueryProductDetailsParams.Product[1];
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(sku);
                productBuilder.setProductType("inapp");
                products[0] = productBuilder.build();
                productList = ImmutableList.copyOf(products);
            } else {
                queryParamsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product[] products = new QueryProductDetailsParams.Product[1];
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(sku);
                productBuilder.setProductType("subs");
                products[0] = productBuilder.build();
                productList = ImmutableList.copyOf(products);
            }
            queryParamsBuilder.setProductList(productList);
            QueryProductDetailsParams queryParams = queryParamsBuilder.build();

            // The response arrives asynchronously in the listener below, which handles every
            // product in the returned list.
            upgradeActivity.billingClient.queryProductDetailsAsync(
                    queryParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                            for (ProductDetails productDetails : productDetailsList) {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                // Product ids are matched here ignoring case, while the query
                                // above used the sku exactly.
                                if (productDetails.getProductId().equalsIgnoreCase("easytable_premium_lifetime")) {
                                    BillingFlowParams.ProductDetailsParams[] paramsArray =
                                            new BillingFlowParams.ProductDetailsParams[1];
                                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                                            BillingFlowParams.ProductDetailsParams.newBuilder();
                                    paramsBuilder.setProductDetails(productDetails);
                                    paramsArray[0] = paramsBuilder.build();
                                    productDetailsParamsList = ImmutableList.copyOf(paramsArray);
                                } else if (productDetails.getProductId().equalsIgnoreCase("easytable_premium")) {
                                    String offerToken = "";
                                    // Scans every offer of the subscription. An offer matches when
                                    // the plan is Monthly with base plan etm, or Yearly with base
                                    // plan ety, and a later match overwrites an earlier one. For
                                    // example, with selectedPlan Yearly and offers etm then ety,
                                    // the ety offer's token is used.
                                    for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                                        ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(i);
                                        if ((upgradeActivity.selectedPlan.equals("Monthly")
                                                        && offer.getBasePlanId().equals("etm"))
                                                || (upgradeActivity.selectedPlan.equals("Yearly")
                                                        && offer.getBasePlanId().equals("ety"))) {
                                            offerToken = offer.getOfferToken();
                                        }
                                    }
                                    BillingFlowParams.ProductDetailsParams[] paramsArray =
                                            new BillingFlowParams.ProductDetailsParams[1];
                                    BillingFlowParams.ProductDetailsParams.Builder paramsBuilder =
                                            BillingFlowParams.ProductDetailsParams.newBuilder();
                                    paramsBuilder.setProductDetails(productDetails);
                                    // For subscriptions the billing flow uses this token to pick
                                    // the offer, and so the base plan, that the user chose.
                                    paramsBuilder.setOfferToken(offerToken);
                                    paramsArray[0] = paramsBuilder.build();
                                    productDetailsParamsList = ImmutableList.copyOf(paramsArray);
                                } else {
                                    productDetailsParamsList = null;
                                }
                                // Called inside the loop, so a result holding several products
                                // would start one billing flow per product.
                                upgradeActivity.billingClient.launchBillingFlow(upgradeActivity,
                                        BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build());
                            }
                        }
                    });
        }
    }

    /**
     * A lost connection is ignored; no reconnect is attempted here.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }
}

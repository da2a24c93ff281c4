// Stand-in for Play Billing (no Play Store here): a product a query answered with. A one-time product
// carries the token of its one-time offer; a subscription here has no base plans.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    final String productType;
    final String oneTimeOfferToken;

    ProductDetails(String productId, String productType, String oneTimeOfferToken) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOfferToken = oneTimeOfferToken;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Always empty here; Play Billing gives null for one-time products and a subscription's offers
     * otherwise.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return new ArrayList<>();
    }

    public static final class SubscriptionOfferDetails {
        String basePlanId;
        String offerToken;

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}

// Stand-in for Play Billing (no Play Store here): the product type ("inapp" or "subs") a purchase
// query asks for.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    final String productType;

    QueryPurchasesParams(Builder builder) {
        productType = builder.productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(this);
        }
    }
}

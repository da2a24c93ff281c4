// Stand-in for Play Billing (no Play Store here): what a purchase flow is launched for.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    BillingFlowParams(Builder builder) {
        productDetailsParamsList = builder.productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        List<ProductDetailsParams> productDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(Builder builder) {
            productDetails = builder.productDetails;
            offerToken = builder.offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            ProductDetails productDetails;
            String offerToken;

            /** Also takes the one-time offer's token, when the product has one. */
            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                if (productDetails.oneTimeOfferToken != null) offerToken = productDetails.oneTimeOfferToken;
                return this;
            }

            /**
             * The token is kept, but launchBillingFlow in this stub never reads it; Play Billing
             * uses it to choose the offer bought.
             */
            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(this);
            }
        }
    }
}

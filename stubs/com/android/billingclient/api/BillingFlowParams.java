package com.android.billingclient.api;

/** Stand-in for Google Play billing's purchase flow parameters: the sku to buy. */
public class BillingFlowParams {

    public static final class Builder {
        private String sku = null;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }

    final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}

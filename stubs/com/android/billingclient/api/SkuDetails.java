// Stand-in for Play Billing SkuDetails: plain details of a product, with its id as title and a fixed price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    /**
     * Gives the id again, not the store description.
     */
    public String getDescription() {
        return sku;
    }

    public String getPrice() {
        return "$0.99";
    }

    public long getPriceAmountMicros() {
        return 990000L;
    }
}

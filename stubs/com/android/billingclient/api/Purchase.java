// Stand-in for Play Billing Purchase: a purchase of one product.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    /**
     * Same value as Play Billing's Purchase.PurchaseState.PURCHASED, which lives in that nested
     * type rather than here.
     */
    static final int PURCHASED = 1;

    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final String orderId;
    private final int purchaseState;

    Purchase(String sku, String purchaseToken, String orderId, int purchaseState) {
        skus.add(sku);
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}

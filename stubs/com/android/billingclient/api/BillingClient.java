// Stand-in for Play Billing 4.0 BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * It connects at once, answers plain details for each product and no owned purchases, and ends each
 * purchase flow unpaid (USER_CANCELED) unless a test called setNextPurchasePaid(true). All answers arrive
 * on the main looper.
 */
public class BillingClient {
    private static boolean nextPurchasePaid;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * For tests only: makes the next launchBillingFlow end paid, with a PURCHASED Purchase of the
     * chosen product and a fresh token.
     */
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Ready is set before the setup callback runs. The real client becomes ready only once it
     * connects, and it can later call onBillingServiceDisconnected, which is never called here.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Gives one detail per requested id, whatever the id or type. The real client returns only
     * products that Play knows.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.skusList) {
                    details.add(new SkuDetails(sku));
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Always answers an empty list. The real client returns the purchases the user owns.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<Purchase>());
            }
        });
    }

    /**
     * Shows no purchase screen and ignores the activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        final String sku = params.skuDetails != null ? params.skuDetails.getSku() : "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (paid) {
                    String token = UUID.randomUUID().toString();
                    Purchase purchase = new Purchase(sku, token, "GPA." + token, Purchase.PURCHASED);
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                            Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Answers OK for any token without checking it, unlike the real consume.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Only OK and USER_CANCELED exist here. The real interface also has codes such as ERROR and
     * ITEM_ALREADY_OWNED.
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases. The real build throws in both
         * cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}

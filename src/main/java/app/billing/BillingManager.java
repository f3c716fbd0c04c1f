/*
 * Drives Google Play in-app purchases for a BillingView. It connects the BillingClient, queries
 * the coin products, launches the purchase flow, and consumes completed purchases so they can be
 * credited to the balance. Every entry point goes through ensureConnected, which builds the shared
 * billingClient on the main thread when it is first needed and runs a callback once setup
 * succeeds. Purchase results arrive at onPurchasesUpdated, are consumed, and are then credited in
 * handlePurchaseResult. Outcomes reach the weakly held view through helpers that re-post
 * themselves to the main thread. billingClient is the only shared state, and it is reset to null
 * on disconnection so that later calls reconnect.
 */
package app.billing;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.common.event.PurchaseSuccessEvent;
import app.common.model.purchase.record.PurchaseRecords;
import app.data.repo.BalanceRepo;
import app.util.AppLog;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created by ensureConnected and set back to null by disconnect or when the service
     * disconnects; methods that need it either reconnect or log phqc_1 and return when it is null.
     */
    private BillingClient billingClient;
    /**
     * Held weakly so the manager does not keep the screen alive; each callback re-reads it and
     * skips the view when it has been cleared.
     */
    private final WeakReference<BillingView> viewRef;
    /**
     * Stage codes passed to reportError, which picks the analytics event name from them; they are
     * not billing response codes.
     */
    private static final int SETUP_ERROR_CODE = 1;
    private static final int GOODS_QUERY_ERROR_CODE = 2;
    private static final int PAY_ERROR_CODE = 3;
    private static final int PAY_FINISH_ERROR_CODE = 4;
    private static final int CONSUME_ERROR_CODE = 5;

    public BillingManager(BillingView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Acknowledges a subscription purchase by its token; the response listener is empty, so a
     * failed acknowledgement is not reported to the view.
     */
    private void acknowledgeSubs(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
            }
        });
    }

    private void onCancelled() {
        // Billing callbacks may arrive off the main thread, so this re-posts itself and returns,
        // and the second call passes the check and touches the view. reportError, onSkuDetails,
        // notifyPaySuccess and ensureConnected use the same pattern.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });
            return;
        }

        Analytics.logEvent("purchase_cancel");
        BillingView view = viewRef.get();
        if (view != null) {
            view.onPayCancel();
        }
    }

    /**
     * Consumes an in-app purchase so the product can be bought again, then credits it through
     * handlePurchaseResult. With no client it reconnects through the view's activity and retries
     * itself; if the view or its activity is gone, the purchase is left unconsumed by this call.
     */
    private void consumePurchase(final Purchase purchase) {
        if (billingClient != null) {
            String token = purchase.getPurchaseToken();
            Analytics.logBundleEvent("consume_begin", token + "_" + purchase.getOrderId());
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult responseCode, @NonNull String purchaseToken) {
                    Analytics.logBundleEvent("consume_finish", purchaseToken + "_" + purchase.getOrderId());
                    // PurchaseRecords holds tokens already handled, so a second consume response
                    // for the same token returns before crediting; the token is stored before the
                    // response code is examined.
                    if (PurchaseRecords.contains(purchase.getPurchaseToken())) {
                        return;
                    }
                    PurchaseRecords.add(purchase.getPurchaseToken());
                    // Credits only when the response is for this purchase's own token.
                    if (purchase.getPurchaseToken().equals(purchaseToken)) {
                        handlePurchaseResult(purchase, responseCode);
                    }
                }
            });
        } else {
            BillingView view = viewRef.get();
            if (view != null && view.getActivity() != null) {
                ensureConnected(view.getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        consumePurchase(purchase);
                    }
                });
            }
        }
    }

    /**
     * Adds coins for each product id in the purchase, then tells the view and EventBus subscribers
     * about the success. For example, sku coin4000 adds 4000 to BalanceRepo and logs
     * balance_add_4000. The logged amount is that of the last recognised id. coinvip sets it to 1
     * without adding balance, and an unknown id leaves it at 0 but still reports success. A
     * purchase with no product ids reports nothing. Any throwable is printed and swallowed.
     */
    private void handlePurchaseResult(Purchase purchase, BillingResult responseCode) {
        try {
            // Response code 0 is BillingClient's OK; any other code, or a null result, goes to
            // reportError as a consume error.
            if (responseCode != null && responseCode.getResponseCode() == 0) {
                int amount = 0;
                List<String> skuList = purchase.getSkus();
                if (skuList.size() > 0) {
                    for (String skuId : skuList) {
                        if ("coin4000".equals(skuId)) {
                            BalanceRepo.addBalance(4000);
                            amount = 4000;
                        } else if ("coin10000".equals(skuId)) {
                            BalanceRepo.addBalance(10000);
                            amount = 10000;
                        } else if ("coin18000".equals(skuId)) {
                            BalanceRepo.addBalance(18000);
                            amount = 18000;
                        } else if ("coin700".equals(skuId)) {
                            BalanceRepo.addBalance(700);
                            amount = 700;
                        } else if ("coinvip".equals(skuId)) {
                            amount = 1;
                        }
                    }
                    Analytics.logBundleEvent("purchase_pay_finish", purchase.getPurchaseToken() + "_" + purchase.getOrderId() + "_balance_add_" + amount);
                    notifyPaySuccess();
                    EventBus.getDefault().post(new PurchaseSuccessEvent());
                }
            } else {
                reportError(CONSUME_ERROR_CODE, responseCode);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps a stage code to an analytics event and passes the failure to the view. With a result,
     * the response code is appended to the event name: stage 2 with code 3 logs
     * purchase_goods_query_error_3 and calls onPayError(3, debugMessage). With a null result, the
     * plain name is logged and the view gets -96 with an empty message. Nothing is logged when the
     * view is gone.
     */
    private void reportError(final int errorCode, final BillingResult responseCode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    reportError(errorCode, responseCode);
                }
            });
            return;
        }
        BillingView view = viewRef.get();
        if (view != null) {
            if (responseCode == null) {
                if (CONSUME_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_consume_error");
                } else if (PAY_FINISH_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_pay_finish_error");
                } else if (PAY_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_pay_error");
                } else if (GOODS_QUERY_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_goods_query_error");
                } else if (SETUP_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_billing_setup_error");
                } else {
                    Analytics.logEvent("purchase_error");
                }
                view.onPayError(-96, "");
            } else {
                int responseCodeInt = responseCode.getResponseCode();
                if (CONSUME_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_consume_error_" + responseCodeInt);
                } else if (PAY_FINISH_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_pay_finish_error_" + responseCodeInt);
                } else if (PAY_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_pay_error_" + responseCodeInt);
                } else if (GOODS_QUERY_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_goods_query_error_" + responseCodeInt);
                } else if (SETUP_ERROR_CODE == errorCode) {
                    Analytics.logEvent("purchase_billing_setup_error_" + responseCodeInt);
                } else {
                    Analytics.logEvent("purchase_error_" + responseCodeInt);
                }
                view.onPayError(responseCodeInt, responseCode.getDebugMessage());
            }
        }
    }

    /**
     * Keeps the details whose product id is non-empty and hands them to the view. A null or empty
     * result becomes a goods-query error with the local code -99, so the view hears back either
     * way.
     */
    private void onSkuDetails(final List<SkuDetails> skuDetailsList) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    onSkuDetails(skuDetailsList);
                }
            });
            return;
        }
        List<SkuDetails> result = new ArrayList<>();
        if (skuDetailsList != null && skuDetailsList.size() > 0) {
            for (SkuDetails skuDetails : skuDetailsList) {
                // Despite the variable name, this reads the product id, not the price.
                String price = skuDetails.getSku();
                if (!StringUtils.isEmpty(price)) {
                    result.add(skuDetails);
                }
            }
        }
        BillingView view = viewRef.get();
        if (result.size() > 0) {
            Analytics.logEvent("goods_query_finish_" + result.size());
            if (view != null) {
                view.onGoodsLoaded(result);
            }
        } else {
            BillingResult billingResult = BillingResult.newBuilder().setResponseCode(-99).build();
            reportError(GOODS_QUERY_ERROR_CODE, billingResult);
        }
    }

    private void notifyPaySuccess() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyPaySuccess();
                }
            });
            return;
        }
        BillingView view = viewRef.get();
        if (view != null) {
            view.onPaySuccess();
        }
    }

    /**
     * Asks Play for details of the listed product ids of the given type; a response of 0 feeds
     * onSkuDetails and any other code goes to reportError. Without a client it only logs phqc_1,
     * so callers must connect first.
     */
    private void queryGoods(final List<String> skuList, final String type) {
        if (billingClient == null) {
            Analytics.logEvent("phqc_1");
            return;
        }
        Analytics.logEvent("goods_query_begin");
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(type);
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                boolean isSuccess = billingResult != null;
                isSuccess &= billingResult.getResponseCode() == 0;
                if (isSuccess) {
                    onSkuDetails(skuDetailsList);
                } else {
                    reportError(GOODS_QUERY_ERROR_CODE, billingResult);
                }
            }
        });
    }

    /**
     * Builds and connects the client on first use and runs the callback once setup returns 0. If a
     * client already exists, the callback runs at once without checking that the client is ready.
     * The new client sends purchase results to this manager's onPurchasesUpdated. A failed setup
     * reports a setup error and drops the callback.
     */
    private void ensureConnected(final Activity activity, final Runnable callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    ensureConnected(activity, callback);
                }
            });
            return;
        }

        if (billingClient == null) {
            final BillingView view = viewRef.get();
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult != null && billingResult.getResponseCode() == 0) {
                        if (callback != null) {
                            callback.run();
                        }
                    } else {
                        reportError(SETUP_ERROR_CODE, billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    AppLog.debugWithTag("jdoe", "Google billing service connect fail!");
                    // Clearing the client makes the next ensureConnected build a fresh one instead
                    // of reusing the lost connection.
                    billingClient = null;
                }
            });
        } else if (callback != null) {
            callback.run();
        }
    }

    /**
     * Receives the results of launchBillingFlow. Code 0 with a list consumes every purchase in it,
     * and code 1 (USER_CANCELED in BillingClient) goes to onCancelled. Anything else, including
     * code 0 with a null list, reports a pay-finish error.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        boolean isSuccess = billingResult != null && billingResult.getResponseCode() == 0 && purchases != null;
        if (isSuccess) {
            if (!purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    consumePurchase(purchase);
                }
            }
        } else if (billingResult != null && billingResult.getResponseCode() == 1) {
            onCancelled();
        } else {
            reportError(PAY_FINISH_ERROR_CODE, billingResult);
        }
    }

    /**
     * Picks up purchases the user already owns but that have not been handled, such as ones
     * completed while the app was closed. Only purchases in state 1 (PURCHASED in
     * Purchase.PurchaseState) are handled: subscriptions are acknowledged and in-app items are
     * consumed and credited. Other types, other states and failed queries are ignored without
     * telling the view.
     */
    public void queryPurchases(final String type) {
        if (billingClient == null) {
            Analytics.logEvent("phqc_1");
            return;
        }
        billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                if ((billingResult.getResponseCode() == 0)
                        && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == 1) {
                            if ("subs".equals(type)) {
                                acknowledgeSubs(purchase.getPurchaseToken());
                            } else if ("inapp".equals(type)) {
                                consumePurchase(purchase);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Ends and drops the client only when it is ready; a client that is still connecting is kept.
     */
    public void disconnect() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Opens the Play purchase screen for the chosen product after connecting. A 0 here only means
     * the screen opened; the outcome arrives later in onPurchasesUpdated. Any throwable from
     * building or launching is swallowed without telling the view.
     */
    public void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails) {
        ensureConnected(activity, new Runnable() {
            @Override
            public void run() {
                // Checked again because a disconnection may have cleared the client before this
                // callback runs.
                if (billingClient == null) {
                    Analytics.logEvent("phqc_1");
                    return;
                }
                try {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                    boolean isSuccess = billingResult != null && billingResult.getResponseCode() == 0;
                    if (isSuccess) {
                        Analytics.logEvent("purchase_pay");
                    } else {
                        reportError(PAY_ERROR_CODE, billingResult);
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Runs after connecting: it loads details for the five coin products, then checks owned in-app
     * purchases so that any left unconsumed get credited. These ids must match the ones in
     * handlePurchaseResult for a purchase to add coins.
     */
    private Runnable queryGoodsTask = new Runnable() {
        @Override
        public void run() {
            List<String> skuList = new ArrayList<>();
            skuList.add("coin700");
            skuList.add("coinvip");
            skuList.add("coin4000");
            skuList.add("coin10000");
            skuList.add("coin18000");
            queryGoods(skuList, "inapp");
            queryPurchases("inapp");
        }
    };

    public void startPurchaseFlow(WeakReference<Activity> weakActivity) {
        // The activity is used only if a new client must be built; an existing client runs
        // queryGoodsTask straight away.
        ensureConnected(weakActivity.get(), queryGoodsTask);
    }
}

/*
 * Screen callbacks that BillingManager calls on the main thread for products, success, cancel and
 * errors, plus the activity it connects with.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingView {

    Activity getActivity();

    void onPayCancel();

    void onPayError(int billingResponseCode, String debugMessage);

    void onGoodsLoaded(List<SkuDetails> skuDetailsList);

    void onPaySuccess();
}

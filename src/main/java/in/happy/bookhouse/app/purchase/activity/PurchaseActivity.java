/*
 * Shows the coin balance and a list of in-app purchase products. onCreate binds the views, shows
 * the balance and a progress bar, creates a BillingManager with a BillingView callback, and starts
 * its purchase flow. When products arrive, querySkuDetailSuccess turns each SkuDetails into a
 * sorted BookShelfItem row and also keys it by SKU. A row click looks up that SKU and launches the
 * purchase. Success refreshes the balance, an error logs, toasts and closes the screen, and
 * onDestroy disconnects billing.
 */
package in.happy.bookhouse.app.purchase.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;

import app.analytics.Analytics;
import app.billing.BillingManager;
import app.billing.BillingView;
import app.data.repo.BalanceRepo;
import app.util.StringUtils;
import app.core.common.ui.purchase.PurchaseComparator;
import app.core.common.ui.purchase.model.BookShelfItem;

import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.purchase.adapter.PurchaseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends AppCompatActivity {
    @Bind(R.id.R9)
    public RecyclerView mRecyclerView;
    @Bind(R.id.cb)
    public TextView surplus_coin;
    /**
     * Filled in querySkuDetailSuccess and read when a row is clicked. Entries are added or
     * replaced by SKU and never removed.
     */
    public Map<String, SkuDetails> skusWithSkuDetails = new HashMap<>();
    /**
     * The adapter is given this same list in bindView, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    public final List<BookShelfItem> mPurchaseModels = new ArrayList<>();
    public PurchaseAdapter mPurchaseAdapter;
    public BillingManager mBillingManager;
    private BillingView mBillingView; // BillingManager holds its view only weakly
    @Bind(R.id.p8)
    public ContentLoadingProgressBar pb_progress;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I);
        // Must run before bindView and the balance text, since both use fields that ButterKnife
        // sets.
        ButterKnife.bind(this);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.v2));
        }
        bindView();
        surplus_coin.setText(getString(R.string.y4, BalanceRepo.getBalance2()));
        // The progress bar stays visible until products load or an error hides it.
        pb_progress.setVisibility(View.VISIBLE);
        mBillingManager = new BillingManager(mBillingView = new BillingView() {

            @Override
            public void onPaySuccess() {
                surplus_coin.setText(getString(R.string.y4, BalanceRepo.getBalance2()));
                Toast.makeText(PurchaseActivity.this, getString(R.string.H3), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayError(int responseCode, String debugMessage) {
                hideProgress();
                Analytics.logBundleEvent("purchase_error", responseCode + "_" + debugMessage);
                // Response code -2 gets its own message, and every other code shares one.
                if (responseCode == -2) {
                    Toast.makeText(PurchaseActivity.this, R.string.F3, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PurchaseActivity.this, R.string.D3, Toast.LENGTH_SHORT).show();
                }
                // Closes the screen after any purchase error unless it is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public Activity getActivity() {
                return PurchaseActivity.this;
            }

            @Override
            public void onGoodsLoaded(List<SkuDetails> skuDetailsList) {
                querySkuDetailSuccess(skuDetailsList);
            }

            @Override
            public void onPayCancel() {
                // Any throwable from showing the toast is printed, not propagated.
                try {
                    Toast.makeText(PurchaseActivity.this, R.string.C3, Toast.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        // The activity is passed only through a WeakReference here.
        mBillingManager.startPurchaseFlow(new WeakReference<>(this));
    }

    public void hideProgress() {
        pb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBillingManager != null) {
            mBillingManager.disconnect();
        }
    }

    private void bindView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mPurchaseAdapter = new PurchaseAdapter(mPurchaseModels, new PurchaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String sku) {
                // Clicks are ignored for an empty SKU, or for a SKU with no loaded details, such
                // as a click before products arrive.
                if (StringUtils.isEmpty(sku)) {
                    return;
                }
                SkuDetails skuDetails = skusWithSkuDetails.get(sku);
                if (skuDetails == null) {
                    return;
                }
                mBillingManager.launchPurchaseFlow(PurchaseActivity.this, skuDetails);
            }
        });
        mRecyclerView.setAdapter(mPurchaseAdapter);
    }

    @OnClick({R.id.D5})
    public void onBackClick() {
        finish();
    }

    public void querySkuDetailSuccess(List<SkuDetails> skuDetailsList) {
        pb_progress.setVisibility(View.GONE);
        // Clearing first keeps a repeated load from duplicating rows. The SKU map is not cleared.
        mPurchaseModels.clear();
        for (SkuDetails skuDetails : skuDetailsList) {
            BookShelfItem model = new BookShelfItem();
            model.setSku(skuDetails.getSku());
            model.setPrice(skuDetails.getPrice());
            model.setTitle(skuDetails.getTitle());
            model.setDescription(skuDetails.getDescription());
            // Price in micros, millionths of the currency unit, so 1.99 is stored as 1990000.
            model.setExtra(skuDetails.getPriceAmountMicros());
            mPurchaseModels.add(model);
            skusWithSkuDetails.put(skuDetails.getSku(), skuDetails);
        }
        // Row order is whatever PurchaseComparator defines, applied before the adapter is
        // refreshed.
        Collections.sort(mPurchaseModels, new PurchaseComparator());
        mPurchaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the transition, including when the back button
        // or a purchase error closes the screen.
        overridePendingTransition(0, 0);
    }
}

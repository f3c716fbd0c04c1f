/*
 * Covers the coin purchase screen. The test reaches it from the root screen's fourth tab, checks
 * the listed packs, and compares a purchase that comes back unpaid with one made paid through
 * BillingClient.setNextPurchasePaid. A second test closes the screen on a store failure. Each
 * balance check compares BalanceRepo.getBalance2 with the value read before the purchase, so the
 * checks don't depend on the starting balance.
 */
package in.happy.bookhouse.app.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.material.tabs.TabLayout;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.repo.BalanceRepo;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.purchase.activity.PurchaseActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void listsPacksCancelsUnpaidAndCreditsPaid() {
        TestSupport.useBookServer();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        ((TabLayout) root.findViewById(R.id.M7)).getTabAt(3).view.performClick();
        TestSupport.idle();
        root.findViewById(R.id.P8).performClick();
        // The intent started by the click is replayed into buildActivity, so the screen gets the
        // same extras as in the app.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        TestSupport.idle();
        System.gc(); // a collection while the screen is open must not cut the screen off its results
        RecyclerView packs = purchase.findViewById(R.id.R9);
        // Five packs are laid out; the first must be the 700-coin pack that the two purchases
        // below use.
        assertEquals(5, packs.getChildCount());
        assertEquals("coin700", ((TextView) packs.getChildAt(0).findViewById(R.id.a6)).getText().toString());
        int before = BalanceRepo.getBalance2();

        // By default the purchase comes back unpaid, so only the C3 toast shows and the balance
        // stays the same.
        packs.getChildAt(0).performClick();
        TestSupport.idle();
        assertEquals(purchase.getString(R.string.C3), ShadowToast.getTextOfLatestToast());
        assertEquals(before, BalanceRepo.getBalance2());

        // Marks only the next purchase as paid, so this second tap is credited.
        BillingClient.setNextPurchasePaid(true);
        packs.getChildAt(0).performClick();
        TestSupport.idle();
        assertEquals(purchase.getString(R.string.H3), ShadowToast.getTextOfLatestToast());
        // The coin700 pack adds exactly 700 to the balance read before.
        assertEquals(before + 700, BalanceRepo.getBalance2());
        // The balance text is formatted from y4 with the new total, so the screen refreshed after
        // the credit.
        assertEquals(purchase.getString(R.string.y4, before + 700),
                ((TextView) purchase.findViewById(R.id.cb)).getText().toString());
    }

    @Test
    public void storeErrorClosesScreen() {
        // Built with no intent and no book server; the check needs only the billing manager.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        TestSupport.idle();
        // Feeds response code 6 with a null purchase list straight into the update callback,
        // skipping the store.
        purchase.mBillingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(6).build(), null);
        TestSupport.idle();
        assertEquals(purchase.getString(R.string.D3), ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isFinishing());
    }
}

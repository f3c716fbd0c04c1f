/*
 * Builds the root screen, clicks tabs 1 and 3, then opens a server book's reader at chapter 10 and
 * clicks its Ic view. Pressing Ya in the popup with too few coins opens PurchaseActivity, where a
 * paid buy of the first item brings the balance to 700. The popup's Ua and root's O8 and r7 must
 * then all show that balance. A reward claimed through RewardDialog must then update Ua and O8
 * again, so one balance event must reach views in several activities.
 */
package app.reader.core.feature.account.model.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.data.repo.BalanceRepo;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.purchase.activity.PurchaseActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.welfare.ui.RewardDialog;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/** After a purchase or a reward, the balance event refreshes every view that shows the balance. */
@RunWith(RobolectricTestRunner.class)
public class BalanceChangedEventTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void purchaseAndRewardRefreshWelfareMeAndTheReaderPopup() {
        TestSupport.useBookServer();
        Application app = RuntimeEnvironment.getApplication();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TabLayout tabs = root.findViewById(R.id.M7);
        // Each tab is clicked and idled so its page is built before the balance changes; an
        // unbuilt view could not show the refresh.
        tabs.getTabAt(1).view.performClick();
        TestSupport.idle();
        tabs.getTabAt(3).view.performClick();
        TestSupport.idle();

        // blockingFirst waits for the search to emit, so the book exists before it is shelved and
        // opened.
        BookShelfBean book = SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks("The Ember Crown", null, 1).blockingFirst();
        BookShelf.putBook(book);
        BookShelf.openReaderAt(root, book.getName(), 10);
        ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        // Checks for null first, since the view may not be in the layout until the reader has
        // loaded.
        TestSupport.idleUntil(() -> reader.findViewById(R.id.Ic) != null && reader.findViewById(R.id.Ic).isShown(), 10000);
        reader.findViewById(R.id.Ic).performClick();
        TestSupport.idle();
        // The popup's content view is kept so its text can be read after the purchase screen
        // returns.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.Ya).performClick(); // too few coins: the purchase screen opens

        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        // Makes the next purchase come back paid, so the balance really changes.
        BillingClient.setNextPurchasePaid(true);
        ((RecyclerView) purchase.findViewById(R.id.R9)).getChildAt(0).performClick();
        TestSupport.idle();
        int balance = BalanceRepo.getBalance2();
        assertEquals(700, balance);
        // Each view formats the same number through its own string: y4 for Ua and O8, K2 for r7.
        assertEquals(root.getString(R.string.y4, balance), ((TextView) pop.findViewById(R.id.Ua)).getText().toString());
        assertEquals(root.getString(R.string.y4, balance), ((TextView) root.findViewById(R.id.O8)).getText().toString());
        assertEquals(root.getString(R.string.K2, balance), ((TextView) root.findViewById(R.id.r7)).getText().toString());

        // A reward: Welfare's coin bag, then its offer claimed through an ad.
        root.findViewById(R.id.Zc).performClick();
        TestSupport.idle();
        ((RewardDialog) root.getSupportFragmentManager().findFragmentByTag("RewardDialog")).dialog_sl_btn.performClick();
        TestSupport.idle();
        // Read after the claim, so the checks hold whatever the reward amount is.
        int rewarded = BalanceRepo.getBalance2();
        assertEquals(root.getString(R.string.y4, rewarded), ((TextView) pop.findViewById(R.id.Ua)).getText().toString());
        assertEquals(root.getString(R.string.y4, rewarded), ((TextView) root.findViewById(R.id.O8)).getText().toString());
    }
}

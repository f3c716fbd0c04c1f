/*
 * Passes deferred app links to RootActivity through the applinks.deferred system property, then
 * checks which screen it starts and with what extras. follow builds a fresh root against the test
 * book server for each link and polls until the first started activity appears. A search link
 * opens MainActivity with the book name and stores the gender; classification and list links open
 * the sort and rank pages with the content number as the id.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.rank.ui.activity.BookRankActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.sort.ui.activity.BookSortActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLinkHandlerTest {

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the link must be cleared or later tests would start
        // with it.
        System.clearProperty("applinks.deferred");
        TestSupport.reset();
    }

    /** Launches the root screen with this deferred link and returns the first screen it opens. */
    private Intent follow(String link) {
        System.setProperty("applinks.deferred", link);
        TestSupport.useBookServer();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // A one-element array lets the polling lambda store the intent it finds, so it both tests
        // and captures.
        Intent[] next = new Intent[1];
        // Polls for up to 10000 ms. If nothing starts, next[0] stays null and the caller's
        // getComponent call throws.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(root).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    @Test
    public void searchLinkOpensTheBookAndSavesGender() {
        Intent open = follow("flare://book?source=facebook&action=search&content=Circuit Monk&gender=0");
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Circuit Monk", open.getStringExtra("key_name"));
        // gender=0 from the link is saved to CacheStore, not just passed along in the intent.
        assertEquals(0, CacheStore.getInstance().getGender());
    }

    @Test
    public void classificationAndListLinksOpenSortAndRankPages() {
        Intent sort = follow("flare://book?source=facebook&action=classification&content=3");
        assertEquals(BookSortActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals(3, sort.getIntExtra(AbstractLinkHandler.EXTRA_SORT_ID, -1));
        Intent rank = follow("flare://book?source=facebook&action=list&content=2");
        assertEquals(BookRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(2, rank.getIntExtra(AbstractLinkHandler.EXTRA_RANK_ID, -1));
    }
}

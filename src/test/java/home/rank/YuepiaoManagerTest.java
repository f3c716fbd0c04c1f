/*
 * Checks that opening the root screen stores the seed shelf books and the monthly-ticket ranks,
 * and that the stores happen only once a week. The first screen runs against the local book
 * server. The test waits until exactly 19 rows are in the DAO table and checks one row's fields.
 * It then clears the table and opens a second screen. The week's stamp in CacheStore must stay the
 * same. After all HTTP calls and main-looper work have drained, the table must still be empty.
 */
package home.rank;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import net.jalvovia.HttpClientFactory;
import okhttp3.Dispatcher;

import app.data.repo.DatabaseManager;
import app.data.repo.YuepiaoBeanStore;
import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.data.data.bean.QDYuepiaoBean;

@RunWith(RobolectricTestRunner.class)
public class YuepiaoManagerTest {

    @After
    public void tearDown() {
        // Runs after every test, because singletons such as DatabaseManager would otherwise keep
        // this test's Context into the next one.
        TestSupport.reset();
    }

    /** The root screen stores the seed shelf and the monthly-ticket ranks of both genders' categories, once a week. */
    @Test
    public void rootScreenStoresTheWeeklyTicketRanks() {
        // The base URL is kept because the expected book URL below is built from it.
        String server = TestSupport.useBookServer().getBaseUrl();
        Robolectric.buildActivity(RootActivity.class).setup();
        // 3 seed books + 8 books in the male categories 21, 2, 4 + 8 in the female categories 80, 82, 83
        TestSupport.idleUntil(() -> stored().size() == 19, 10000);
        assertTrue(YuepiaoBeanStore.exists("The Quiet Valley", "Ann Lee"));
        assertTrue(YuepiaoBeanStore.exists("The Lantern Keeper's Daughter", "Mira Hollis"));
        QDYuepiaoBean ember = null;
        for (QDYuepiaoBean b : stored()) {
            if ("The Ember Crown".equals(b.getBookName())) ember = b;
        }
        assertEquals("Dorian Vale", ember.getAuthor());
        assertEquals("Eastern Fantasy", ember.getKind());
        // The stored URL is the server's address with http: turned into https:, then
        // getChapterList?bookId=1001 appended.
        assertEquals(server.replace("http:", "https:") + "getChapterList?bookId=1001", ember.getBookUrl());

        // within the week a new root screen starts no fetch (the week's stamp stays), and once the
        // screen's requests have settled nothing is stored
        long weekStamp = CacheStore.getInstance().getLong("yuepiao");
        // The table is emptied, so any row that appears later can only have come from the second
        // screen.
        YuepiaoBeanStore.clearAll();
        Robolectric.buildActivity(RootActivity.class).setup();
        assertEquals(weekStamp, CacheStore.getInstance().getLong("yuepiao"));
        Dispatcher http = HttpClientFactory.client.build().dispatcher();
        // Waiting only until the dispatcher has no running or queued calls is not enough. Their
        // results may still post work to the main looper, which the extra idle() then runs before
        // the emptiness check.
        TestSupport.idleUntil(() -> http.runningCallsCount() == 0 && http.queuedCallsCount() == 0, 10000);
        TestSupport.idle();
        assertTrue(stored().isEmpty());
    }

    /**
     * Reads every stored row through the DAO, so each call sees the table as it is right now.
     */
    private static List<QDYuepiaoBean> stored() {
        return DatabaseManager.getInstance().getImageSession().getQDYuepiaoDao().loadAll();
    }
}

/*
 * Exercises the search screens under Robolectric against TestSupport's book server. The tests
 * cover a typed query, a tap on the hot list, a query with no match, and a tag shortcut that opens
 * SearchResultActivity. Each screen is reached as the app reaches it: a BookShelf call starts the
 * activity, and launch checks that started intent and builds the activity from it. The text helper
 * reads a row after letting the main looper run a layout pass. Waits for server results go through
 * TestSupport.idleUntil with a cap of 10000 ms.
 */
package in.happy.bookhouse.app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.book.source.web.BookApi;
import app.shelf.BookShelf;
import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.search.ui.activity.SearchActivity;
import in.happy.bookhouse.app.search.ui.activity.SearchResultActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the ad stand-in above the hot list and history
public class SearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.useBookServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A query lists the server's matches, a tap opens the detail, and the query is kept in the history. */
    @Test
    public void searchListsMatchesOpensOneAndKeepsTheQuery() {
        SearchActivity activity = openSearch();
        // The second argument submits the query at once; the wait below ends when the result list
        // turns visible.
        activity.mSearchView.setQuery("Dorian", true);
        TestSupport.idleUntil(() -> activity.mRecyclerView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(2, activity.mRecyclerView.getAdapter().getItemCount());
        assertEquals("The Ember Crown", text(activity.mRecyclerView, 0, R.id.S1));
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click on the first match must start the detail screen with the book's name under
        // BookShelf.EXTRA_KEY_NAME.
        assertEquals("The Ember Crown", shadowOf(activity).getNextStartedActivity().getStringExtra(BookShelf.EXTRA_KEY_NAME));

        // A second search screen is opened, so the history entry shows the query was stored and
        // not just held by the first activity.
        SearchActivity again = openSearch();
        assertEquals("Dorian", text(again.search_history, 0, R.id.O9));
    }

    /** The hot list is the cached top of the read ranking; a tap searches that book. */
    @Test
    public void hotListSearchesTheTappedBook() {
        // Fills the cache the hot list reads with the first 8 entries of page 0 of the server's
        // readIndex ranking; blockingFirst waits for that list, so the screen shows exactly 8 hot
        // books.
        CacheStore.getInstance().saveRankReadIndexCache(JSON.toJSONString(BookApi.fetchRankList("readIndex", 0).blockingFirst().subList(0, 8)));
        SearchActivity activity = openSearch();
        assertEquals(8, activity.search_hot_search.getAdapter().getItemCount());
        assertEquals("The Ninth Gate of Clouds", text(activity.search_hot_search, 0, R.id.O9));
        // The click goes to the O9 title inside the row at position 1, and the search it starts
        // must list The Ember Crown first.
        activity.search_hot_search.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.O9).performClick();
        TestSupport.idleUntil(() -> activity.mRecyclerView.getVisibility() == View.VISIBLE, 10000);
        assertEquals("The Ember Crown", text(activity.mRecyclerView, 0, R.id.S1));
    }

    /** A query nothing matches is answered "not found": the screen says so and keeps the hot list and history. */
    @Test
    public void noMatchSaysSo() {
        SearchActivity activity = openSearch();
        activity.mSearchView.setQuery("zebra", true);
        // With no match the result list is never shown, so the wait is on the progress bar going
        // GONE instead.
        TestSupport.idleUntil(() -> activity.progressBar.getVisibility() == View.GONE, 10000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.h4), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.search_hot_history.getVisibility());
        assertEquals(View.GONE, activity.mRecyclerView.getVisibility());
    }

    /** A home-screen tag shortcut lists the books with that tag. */
    @Test
    public void tagPageListsTaggedBooks() {
        BookShelf.openSearchResult("CEO");
        // launch fails the test unless openSearchResult started SearchResultActivity.
        SearchResultActivity activity = launch(SearchResultActivity.class);
        assertEquals("CEO", ((TextView) activity.findViewById(R.id.Jb)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.R9);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        assertEquals("Contract Under the City Lights", text(list, 0, R.id.S1));
    }

    private static SearchActivity openSearch() {
        BookShelf.openSearch();
        return launch(SearchActivity.class);
    }

    private static <T extends Activity> T launch(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the component first makes the test fail at this point when another screen was
        // started, instead of building the wrong activity from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so a short
     * idle comes before the view id is read from the row at position.
     */
    private static String text(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}

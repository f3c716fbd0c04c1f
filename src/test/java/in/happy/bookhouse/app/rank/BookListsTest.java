/*
 * Checks the rank, new-book and category list screens against the book server. Each screen is
 * opened through BookShelf, and launch replays the intent that was started. Each tab page is then
 * found by page through a test on its adapter. Item counts include ad rows and the foot row, so
 * the waits compare whole counts, and title reads one laid-out row by adapter position. The last
 * test builds the three adapters directly and counts the rows of the first row's view type, to
 * check that ad rows never push a book out.
 */
package in.happy.bookhouse.app.rank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import app.common.model.ShelfTab;
import app.shelf.BookShelf;
import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.rank.ui.activity.BookRankActivity;
import in.happy.bookhouse.app.search.ui.activity.BookNewActivity;
import in.happy.bookhouse.app.sort.ui.activity.BookSortActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;
import in.happy.bookhouse.base.ui.adapter.BookListAdapter;

@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

    @Before
    public void setUp() {
        // Every test except the adapter one reads its lists from the server.
        TestSupport.useBookServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Ranks: the tab's ranking of gender 0 (10 a page), more on scrolling, another tab, a tap opens the book. */
    @Test
    public void rankTabsPageThroughTheRankingAndOpenABook() {
        CacheStore.getInstance().saveGender(0);
        // openRank only starts an activity; launch then takes its intent and builds the screen.
        BookShelf.openRank();
        BookRankActivity activity = launch(BookRankActivity.class);
        // The cast in the predicate throws if a page of the pager has another adapter type.
        RecyclerView readIndex = page(activity, a -> ((BookRankActivity.BookRankAdapter) a).category == ShelfTab.READ_INDEX);
        // 10 books, ads after the 4th and 8th, the foot
        TestSupport.idleUntil(() -> readIndex.getAdapter().getItemCount() == 13, 10000);
        assertEquals("1.The Ninth Gate of Clouds", title(readIndex, 0));
        // Scrolling to the foot loads the next page; the count then grows from 13 to 16.
        scrollToEnd(readIndex);
        TestSupport.idleUntil(() -> readIndex.getAdapter().getItemCount() == 16, 10000);

        ((TabLayout) activity.findViewById(R.id.Rb)).getTabAt(3).select();
        // Searched again after the tab change, because the pager may hold a different set of pages
        // now.
        RecyclerView hotSales = page(activity, a -> ((BookRankActivity.BookRankAdapter) a).category == ShelfTab.HOT_SALES);
        TestSupport.idleUntil(() -> hotSales.getAdapter().getItemCount() == 13, 10000);
        assertEquals("2.Ash Road Sword Saint", title(hotSales, 1));
        // The row's title carries the rank prefix "2.", while the started intent carries the plain
        // name.
        hotSales.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Ash Road Sword Saint", shadowOf(activity).getNextStartedActivity().getStringExtra(BookShelf.EXTRA_KEY_NAME));
    }

    @Test
    public void newBooksShowTheRankingOfTheGender() {
        CacheStore.getInstance().saveGender(0);
        BookShelf.openNew();
        BookNewActivity activity = launch(BookNewActivity.class);
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.Rb)).getTabCount());
        // The RECOM tab gives a full first page of 13 rows, with a ranking that starts with
        // another book.
        RecyclerView recom = page(activity, a -> ((BookNewActivity.BookShelfAdapter) a).category == ShelfTab.RECOM);
        TestSupport.idleUntil(() -> recom.getAdapter().getItemCount() == 13, 10000);
        assertEquals("1.Delivery Boy of the Last Train", title(recom, 0));
    }

    /** Categories (gender 1: the romance tags): 3 books a page, more on scrolling, each tab its own category. */
    @Test
    public void categoryTabsPageThroughTheirBooks() {
        // No gender is saved here, so the default gender applies; book_sort selects the category
        // lists.
        BookShelf.openBookSort("book_sort");
        BookSortActivity activity = launch(BookSortActivity.class);
        TabLayout tabs = activity.findViewById(R.id.Rb);
        assertEquals(8, tabs.getTabCount());
        assertEquals("Historical Romance", String.valueOf(tabs.getTabAt(0).getText()));
        // Category ids 80 and 82 name the first and the third tab's categories.
        RecyclerView first = page(activity, a -> ((BookListAdapter) a).mCategory.categoryId == 80);
        TestSupport.idleUntil(() -> first.getAdapter().getItemCount() == 4, 10000);
        assertEquals("The Lantern Keeper's Daughter", title(first, 0));
        scrollToEnd(first);
        TestSupport.idleUntil(() -> first.getAdapter().getItemCount() == 6, 10000);

        // Index 2 is the third tab; its page is looked up by category id and not by position.
        tabs.getTabAt(2).select();
        RecyclerView modern = page(activity, a -> ((BookListAdapter) a).mCategory.categoryId == 82);
        TestSupport.idleUntil(() -> modern.getAdapter().getItemCount() == 3, 10000);
        assertEquals("Contract Under the City Lights", title(modern, 0));
    }

    /** "Completed" lists a category's books newest first (the update list). */
    @Test
    public void completedListShowsNewestFirst() {
        // The same activity, opened with book_completed, lists the books newest first.
        BookShelf.openBookSort("book_completed");
        BookSortActivity activity = launch(BookSortActivity.class);
        RecyclerView first = page(activity, a -> ((BookListAdapter) a).mCategory.categoryId == 80);
        TestSupport.idleUntil(() -> first.getAdapter().getItemCount() == 4, 10000);
        // Position 2 of category 80 is checked, because newest-first order puts this book there.
        assertEquals("Moon Silk Embroidery", title(first, 2));
    }

    /** 11 books: the ad rows at 4, 8 and 12 leave every book a row in the rank, new-book and category lists. */
    @Test
    public void everyBookGetsARowBesideTheAdRows() {
        List<BookShelfBean> books = new ArrayList<>();
        // Eleven books cross the 4th and the 8th book, so the lists add ad rows between them.
        for (int i = 0; i < 11; i++) books.add(TestSupport.book("Book " + i, 0));
        // The adapter is an inner class, so an activity is built only to be its outer instance.
        BookRankActivity.BookRankAdapter rank = Robolectric.buildActivity(BookRankActivity.class).setup().get()
                .new BookRankAdapter(ShelfTab.RECOM);
        // Set directly, so no server load is involved.
        rank.books = books;
        BookNewActivity.BookShelfAdapter fresh = Robolectric.buildActivity(BookNewActivity.class).setup().get()
                .new BookShelfAdapter(ShelfTab.RECOM);
        fresh.books = books;
        // The category adapter takes the same 11 books, with null for the other arguments.
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(rank, fresh, new BookListAdapter(books, null, "book_sort", null))) {
            int bookRows = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Position 0 is a book row, so its view type marks every book row; ads and the
                // foot have other types.
                if (adapter.getItemViewType(i) == adapter.getItemViewType(0)) bookRows++;
            }
            assertEquals(11, bookRows);
        }
    }

    /**
     * Fails if the last started activity is of another class, then builds the screen with that
     * intent so its extras reach it.
     */
    private static <T extends Activity> T launch(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list page of the activity's pager whose adapter matches. */
    private static RecyclerView page(Activity activity, Predicate<RecyclerView.Adapter<?>> which) {
        // Idles first, so the pager has created its pages before they are searched.
        TestSupport.idle();
        ViewGroup pager = activity.findViewById(R.id.M3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.M1);
            // Only the pages the pager holds are tested; a tab out of reach ends in the
            // AssertionError below.
            if (which.test(list.getAdapter())) return list;
        }
        throw new AssertionError("no such page");
    }

    private static String title(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the read
        // then throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.S1)).getText().toString();
    }

    private static void scrollToEnd(RecyclerView list) {
        // Targets the last position, which is usually the foot, to trigger load-more.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Two seconds let the smooth scroll finish and the load-more request start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

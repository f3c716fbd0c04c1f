/*
 * Covers the bookshelf tab: seeding an empty shelf from the cached recommend list, opening a book,
 * live updates after a scroll, and deletion that also removes stored chapters. It also checks that
 * BookShelf.putBook merges chapter lists and that a destroyed screen stops taking shelf updates.
 * Shelf writes go through BookShelf and finish in the background, so the tests poll BookRepo or
 * the grid's count with idleUntil instead of asserting at once. openShelf selects the tab and
 * returns the grid of its BookShelfFragment.
 */
package in.happy.bookhouse.app.root;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.repo.BalanceRepo;
import app.data.repo.BookRepo;
import app.shelf.BookShelf;
import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.fragment.BookShelfFragment;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Opens the Bookshelf tab (index 2) of a freshly launched root screen and returns its grid. */
    private static RecyclerView openShelf(RootActivity activity) {
        ((TabLayout) activity.findViewById(R.id.M7)).getTabAt(2).view.performClick();
        // Idles so the fragment of the selected tab is created before the search.
        TestSupport.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookShelfFragment) {
                // Takes the first BookShelfFragment found; an AssertionError follows if there is
                // none.
                return f.getView().findViewById(R.id.M1);
            }
        }
        throw new AssertionError("no shelf tab");
    }

    @Test
    public void emptyShelfIsSeededAndOpensABook() {
        TestSupport.useBookServer();
        // The 35 coins added here must show in the balance view of the shelf tab.
        BalanceRepo.addBalance(35);
        // What the Home tab caches from its recommend list; gender 1 (the default) reads the web cache.
        CacheStore.getInstance().saveWebRecommendCache(RuntimeEnvironment.getApplication().getString(R.string.m2));
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        RecyclerView grid = openShelf(activity);
        // Seeding writes 3 books to the shelf group, and the grid must then show the same 3.
        TestSupport.idleUntil(() -> BookRepo.getShelfBooksByGroup(BookShelfBean.SAVE_TYPE_BOOKSHELF).size() == 3, 5000);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("35", ((TextView) activity.findViewById(R.id.ga)).getText().toString());
        // The name is read before the click, because the started intent must carry that exact
        // name.
        TextView name = grid.getChildAt(0).findViewById(R.id.S1);

        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(name.getText().toString(), opened.getStringExtra(BookShelf.EXTRA_KEY_NAME));

    }

    @Test
    public void shelfKeepsUpdatingAfterScrollAndDeletesStoredChapters() {
        TestSupport.useBookServer();
        // Fifteen books are saved before the screen exists, so the grid reads them at start.
        for (int i = 0; i < 15; i++) {
            BookShelf.saveBookToShelf(TestSupport.book("Book " + i, 1), BookShelfBean.SAVE_TYPE_BOOKSHELF);
        }
        TestSupport.idleUntil(() -> BookRepo.getShelfBooksByGroup(BookShelfBean.SAVE_TYPE_BOOKSHELF).size() == 15, 5000);
        RecyclerView grid = openShelf(Robolectric.buildActivity(RootActivity.class).setup().get());
        // Scrolling to the last row checks that updates still arrive after the list has moved.
        grid.scrollToPosition(14);
        TestSupport.idle();
        BookShelf.saveBookToShelf(TestSupport.book("New Book", 0), BookShelfBean.SAVE_TYPE_BOOKSHELF);
        // Saved in the background, then shown through the shelf listener.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 16, 5000);

        // A book read back from the database at start: deleting it drops its stored chapters too.
        View cell = grid.getChildAt(0);
        String name = ((TextView) cell.findViewById(R.id.S1)).getText().toString();
        // The book has one stored chapter before the delete.
        assertEquals(1, BookRepo.getChaptersByBook(name).size());
        // A long click shows the delete control, clicked on the same first cell after the idle.
        cell.performLongClick();
        TestSupport.idle();
        grid.getChildAt(0).findViewById(R.id.W8).performClick();
        // Waits until the book has no save type and no stored chapters left.
        TestSupport.idleUntil(() -> BookShelf.getStoredSaveType(name) == 0 && BookRepo.getChaptersByBook(name).isEmpty(), 5000);
        // The 16 rows lose the deleted book and leave 15.
        assertEquals(15, grid.getAdapter().getItemCount());
    }

    /** A shelf book whose info has no chapter list loaded yet takes the list of the same book found later. */
    @Test
    public void mergeFillsAMissingChapterList() {
        BookShelfBean first = TestSupport.book("Lone Book", 0);
        // The first copy has no chapter list, so the merge must take it from the second copy.
        first.getBookInfoBean().setChapterList(null);
        BookShelf.putBook(first);
        BookShelf.putBook(TestSupport.book("Lone Book", 2));
        // The merged book ends up with the second copy's list of 2 chapters.
        assertEquals(2, BookShelf.getBookShelfBean("Lone Book").getBookInfoBean().getChapterList().size());
    }

    @Test
    public void closedShelfTakesNoMoreShelfUpdates() {
        TestSupport.useBookServer();
        ActivityController<RootActivity> first = Robolectric.buildActivity(RootActivity.class).setup();
        RecyclerView closed = openShelf(first.get());
        // The count of the first screen's grid, kept for the check after it is destroyed.
        int shown = closed.getAdapter().getItemCount();
        // The screen is closed and opened again, as on rotation.
        first.pause().stop().destroy();
        RecyclerView grid = openShelf(Robolectric.buildActivity(RootActivity.class).setup().get());
        BookShelf.saveBookToShelf(TestSupport.book("Later Book", 0), BookShelfBean.SAVE_TYPE_BOOKSHELF);
        // Only the new screen's grid gains the saved book; the destroyed one must keep its old
        // count.
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == shown + 1, 5000);
        assertEquals(shown, closed.getAdapter().getItemCount());
    }
}

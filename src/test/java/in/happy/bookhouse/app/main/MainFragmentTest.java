/*
 * Drives the home list of the root screen against the book server that TestSupport sets up. It
 * waits for the list to fill, then checks the rank tabs and their paging, the hot grid's change
 * button, load-more paging, a refresh of the first page, the gender switch, and the taps that open
 * a book. The rows are read by child index, and the tall screen qualifier gives the list room to
 * lay out many rows at once. The helpers read titles only from child views that are already laid
 * out, so every check follows an idle of the main looper.
 */
package in.happy.bookhouse.app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.shelf.BookShelf;
import app.shelf.CacheStore;
import home.rank.YuepiaoManager;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.adapter.MainPageAdapter;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class MainFragmentTest {
    /**
     * Set by the test and read by openedBook, which takes the next activity this screen started.
     */
    private RootActivity root;
    /**
     * The home list; rankGrids and hotNames find their rows through its children 1 and 2.
     */
    private RecyclerView list;

    @After
    public void tearDown() {
        // Clears the state that TestSupport and the stores share, so the gender and the server
        // data of one test don't reach the next.
        TestSupport.reset();
    }

    /** Banner, rank tabs, hot grid, book list with load-more, gender switch, taps to the detail. */
    @Test
    public void homeTabLoadsFromServerAndReloadsOnGenderSwitch() {
        TestSupport.useBookServer();
        // Saved before the activity is built, so the first load already uses the gender 0 data.
        CacheStore.getInstance().saveGender(0); // "Male" in the first-run dialog
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Sent only after setup, so the screen is running when the broadcast arrives; the wait
        // below then polls until both the list and the rank grid are filled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        list = root.findViewById(R.id.q5);
        // header, rank, hot, recommend, 10 books of gender 0 (best sellers first), 2 ads, foot
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17 && rankShows(0, "1.The Ninth Gate of Clouds"), 10000);
        // Child 4 is the first book, after the header, rank, hot and recommend rows at 0 to 3.
        assertEquals("The Ninth Gate of Clouds", text(list.getChildAt(4), R.id.card_book_name));
        TextView male = root.findViewById(R.id.P6);
        assertEquals("Male", male.getText().toString());
        // Index 3 of getCompoundDrawables is the bottom drawable.
        assertNotNull(male.getCompoundDrawables()[3]); // the highlight mark
        assertEquals("Son-in-Law", text(list.getChildAt(0), R.id.header_zhuixu)); // a male tag

        // The rank row is child 1, and its tab layout holds four tabs.
        TabLayout tabs = list.getChildAt(1).findViewById(R.id.Rb);
        assertEquals(4, tabs.getTabCount());
        // Selecting the fourth tab loads a different ranking; the wait checks a title that exists
        // only in that ranking.
        tabs.getTabAt(3).select();
        TestSupport.idleUntil(() -> rankShows(1, "2.Ash Road Sword Saint"), 10000);
        // the rank grid's pages of 8: the 10 books give 8, then 2, then the first 8 again
        ((MainPageAdapter) list.getAdapter()).updateRankBooks();
        TestSupport.idle();
        // get(0) is the first grid page that the pager holds.
        assertEquals(2, rankGrids().get(0).size());
        ((MainPageAdapter) list.getAdapter()).updateRankBooks();
        TestSupport.idle();
        assertEquals(8, rankGrids().get(0).size());

        List<String> hot = hotNames();
        // The hot grid lays out 6 titles; the change button must replace this set.
        assertEquals(6, hot.size());
        list.getChildAt(2).findViewById(R.id.hot_change).performClick();
        TestSupport.idle();
        assertNotEquals(hot, hotNames());

        list.getChildAt(4).findViewById(R.id.card_layout).performClick();
        // Taking the started intent also removes it from the queue, so a later openedBook sees
        // only the banner's tap.
        assertEquals("The Ninth Gate of Clouds", openedBook());

        list.smoothScrollToPosition(16);
        // Two seconds let the smooth scroll reach the foot and fire load-more. The 17 rows, less
        // the foot, plus 2 books give 18.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // page 2 holds the last 2 books of gender 0; a short page ends the list (no foot)
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 18, 10000);
        // a refresh sets a new first page: the foot is back, and load-more goes on with page 2
        ((MainPageAdapter) list.getAdapter()).setManHotbooks(new ArrayList<>(YuepiaoManager.getInstance().getRankings(0).subList(0, 10)));
        // Ten books give 4 fixed rows + 10 books + 2 ads + the foot = 17, the same as the first
        // load.
        assertEquals(17, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        // Back at the top first, so the next smooth scroll reaches the foot again and triggers a
        // second load-more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollToPosition(16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 18, 10000);

        list.scrollToPosition(0);
        // The rows must be back at child indexes 0 to 4 before the gender switch, because the wait
        // below reads child 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        root.findViewById(R.id.qd).performClick();
        // The click switches the saved gender from 0 to 1 at once; the list and the rank grid
        // reload afterwards, which is why the wait follows.
        assertEquals(1, CacheStore.getInstance().getGender());
        TestSupport.idleUntil(() -> rankShows(0, "1.Contract Under the City Lights")
                && "Contract Under the City Lights".equals(text(list.getChildAt(4), R.id.card_book_name)), 10000);
        // The banner view holds the ViewPager as its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.banner_pager)).getChildAt(0);
        assertEquals(4, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals("The Lantern Keeper's Daughter", openedBook());
    }

    /**
     * getNextStartedActivity pops one intent; with none queued it returns null and the name lookup
     * throws.
     */
    private String openedBook() {
        Intent intent = shadowOf(root).getNextStartedActivity();
        return intent.getStringExtra(BookShelf.EXTRA_KEY_NAME);
    }

    /**
     * The cast assumes the view under id is a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Titles shown in each rank grid the rank row's pager holds (the selected tab and its neighbours). */
    private List<List<String>> rankGrids() {
        // The pager keeps only the pages it has created, so this lists the selected tab and its
        // neighbours and no others.
        List<List<String>> grids = new ArrayList<>();
        ViewGroup pager = list.getChildAt(1).findViewById(R.id.M3);
        for (int p = 0; p < pager.getChildCount(); p++) {
            RecyclerView grid = pager.getChildAt(p).findViewById(R.id.M1);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Only rows the grid has laid out are read, so the result follows the last layout
                // pass.
                titles.add(text(grid.getChildAt(i), R.id.S1));
            }
            grids.add(titles);
        }
        return grids;
    }

    /**
     * True when any held grid shows title at index; grids with fewer rows than index + 1 are
     * skipped, not failed.
     */
    private boolean rankShows(int index, String title) {
        for (List<String> grid : rankGrids()) {
            if (grid.size() > index && grid.get(index).equals(title)) return true;
        }
        return false;
    }

    /**
     * Reads the titles of the hot grid's laid-out children, in order; hot_change is expected to
     * change this list.
     */
    private List<String> hotNames() {
        RecyclerView grid = list.getChildAt(2).findViewById(R.id.hot_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.hot_book_name));
        }
        return names;
    }
}

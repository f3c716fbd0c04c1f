/*
 * Checks the book detail page for a server book. It checks the info page fields and cover, adding
 * the book to the shelf, the chapter page in both orders, and opening the reader. Books go onto
 * the shelf map through a search result, then openMain is called from the application and the
 * recorded intent builds the activity. The second test reverses the chapter list and then delivers
 * the book again, to show the reversed order is kept.
 */
package in.happy.bookhouse.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /**
     * With parent null the view is looked up in the activity, otherwise inside that row.
     */
    private static String text(MainActivity a, View parent, int id) {
        return ((TextView) (parent == null ? a.findViewById(id) : parent.findViewById(id))).getText().toString();
    }

    /** Found by search, as the lists hand books on, then opened: info page, shelf, chapter page and reader entry. */
    @Test
    public void detailShowsBookAndOpensReaderWithinUnlockedRange() {
        TestSupport.useBookServer();
        BookShelf.putBook(SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks("The Ember Crown", null, 1).blockingFirst());
        Application app = RuntimeEnvironment.getApplication();
        // Opened from the application, so the intent is taken from the application's shadow.
        BookShelf.openMain(app, "The Ember Crown");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.B2);
        // The list only gets its adapter once the chapter list has loaded, so the test waits for
        // both the adapter and 12 entries.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12, 10000);
        assertEquals("The Ember Crown", text(a, null, R.id.I1));
        assertEquals("Dorian Vale", text(a, null, R.id.D1));
        assertEquals("12 chapters", text(a, null, R.id.A2));
        assertEquals("Updated: 2024-06-02", text(a, null, R.id.Lc));
        assertTrue(text(a, null, R.id.U5).contains("A blacksmith's son finds a crown"));
        ImageView cover = a.findViewById(R.id.G1);
        // The cover loads asynchronously, so the test waits for a drawable.
        TestSupport.idleUntil(() -> cover.getDrawable() != null, 10000);

        a.findViewById(R.id.y0).performClick();
        assertEquals("Added to the bookshelf", ShadowToast.getTextOfLatestToast());
        // The save type is a bit mask, so the test checks only the shelf bit, whatever other bits
        // are set.
        TestSupport.idleUntil(() -> (BookShelf.getStoredSaveType("The Ember Crown") & BookShelfBean.SAVE_TYPE_BOOKSHELF) != 0, 5000);

        ((ViewPager) a.findViewById(R.id.M3)).setCurrentItem(1);
        TestSupport.idle();
        // In the default order the first row is a chapter with its Oc marker invisible.
        assertEquals("The Warm Metal", text(a, list.getChildAt(0), R.id.C2));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.Oc).getVisibility());
        // Reversing puts chapter 12 first, and its Oc marker shows.
        a.findViewById(R.id.ib).performClick();
        TestSupport.idle();
        View last = list.getChildAt(0);
        assertEquals("Chapter 12: The Road of Cinders", text(a, last, R.id.C2));
        assertEquals(View.VISIBLE, last.findViewById(R.id.Oc).getVisibility());
        // Clicking the marked chapter shows a toast and still starts the reader. The shelf book's
        // current chapter is 10, not the clicked chapter's.
        list.performItemClick(last, 0, 0);
        assertEquals("Unlock these chapters first", ShadowToast.getTextOfLatestToast());
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(10, BookShelf.getBookShelfBean("The Ember Crown").getDurChapter());

        a.findViewById(R.id.L8).performClick();
        // The reader entry passes the book name under the literal extra "key_name".
        assertEquals("The Ember Crown", shadowOf(a).getNextStartedActivity().getStringExtra("key_name"));
    }

    /** Newest-first chapters stay newest first when the shelf delivers the book again. */
    @Test
    public void reversedChapterOrderSurvivesShelfRefresh() {
        BookShelfBean book = TestSupport.serverBook("The Ember Crown");
        Application app = RuntimeEnvironment.getApplication();
        BookShelf.openMain(app, "The Ember Crown");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.B2);
        ((ViewPager) a.findViewById(R.id.M3)).setCurrentItem(1);
        a.findViewById(R.id.ib).performClick();
        // Delivers the same info bean again, the way a shelf update does.
        BookShelf.onBookInfoLoaded(book.getBookInfoBean(), book);
        TestSupport.idle();
        assertEquals("Chapter 12: The Road of Cinders", text(a, list.getChildAt(0), R.id.C2));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.Oc).getVisibility());
    }
}

/*
 * Checks that the history screen lists only books saved with the history bit, opens one on the
 * detail page, and deletes it in edit mode. The test saves one history book with a cached chapter
 * text and one shelf-only book. It reaches the history screen through the root screen's fourth
 * tab. After the delete it waits until the history bit, the stored chapters and the cached text
 * are all gone and the grid is empty.
 */
package in.happy.bookhouse.app.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.repo.BookRepo;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.data.data.bean.BookContentBean;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void showsBooksReadOpensOneAndDeletesInEditMode() {
        // The server is started so Remote Config has a domain for the app, even though both books
        // are built locally.
        TestSupport.useBookServer();
        // As the reader saves history: the history bit and a last-read chapter.
        BookShelfBean read = TestSupport.book("Read Book", 2);
        read.setLastReadChapter("Chapter 1");
        BookShelf.saveBookToShelf(read, BookShelfBean.SAVE_TYPE_HISTORY);
        // From TestSupport.book, this is the chapter URL plus 0, i.e. /book/Read Book/0, which is
        // also the key for the cached text below.
        String firstChapter = read.getBookInfoBean().getChapterList().get(0).getDurChapterUrl();
        BookContentBean text = new BookContentBean();
        text.setDurChapterUrl(firstChapter);
        text.setBookName("Read Book");
        text.setContent("Cached text");
        BookRepo.saveChapterContent(text);
        // A shelf-only book, so a grid with exactly one cell shows that the screen filters on the
        // history bit.
        BookShelf.saveBookToShelf(TestSupport.book("Shelf Book", 1), BookShelfBean.SAVE_TYPE_BOOKSHELF);
        // Both saves finish in the background, so the test waits until group -1 holds both books.
        TestSupport.idleUntil(() -> BookRepo.getShelfBooksByGroup(-1).size() == 2, 5000);

        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        ((TabLayout) root.findViewById(R.id.M7)).getTabAt(3).view.performClick();
        TestSupport.idle();
        root.findViewById(R.id.l5).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The history screen is started from the application, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView grid = history.findViewById(R.id.M1);
        TestSupport.idle();
        assertEquals(1, grid.getChildCount());
        View cell = grid.getChildAt(0);
        assertEquals("Read Book", ((TextView) cell.findViewById(R.id.S1)).getText().toString());

        // The click only records the intent, so the same cell is still there for the long click.
        cell.performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Read Book", opened.getStringExtra(BookShelf.EXTRA_KEY_NAME));

        // The long click enters edit mode. The cell is looked up again because rebinding may
        // replace the child view.
        cell.performLongClick();
        TestSupport.idle();
        grid.getChildAt(0).findViewById(R.id.W8).performClick();
        // The history bit, then the chapters stored at start with their cached texts, are deleted in the background.
        TestSupport.idleUntil(() -> BookShelf.getStoredSaveType("Read Book") == 0
                && BookRepo.getChaptersByBook("Read Book").isEmpty() && BookRepo.getCachedChapters(firstChapter).isEmpty(), 5000);
        // The grid has already been emptied by the time the background deletes are done.
        assertEquals(0, grid.getChildCount());
    }
}

/*
 * Covers chapter caching from the book detail panel, the reader's menu and direct
 * BookCacheDownloader calls, on a 320x300 dp screen with native graphics. Helpers open the detail
 * through BookShelf.openMain, type a range into u4 and t4, and buy a chapter bundle through the
 * reader's popups so later chapters are owned. Screen downloads are checked by polling the tip
 * text until it reads "Downloaded N of N chapters, 0 failed". Direct calls are checked through the
 * indexes they report and the cached chapters.
 */
package book.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.TreeSet;

import app.data.repo.BalanceRepo;
import app.data.repo.BookRepo;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookInfoBean;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h300dp")
public class BookCacheDownloaderTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static MainActivity openDetail(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is built from the intent openMain starts, so the detail opens with that
        // book as the app would open it.
        BookShelf.openMain(app, name);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * u4 is the begin and t4 the end. Both are inclusive 1-based numbers: 3 to 8 covers six
     * chapters, indexes 2 to 7.
     */
    private static void range(View root, String begin, String end) {
        ((TextView) root.findViewById(R.id.u4)).setText(begin);
        ((TextView) root.findViewById(R.id.t4)).setText(end);
    }

    /**
     * Opens the reader menu's download range, types begin and end unless they are null, checks the end the field
     * then shows, confirms, and waits until the reader reports that many chapters downloaded.
     */
    private static void downloadFromReaderMenu(ReadBookActivity reader, String begin, String end, String shownEnd, int count) {
        reader.findViewById(R.id.f6).performClick();
        // Clicking f6 and then the popup's y6 opens the range panel, which lives under the
        // reader's decor view.
        TestSupport.popupClick(R.id.y6);
        View overlay = reader.getWindow().getDecorView();
        // A null begin leaves the panel's own defaults, so the default end can be checked.
        if (begin != null) {
            range(overlay, begin, end);
        }
        // The shown end can differ from the typed one, because the panel limits it: 12 shows as 10
        // and 45 shows as 30.
        assertEquals(shownEnd, ((TextView) overlay.findViewById(R.id.t4)).getText().toString());
        overlay.findViewById(R.id.lc).performClick();
        TextView readerTip = reader.findViewById(R.id.reader_content_download);
        // Waiting for this exact final text means all count chapters finished with none failed.
        String done = "Downloaded " + count + " of " + count + " chapters, 0 failed";
        TestSupport.idleUntil(() -> readerTip.getText().toString().equals(done), 10000);
    }

    /** Steps from the last free chapter to the first locked one and buys a bundle there through the batch pop. */
    private static ReadBookActivity buyBundle(String name, int coins, int bundle, int coinsLeft) {
        // Coins are added first so that the bundle purchase can succeed.
        BalanceRepo.addBalance(coins);
        ReadBookActivity reader = TestSupport.openReader(name, 9).get();
        reader.findViewById(R.id.vc).performClick();
        // The next chapter loads asynchronously, so reader_content_unlock is polled until it
        // becomes visible.
        TestSupport.idleUntil(() -> reader.findViewById(R.id.reader_content_unlock).getVisibility() == View.VISIBLE, 10000);
        reader.findViewById(R.id.Ic).performClick();
        TestSupport.idle();
        // Clicks Ra, the chosen bundle and s1, in that order, through successive popups.
        for (int id : new int[]{R.id.Ra, bundle, R.id.s1}) {
            TestSupport.popupClick(id);
        }
        // The purchase is done when the balance reaches coinsLeft: 300 − 120 means 180 spent on
        // l1, and all 800 go on n1.
        TestSupport.idleUntil(() -> BalanceRepo.getBalance2() == coinsLeft, 5000);
        return reader;
    }

    /** The detail's download panel and the reader's menu both cache a range and count it on screen. */
    @Test
    public void chapterRangeIsCachedFromDetailPanelAndReaderMenu() {
        TestSupport.serverBook("The Ember Crown");
        MainActivity detail = openDetail("The Ember Crown");
        detail.findViewById(R.id.h4).performClick();
        range(detail.getWindow().getDecorView(), "3", "8");
        detail.findViewById(R.id.lc).performClick();
        TextView detailTip = detail.findViewById(R.id.g4);
        // 3 to 8 inclusive is six chapters.
        TestSupport.idleUntil(() -> detailTip.getText().toString().equals("Downloaded 6 of 6 chapters, 0 failed"), 10000);

        ReadBookActivity reader = TestSupport.openReader("The Ember Crown", 0).get();
        // The typed end of 12 shows as 10, so indexes 0 to 9 are cached and index 10 is not.
        downloadFromReaderMenu(reader, "1", "12", "10", 10);
        List<ChapterListBean> chapters = reader.presenter.getBookShelf().getBookInfoBean().getChapterList();
        assertTrue(chapters.get(9).getHasDownloaded() && !chapters.get(10).getHasDownloaded());
    }

    /** With every chapter bought, the default range of the reader's menu and the detail panel ends at the last chapter. */
    @Test
    public void defaultRangeEndsAtLastChapter() {
        // After the l1 bundle, the default end becomes 12, the last chapter, and the default range
        // downloads two chapters.
        ReadBookActivity reader = buyBundle("The Ember Crown", 300, R.id.l1, 120);
        downloadFromReaderMenu(reader, null, null, "12", 2);

        MainActivity detail = openDetail("The Ember Crown");
        detail.findViewById(R.id.h4).performClick();
        // The detail panel's default end must match the reader's.
        assertEquals("12", ((TextView) detail.findViewById(R.id.t4)).getText().toString());
    }

    /** A chapter found in the cache reports its own index, as a downloaded one does. */
    @Test
    public void cachedChapterReportsItsIndex() {
        BookInfoBean info = TestSupport.serverBook("The Ember Crown").getBookInfoBean();
        // subList(2, 5) holds indexes 2, 3 and 4 as a view over the chapter list.
        List<ChapterListBean> range = info.getChapterList().subList(2, 5);
        // The first round downloads; the second finds every chapter cached and must still report
        // the same indexes.
        for (int round = 0; round < 2; round++) {
            // Callbacks may arrive on other threads, so a concurrent list collects them.
            List<Integer> reported = new CopyOnWriteArrayList<>();
            BookCacheDownloader.downloadChapterList(info.getOrigin(), range, (index, content) -> reported.add(index));
            TestSupport.idleUntil(() -> reported.size() == 3
                    && range.stream().allMatch(c -> BookRepo.getCachedChapters(c.getDurChapterUrl()).size() > 0), 10000);
            // A TreeSet sorts the indexes, so the order the callbacks arrive in does not matter.
            assertEquals("[2, 3, 4]", new TreeSet<>(reported).toString());
        }
    }

    /** After buying 50 chapters, a user who is not VIP still downloads at most 30 at once. */
    @Test
    public void nonVipDownloadIsCutToThirtyChapters() {
        ReadBookActivity reader = buyBundle("Orchid Court Physician", 800, R.id.n1, 0);
        // The typed end of 45 shows as 30, and exactly 30 chapters must download.
        downloadFromReaderMenu(reader, "1", "45", "30", 30);
    }
}

package in.happy.bookhouse.app.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.data.repo.BalanceRepo;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

/** The reader's paywall, paid by watching an interstitial or rewarded ad instead of coins. */
@RunWith(RobolectricTestRunner.class)
public class UnlockByAdTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void watchingAnAdUnlocksFiveMoreChapters() {
        TestSupport.useBookServer();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        BookShelfBean book = SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks("The Ember Crown", null, 1).blockingFirst();
        BookShelf.putBook(book);
        BookShelf.openReaderAt(root, book.getName(), 10);
        ReadBookActivity reader = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> reader.findViewById(R.id.Hc) != null && reader.findViewById(R.id.Hc).isShown(), 10000);
        String chapters = book.getBookInfoBean().getChapterUrl();
        assertEquals(9, BalanceRepo.getSubscribeChapter(chapters));

        reader.findViewById(R.id.Hc).performClick();
        TestSupport.idle();
        assertEquals(14, BalanceRepo.getSubscribeChapter(chapters));
        assertEquals(reader.getString(R.string.N4, 5), ShadowToast.getTextOfLatestToast());
    }
}

package reader.chapter.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static in.happy.bookhouse.TestSupport.popupClick;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.analytics.RemoteConfig;
import app.data.repo.BalanceRepo;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.purchase.activity.PurchaseActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.ChapterListBean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h300dp")
public class ReaderPresenterTest {
    private ReadBookActivity reader;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Reads the last free chapter (index 9), then steps on to index 10. */
    private void openAtFirstLockedChapter() {
        reader = TestSupport.openReader("The Ember Crown", 9).get();
        reader.findViewById(R.id.vc).performClick();
        showsChapter(10);
    }

    private void showsChapter(int index) {
        TextView title = reader.findViewById(R.id.reader_content_title);
        View loading = reader.findViewById(R.id.reader_content_loading);
        String name = reader.presenter.getChapterName(index);
        TestSupport.idleUntil(() -> title.getText().toString().equals(name) && loading.getVisibility() == View.GONE, 10000);
    }

    /** Picks a chapter in the chapter list (a jump, so no chapters are preloaded). */
    private void jumpTo(int index) {
        reader.findViewById(R.id.w6).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) reader.findViewById(R.id.reader_chapter_list)).findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean locked() {
        return reader.findViewById(R.id.reader_content_unlock).getVisibility() == View.VISIBLE;
    }

    private int subscribed() {
        return BalanceRepo.getSubscribeChapter(reader.presenter.getBookShelf().getBookInfoBean().getChapterUrl());
    }

    private static String startedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Too few coins opens purchase; enough buys the chapter; auto-subscribe then buys the next one. */
    @Test
    public void coinsUnlockChapterThenAutoSubscribeBuysTheNext() {
        openAtFirstLockedChapter();
        assertTrue(locked());
        reader.findViewById(R.id.Ic).performClick();
        TestSupport.idle();
        popupClick(R.id.Ya);
        assertEquals(PurchaseActivity.class.getName(), startedActivity());
        BalanceRepo.addBalance(300);
        popupClick(R.id.Ya);
        showsChapter(10);
        assertFalse(locked());
        assertEquals(280, BalanceRepo.getBalance2());
        assertEquals(10, subscribed());

        reader.findViewById(R.id.vc).performClick();
        showsChapter(11);
        assertFalse(locked());
        assertEquals(260, BalanceRepo.getBalance2());
        assertEquals(11, subscribed());
    }

    /** The batch pop sells 10 chapters at the first bundle price, or sends a short balance to purchase. */
    @Test
    public void batchUnlocksTenChaptersAtBundlePrice() {
        BalanceRepo.addBalance(300);
        openAtFirstLockedChapter();
        reader.findViewById(R.id.Ic).performClick();
        TestSupport.idle();
        popupClick(R.id.Sa);
        assertFalse(BalanceRepo.isAutoSubscribe(reader.presenter.getBookShelf().getBookInfoBean().getChapterUrl()));
        popupClick(R.id.Ra);
        TextView range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.q1);
        assertEquals("Chapter 11: The Road of Cinders——Chapter 12: The Road of Cinders", range.getText().toString());
        popupClick(R.id.n1);
        popupClick(R.id.s1);
        assertEquals(PurchaseActivity.class.getName(), startedActivity());
        popupClick(R.id.l1);
        popupClick(R.id.s1);
        assertEquals(120, BalanceRepo.getBalance2());
        assertEquals(19, subscribed());
        TestSupport.idleUntil(() -> !locked(), 5000);
    }

    /** With page groups on, an empty chapter shows as failed and a chapter of one full group has its four pages. */
    @Test
    public void groupedPagesCoverWholeChapterAndEmptyChapterFails() {
        TestSupport.activateRemoteValue(RemoteConfig.pageGroupsKey, "true");
        try {
            reader = TestSupport.openReader("The Ember Crown", 3).get();
            reader.presenter.setLinesPerPage(5);
            reader.presenter.setExtraLines(2);
            List<ChapterListBean> chapters = reader.presenter.getBookShelf().getBookInfoBean().getChapterList();
            chapters.get(4).getBookContentBean().setContent("");
            chapters.get(6).getBookContentBean().setContent(String.join("\n", Collections.nCopies(18, "A line.")));
            jumpTo(4);
            TestSupport.idleUntil(() -> reader.findViewById(R.id.reader_content_failed).getVisibility() == View.VISIBLE, 10000);
            jumpTo(6);
            showsChapter(6);
            assertEquals("1/4", ((TextView) reader.findViewById(R.id.reader_content_page)).getText().toString());
        } finally {
            TestSupport.activateRemoteValue(RemoteConfig.pageGroupsKey, "false");
        }
    }

    /** A rewarded ad (the stand-in) opens five chapters for free once one is loaded. */
    @Test
    public void rewardedAdOpensFiveChapters() {
        openAtFirstLockedChapter();
        reader.findViewById(R.id.Hc).performClick();
        assertEquals("No ad is ready yet, please try again later", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        reader.findViewById(R.id.Hc).performClick();
        TestSupport.idleUntil(() -> !locked(), 5000);
        assertEquals("5 chapters unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals(14, subscribed());
        assertEquals(0, BalanceRepo.getBalance2());
    }
}

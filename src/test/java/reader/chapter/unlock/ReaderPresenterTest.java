package reader.chapter.unlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.repo.BalanceRepo;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h300dp")
public class ReaderPresenterTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    static PopupWindow pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void settle(ReadBookActivity a) {
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (Exception e) {}
        }
    }

    static String state(ReadBookActivity a) {
        BookShelfBean b = a.presenter.getBookShelf();
        return "dur=" + b.getDurChapter() + " unlockVis=" + a.findViewById(R.id.reader_content_unlock).getVisibility()
                + " title=" + ((TextView) a.findViewById(R.id.reader_content_title)).getText()
                + " bal=" + BalanceRepo.getBalance2() + " sub=" + BalanceRepo.getSubscribeChapter(b.getBookInfoBean().getChapterUrl())
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void explore() {
        BalanceRepo.addBalance(300);
        ReadBookActivity a = TestSupport.openReader("The Ember Crown", 9);
        a.findViewById(R.id.vc).performClick(); settle(a);
        System.out.println("next " + state(a));
        a.findViewById(R.id.Ic).performClick(); settle(a);
        View pc = pop().getContentView();
        System.out.println("pop texts " + ((TextView) pc.findViewById(R.id.bb)).getText() + " | " + ((TextView) pc.findViewById(R.id.Xa)).getText() + " checked " + ((android.widget.CheckBox) pc.findViewById(R.id.Sa)).isChecked());
        pc.findViewById(R.id.Sa).performClick(); settle(a);
        System.out.println("auto stored " + BalanceRepo.isAutoSubscribe(a.presenter.getBookShelf().getBookInfoBean().getChapterUrl()));
        pc.findViewById(R.id.Ra).performClick(); settle(a);
        System.out.println("pop " + pop().getClass().getSimpleName() + " " + pop().isShowing());
        View bc = pop().getContentView();
        System.out.println("batch " + ((TextView) bc.findViewById(R.id.q1)).getText() + " | " + ((TextView) bc.findViewById(R.id.t1)).getText() + " | " + ((TextView) bc.findViewById(R.id.s1)).getText());
        bc.findViewById(R.id.s1).performClick(); settle(a);
        System.out.println("batch paid " + state(a));
        a.findViewById(R.id.xc).performClick(); settle(a);
        a.findViewById(R.id.xc).performClick(); settle(a);
        System.out.println("back to 8 " + state(a));
        a.findViewById(R.id.vc).performClick(); settle(a);
        a.findViewById(R.id.vc).performClick(); settle(a);
        System.out.println("10 again " + state(a));
    }

    @Test
    public void exploreAd() {
        ReadBookActivity a = TestSupport.openReader("The Ember Crown", 9);
        a.findViewById(R.id.vc).performClick(); settle(a);
        System.out.println("next " + state(a));
        a.findViewById(R.id.Hc).performClick(); settle(a);
        System.out.println("ad1 " + state(a));
        a.findViewById(R.id.Hc).performClick(); settle(a);
        System.out.println("ad2 " + state(a));
    }
}

package book.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h300dp")
public class BookCacheDownloaderTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    static void settle() {
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (Exception e) {}
        }
    }

    @Test
    public void explore() {
        ReadBookActivity a = TestSupport.openReader("The Ember Crown", 0);
        a.findViewById(R.id.f6).performClick(); settle();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("pop " + pop.getClass().getSimpleName() + " " + pop.isShowing());
        pop.getContentView().findViewById(R.id.y6).performClick(); settle();
        TextView begin = a.getWindow().getDecorView().findViewById(R.id.u4), end = a.getWindow().getDecorView().findViewById(R.id.t4);
        System.out.println("fields " + begin.getText() + "-" + end.getText());
        end.setText("12");
        System.out.println("fields " + begin.getText() + "-" + end.getText() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        end.setText("8");
        a.getWindow().getDecorView().findViewById(R.id.lc).performClick();
        TextView tip = a.findViewById(R.id.reader_content_download);
        TestSupport.idleUntil(() -> tip.getText().toString().contains("8 of 8"), 10000);
        System.out.println("tip " + tip.getText() + " vis " + tip.getVisibility());
        for (in.happy.bookhouse.base.data.data.bean.ChapterListBean c : a.presenter.getBookShelf().getBookInfoBean().getChapterList())
            System.out.print(c.getHasDownloaded() + " ");
        System.out.println();
        java.util.List<Integer> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        BookCacheDownloader.downloadChapterList(a.presenter.getBookShelf().getBookInfoBean().getOrigin(),
                a.presenter.getBookShelf().getBookInfoBean().getChapterList().subList(2, 5), (i, c) -> got.add(i));
        TestSupport.idleUntil(() -> got.size() == 3, 5000);
        System.out.println("again " + got);
    }
}

package in.happy.bookhouse.app.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReadBookActivityTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(ind + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind);
    }

    static void tap(View v, float x) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 100, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, 100, 0));
    }

    static void settle() {
        for (int i = 0; i < 5; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (Exception e) {}
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h300dp")
    public void explore() {
        BookShelfBean book = TestSupport.serverBook("The Ember Crown");
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        BookShelf.openReaderAt(host, "The Ember Crown", 3);
        ReadBookActivity a = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        View csv = a.findViewById(R.id.n3);
        System.out.println("csv " + csv.getWidth() + "x" + csv.getHeight());
        dump(csv, " ");
        System.out.println("lines " + book.getBookInfoBean().getChapterList().get(3).getBookContentBean().getLineContent());
        tap(csv, csv.getWidth() * 0.9f); settle();
        System.out.println("after right tap dur=" + book.getDurChapter() + "/" + book.getDurChapterPage());
        dump(csv, " ");
        tap(csv, csv.getWidth() * 0.1f); settle();
        System.out.println("after left tap dur=" + book.getDurChapter() + "/" + book.getDurChapterPage());
        tap(csv, csv.getWidth() * 0.5f); settle();
        System.out.println("menu " + a.findViewById(R.id.P4).getVisibility() + " title " + ((TextView) a.findViewById(R.id.R0)).getText());
        a.findViewById(R.id.vc).performClick(); settle();
        System.out.println("next dur=" + book.getDurChapter());
        a.findViewById(R.id.xc).performClick(); settle();
        System.out.println("prev dur=" + book.getDurChapter());
        View bar = a.findViewById(R.id.A5);
        System.out.println("bar " + bar.getWidth());
        tap(bar, bar.getWidth() * 0.5f); settle();
        System.out.println("bar jump dur=" + book.getDurChapter());
        a.findViewById(R.id.w6).performClick(); settle();
        View list = a.findViewById(R.id.S2);
        System.out.println("list vis " + list.getVisibility());
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(R.id.reader_chapter_list);
        System.out.println("rows " + rv.getChildCount());
        rv.getChildAt(1).performClick(); settle();
        System.out.println("list pick dur=" + book.getDurChapter() + " list vis " + list.getVisibility());
        a.findViewById(R.id.G6).performClick(); settle();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("pop " + pop.getClass().getSimpleName() + " showing " + pop.isShowing());
        View pc = pop.getContentView();
        pc.findViewById(R.id.N4).performClick(); pc.findViewById(R.id.N4).performClick(); settle();
        System.out.println("size " + ((TextView) pc.findViewById(R.id.mc)).getText());
        dump(csv, " ");
        int bg0 = ((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.n3).findViewById(R.id.reader_content_text).getRootView().getBackground() == null ? 0 : 0);
        View content = ((android.view.ViewGroup) csv).getChildAt(0);
        System.out.println("bg " + Integer.toHexString(((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor()));
        pc.findViewById(R.id.L2).performClick(); settle();
        System.out.println("bg after colour " + Integer.toHexString(((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor()));
        pop.dismiss();
        a.findViewById(R.id.B6).performClick(); settle();
        System.out.println("night " + ((TextView) a.findViewById(R.id.F6)).getText() + " bg " + Integer.toHexString(((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor()));
        a.findViewById(R.id.C6).performClick(); settle();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("pop " + pop.getClass().getSimpleName() + " showing " + pop.isShowing());
        View bbar = pop.getContentView().findViewById(R.id.z5);
        System.out.println("bbar " + bbar.getWidth());
        tap(bbar, bbar.getWidth() * 0.5f); settle();
        System.out.println("brightness " + a.getWindow().getAttributes().screenBrightness);
        pop.dismiss();
        a.findViewById(R.id.g6).performClick(); settle();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("pop " + pop.getClass().getSimpleName() + " showing " + pop.isShowing());
        pop.getContentView().findViewById(R.id.ec).performClick(); settle();
        System.out.println("finishing " + a.isFinishing());
        Robolectric.buildActivity(ReadBookActivity.class); 
    }
}

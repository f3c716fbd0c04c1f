/*
 * Drives the reader screen on a small 320 by 300 dp screen, whose size sets the page counts that
 * the waits expect. Taps at fractions of the width turn pages, menu buttons jump chapters, and the
 * chapter list picks one. The settings popups change text size, page colour and brightness, and
 * leaving through the add popup saves the book. Progress is checked by waitFor, which polls the
 * title, the page counter and the loading view. The steps run in order, each starting from the
 * page the last one reached, and the saved state is read back through BookRepo by book name.
 */
package in.happy.bookhouse.app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.data.repo.BookRepo;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h300dp")
public class ReadBookActivityTest {
    /**
     * Set by the test and read by waitFor and pageColor.
     */
    private ReadBookActivity reader;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** A tap at a fraction of the view's width. */
    private static void tap(View view, float fraction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        // A down and an up 10 ms apart at y 10 form one tap. For example, fraction 0.9 on a view
        // 1000 px wide taps at x 900.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private void waitFor(int chapter, String page) {
        TextView title = reader.findViewById(R.id.reader_content_title);
        TextView pageNo = reader.findViewById(R.id.reader_content_page);
        View loading = reader.findViewById(R.id.reader_content_loading);
        // The expected title comes from the presenter, so the check holds whatever the chapter is
        // called.
        String name = reader.presenter.getChapterName(chapter);
        // Also waits for the loading view to be GONE, so the page counter belongs to the loaded
        // chapter and not to a page in between.
        TestSupport.idleUntil(() -> title.getText().toString().equals(name) && pageNo.getText().toString().equals(page)
                && loading.getVisibility() == View.GONE, 10000);
    }

    private static PopupWindow shownPopup() {
        // The one-second idle lets the popup show before the latest popup is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private int pageColor() {
        // The cast assumes the first page child has a plain colour background.
        return ((ColorDrawable) ((ViewGroup) reader.findViewById(R.id.n3)).getChildAt(0).getBackground()).getColor();
    }

    private static int savedType() {
        // The first shelf row stored under the book's name; its save type holds bit flags.
        return BookRepo.getShelfBooksByName("The Ember Crown").get(0).getSaveType();
    }

    /** Paging, turning and jumping, the menu and its settings, then leaving with the book added. */
    @Test
    public void readerPagesTurnsAndSavesPositionOnLeaving() {
        // The reader opens at chapter 3.
        ActivityController<ReadBookActivity> controller = TestSupport.openReader("The Ember Crown", 3);
        reader = controller.get();
        View page = reader.findViewById(R.id.n3);
        waitFor(3, "1/2");
        // A tap near the right edge turns forward: page 1/2 goes to 2/2, and the next tap goes on
        // to chapter 4, page 1/2.
        tap(page, 0.9f);
        waitFor(3, "2/2");
        tap(page, 0.9f);
        waitFor(4, "1/2");
        // A tap near the left edge goes back to the last page of chapter 3, and a tap in the
        // middle opens the menu.
        tap(page, 0.1f);
        waitFor(3, "2/2");
        tap(page, 0.5f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.P4).getVisibility());
        // The menu's next and previous buttons move one chapter and open its first page.
        reader.findViewById(R.id.vc).performClick();
        waitFor(4, "1/2");
        reader.findViewById(R.id.xc).performClick();
        waitFor(3, "1/2");
        // A tap at the middle of A5 jumps ahead to chapter 5.
        tap(reader.findViewById(R.id.A5), 0.5f);
        waitFor(5, "1/2");

        reader.findViewById(R.id.w6).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView chapters = reader.findViewById(R.id.reader_chapter_list);
        // Adapter position 6 opens chapter 6, which then shows page 1/2.
        chapters.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(6, "1/2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.S2).getVisibility());

        reader.findViewById(R.id.G6).performClick();
        View settings = shownPopup().getContentView();
        settings.findViewById(R.id.N4).performClick();
        // Two clicks on N4 make the chapter take 3 pages instead of 2.
        settings.findViewById(R.id.N4).performClick();
        waitFor(6, "1/3");
        settings.findViewById(R.id.L2).performClick();
        // Each colour control sets the page background at once, so the colours are checked without
        // a wait.
        assertEquals(reader.getColor(R.color.reader_page_bg_1), pageColor());
        reader.findViewById(R.id.B6).performClick();
        assertEquals(reader.getColor(R.color.reader_page_bg_3), pageColor());
        reader.findViewById(R.id.C6).performClick();
        tap(shownPopup().getContentView().findViewById(R.id.z5), 0.5f);
        // A tap at the middle of the slider gives a window brightness of 0.5.
        assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
        Settings.System.putInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // With the system brightness set, A6 removes the window's brightness override.
        TestSupport.popupClick(R.id.A6);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        reader.findViewById(R.id.g6).performClick();
        TextView addAndLeave = shownPopup().getContentView().findViewById(R.id.ec);
        assertEquals("Add to shelf", addAndLeave.getText().toString());
        // The popup shows "Add to shelf" for this book, and the click closes the reader.
        addAndLeave.performClick();
        assertTrue(reader.isFinishing());
        // The shelf flag is saved first; the history flag joins it only after the pause, and the
        // saved chapter is the last one read, 6.
        TestSupport.idleUntil(() -> savedType() == BookShelfBean.SAVE_TYPE_BOOKSHELF, 5000);
        controller.pause();
        TestSupport.idleUntil(() -> savedType() == (BookShelfBean.SAVE_TYPE_BOOKSHELF | BookShelfBean.SAVE_TYPE_HISTORY), 5000);
        assertEquals(6, BookRepo.getShelfBooksByName("The Ember Crown").get(0).getDurChapter());
    }
}

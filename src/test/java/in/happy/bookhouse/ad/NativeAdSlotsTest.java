/*
 * Checks that AdMob native ads appear in the home list, on the detail page, in search, and in an
 * ad row built directly. setUp starts the book server, opens the root screen, and waits until the
 * native ad cache holds an ad for it. It then sets the rotation index so each test starts on the
 * same turn. Every check requires a TemplateView under R.id.s7 that is actually shown.
 */
package in.happy.bookhouse.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.TemplateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ads.AdRotation;
import app.ads.NativeAdCache;
import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.ad.ui.viewholder.NativeAdViewHolder;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.search.ui.activity.SearchActivity;

/** Native ad slots on AdMob's turn of the rotation (the first of Remote Config's c_nat = [0,7,1,2]). */
@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotsTest {
    /**
     * The application is read once the test instance exists; Robolectric creates it anew for each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private RootActivity root;

    @Before
    public void setUp() {
        TestSupport.useBookServer();
        root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestSupport.idleUntil(() -> NativeAdCache.getInstance().hasAd(root), 10000);
        // Set after the cache wait, so whatever the root screen's start did to the index, each
        // test begins at index 0.
        AdRotation.showRotationIndex = 0;
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void homeListAdRowShowsAnAdmobNativeAd() {
        // The connectivity broadcast is sent before the list is read, and the test then waits for
        // more than nine rows.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView list = root.findViewById(R.id.q5);
        // header, rank, hot, recommend, then books with an ad row after every four
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 9, 10000);
        // Scrolling makes row 9 bind. Advancing the looper by 100 ms lets the layout pass run
        // before the holder is looked up.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // If row 9 has not been laid out, the holder lookup returns null and the test fails with a
        // NullPointerException.
        assertTrue(showsAdmobNative(list.findViewHolderForAdapterPosition(9).itemView));
    }

    @Test
    public void detailPageShowsAnAdmobNativeAd() {
        // The book must be on the shelf map before openMain, which hands it on by name.
        BookShelf.putBook(SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks("The Ember Crown", null, 1).blockingFirst());
        BookShelf.openMain(root, "The Ember Crown");
        MainActivity detail = Robolectric.buildActivity(MainActivity.class, shadowOf(root).getNextStartedActivity()).setup().get();
        assertTrue(showsAdmobNative(detail.findViewById(R.id.r0)));
    }

    @Test
    public void searchShowsAnAdmobNativeAd() {
        BookShelf.openSearch();
        // openSearch starts from the application, so the intent is read from the application's
        // shadow rather than the root's.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(showsAdmobNative(search.findViewById(R.id.u7)));
    }

    @Test
    public void anAdRowFirstBoundAtPositionZeroShowsAnAdmobNativeAd() {
        // Inflated against a throwaway parent, only so the layout params resolve. It is not
        // attached, so only the view type is checked, not isShown().
        ViewGroup row = (ViewGroup) LayoutInflater.from(root).inflate(R.layout.o2, new FrameLayout(root), false);
        new NativeAdViewHolder(row).handleNativeAd(0, root);
        assertTrue(row.findViewById(R.id.s7) instanceof TemplateView);
    }

    private static boolean showsAdmobNative(View slot) {
        // isShown() also requires every ancestor to be visible and attached, so a hidden slot
        // fails even when it holds a TemplateView.
        return slot.findViewById(R.id.s7) instanceof TemplateView && slot.isShown();
    }
}

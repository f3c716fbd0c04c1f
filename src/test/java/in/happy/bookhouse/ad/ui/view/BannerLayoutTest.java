/*
 * Checks the banner at the foot of the reader. It opens the reader repeatedly, until an HTML5
 * banner appears or six openings have been tried. It requires an AdMob banner to have been seen
 * along the way, and checks that clicking the HTML5 banner opens its book's detail page. A second
 * test activates isGo and expects an empty banner on every opening. tearDown activates the old
 * remote values again, because active values outlive the test.
 */
package in.happy.bookhouse.ad.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.book.source.web.BookApi;
import app.book.source.web.SourceRegistry;
import app.shelf.BookShelf;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.ad.html5.Html5AdView;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.activity.MainActivity;
import in.happy.bookhouse.app.reader.ui.activity.ReadBookActivity;

/** The banner at the foot of the reader: each opening of the reader shows the next network of the rotation. */
@RunWith(RobolectricTestRunner.class)
public class BannerLayoutTest {
    private static final String BOOK = "The Ember Crown";
    /**
     * Overwritten by each openReader() call, so it always holds the latest reader, which is the
     * one the click test reads from.
     */
    private ReadBookActivity reader;

    @Before
    public void setUp() {
        TestSupport.useBookServer();
        // The reader finds the book by name, so it has to be on the shelf first.
        BookShelf.putBook(SourceRegistry.getSource(BookApi.getBaseUrl()).searchBooks(BOOK, null, 1).blockingFirst());
    }

    @After
    public void tearDown() {
        TestSupport.activateRemoteValue("html5_ad_json_0605", "");
        TestSupport.activateRemoteValue("isGo", "false");
        TestSupport.reset();
    }

    @Test
    public void theReaderBannerRotatesNetworksAndTheHtml5BannerOpensItsBook() {
        // A single carousel entry names this test's book, which is how the click below is traced
        // to its detail page.
        TestSupport.activateRemoteValue("html5_ad_json_0605", "{\"ad_carousel_time\":5,\"ad_carousel_body\":"
                + "[{\"bookName\":\"" + BOOK + "\",\"bookDesc\":\"A crown of embers\"}]}");
        Set<Class<?>> shown = new HashSet<>();
        Html5AdView html5 = null;
        // Stops at the first HTML5 banner. null is added for an opening that shows no child.
        for (int i = 0; i < 6 && html5 == null; i++) {
            View ad = openReader().getChildAt(0);
            shown.add(ad == null ? null : ad.getClass());
            html5 = ad instanceof Html5AdView ? (Html5AdView) ad : null;
        }
        assertTrue(shown.contains(com.google.android.gms.ads.AdView.class));
        assertNotNull(html5);

        html5.performClick();
        Intent detail = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(BOOK, detail.getStringExtra(BookShelf.EXTRA_KEY_NAME));
    }

    @Test
    public void isGoTurnsTheBannerOff() {
        TestSupport.activateRemoteValue("isGo", "true");
        for (int i = 0; i < 3; i++) {
            // Three openings are checked because each opening would otherwise move to the next
            // network.
            assertEquals(0, openReader().getChildCount());
        }
    }

    private BannerLayout openReader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class)
                .putExtra(BookShelf.EXTRA_KEY_NAME, BOOK);
        // A new activity each time, so each opening takes its own turn of the rotation.
        reader = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
        TestSupport.idle();
        // The banner's first child is the ad view the callers inspect.
        return reader.findViewById(R.id.L4);
    }
}

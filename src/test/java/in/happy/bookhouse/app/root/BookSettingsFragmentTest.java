/*
 * Checks the root screen's fourth tab: the name, id, version and coin rows, the saving of a
 * language choice, and the intents its rows start. tap clicks a row, idles, and pops the next
 * started activity, so each check reads only the intent of its own tap. The tab is opened and the
 * shown fragment found through RootActivityTest's helpers.
 */
package in.happy.bookhouse.app.root;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.data.repo.BalanceRepo;
import app.shelf.CacheStore;
import app.util.AppUtils;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.history.HistoryActivity;
import in.happy.bookhouse.app.purchase.activity.PurchaseActivity;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.fragment.BookSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class BookSettingsFragmentTest {

    @Before
    public void setUp() {
        TestSupport.useBookServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void meTabShowsAccountSavesLanguageAndOpensItsPages() {
        // The coins are added before launch, so the balance row shows 25 coins from its first
        // load.
        BalanceRepo.addBalance(25);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        TestSupport.idle();
        RootActivityTest.tapTab(activity, 3);
        // The cast throws if the shown fragment of the fourth tab is another type.
        View me = ((BookSettingsFragment) RootActivityTest.shown(activity)).getView();
        assertEquals(AppUtils.getDefaultName(), text(me, R.id.tc));
        assertEquals(AppUtils.getAndroidId(), text(me, R.id.zc));
        assertEquals("Ver:3.3.22062221", text(me, R.id.Cc));
        assertEquals("25 coins", text(me, R.id.O8));

        me.findViewById(R.id.hb).performClick();
        // The click stores 1 under user_language; the -1 default would show that nothing was
        // saved.
        assertEquals(1, CacheStore.getInstance().getInt("user_language", -1));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(PurchaseActivity.class.getName(), tap(me, R.id.P8, app).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), tap(me, R.id.l5, app).getComponent().getClassName());
        // The privacy row opens a view intent with a fixed address.
        Intent privacy = tap(me, R.id.A8, app);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/policy", privacy.getDataString());
        // The mail row sends with a single fixed recipient.
        Intent mail = tap(me, R.id.g3, app);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row and answers the activity it started. */
    private static Intent tap(View root, int id, ShadowApplication app) {
        root.findViewById(id).performClick();
        TestSupport.idle();
        return app.getNextStartedActivity();
    }
}

/*
 * Drives RootActivity under Robolectric with the book server from TestSupport. One test follows a
 * reminder notification's tap into the activity and checks that its coin reward is paid once
 * across pause, stop, saved state and re-creation. The other test checks that start-up fetches
 * Remote Config and readies both ad managers, then taps every bottom tab. Each tap idles the
 * looper before the visible TabFragment is read. The static helpers shown and tapTab find the
 * single visible tab and click a tab.
 */
package in.happy.bookhouse.app.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.InterstitialManager;
import app.ads.RewardedAdManager;
import app.data.repo.BalanceRepo;
import app.notification.NotificationHelper;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.main.ui.fragment.MainFragment;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.fragment.BookSettingsFragment;
import in.happy.bookhouse.app.root.ui.fragment.BookShelfFragment;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;
import in.happy.bookhouse.base.ui.fragment.TabFragment;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    @Before
    public void setUp() {
        TestSupport.useBookServer();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** The one tab fragment on show. */
    static Fragment shown(RootActivity activity) {
        // Keeps the TabFragments that are not hidden; the assert fails the test when no tab is on
        // show or when more than one is.
        List<Fragment> on = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabFragment && !f.isHidden()).collect(Collectors.toList());
        assertEquals(1, on.size());
        return on.get(0);
    }

    /** Taps the tab at pos in the bottom bar. */
    static void tapTab(RootActivity activity, int pos) {
        // The TabLayout's first child holds one view per tab, so child pos of that strip is the
        // tab itself, and clicking it runs the same listener a user's tap would.
        TabLayout bar = activity.findViewById(R.id.M7);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(pos).performClick();
        TestSupport.idle();
    }

    @Test
    public void reminderTapAddsItsRewardOnceThoughTheScreenIsLeftAndRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationHelper.getInstance(app).showReminderNotification();
        // Sending the notification's content intent records the launch it carries, which the
        // shadow application then returns as the next started activity.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The system keeps the launch intent as it was sent and re-creates the screen from it.
        Intent kept = new Intent(tap);
        // Setup takes the activity through create, start and resume with the tap intent, and the
        // balance must read 60 once that is done.
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, tap).setup();
        assertEquals(60, BalanceRepo.getBalance2());
        root.pause().resume();
        Bundle state = new Bundle();
        // The bundle saved before destroy is passed to the new activity's setup, as the system
        // does on re-creation; the balance must still be 60, not 120, so the kept intent pays
        // nothing the second time.
        root.pause().stop().saveInstanceState(state).destroy();
        Robolectric.buildActivity(RootActivity.class, kept).setup(state);
        assertEquals(60, BalanceRepo.getBalance2());
    }

    @Test
    public void startFetchesConfigStartsAdsAndTabsSwitchFragments() throws Exception {
        // The current remoteconfig.file value is saved and put back once start-up has run, so only
        // this activity's fetch reads the probe file with root_probe=fetched.
        String shared = System.getProperty("remoteconfig.file");
        File probe = File.createTempFile("remote-config", ".properties");
        Files.write(probe.toPath(), "root_probe=fetched\n".getBytes());
        System.setProperty("remoteconfig.file", probe.getPath());
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
        // Idling lets the config fetch and the ad loads started during start-up finish before
        // their results are asserted.
        TestSupport.idle();
        System.setProperty("remoteconfig.file", shared);
        assertEquals("fetched", FirebaseRemoteConfig.getInstance().getString("root_probe"));
        assertTrue(InterstitialManager.getInstance().isAnyReady());
        assertTrue(RewardedAdManager.getInstance().isReady());

        assertTrue(shown(activity) instanceof MainFragment);
        Class<?>[] tabs = {MainFragment.class, WelfareFragment.class, BookShelfFragment.class, BookSettingsFragment.class};
        // Going from the last tab back to the first means every tab, MainFragment included, is
        // reached by a switch and not by the starting state.
        for (int pos : new int[]{3, 2, 1, 0}) {
            tapTab(activity, pos);
            assertEquals(tabs[pos], shown(activity).getClass());
        }
    }
}

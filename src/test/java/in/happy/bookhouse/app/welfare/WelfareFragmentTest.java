/*
 * Drives the Welfare tab's rewards end to end under Robolectric: a coin bag with a ten-minute
 * cooldown, a sign-in week, an ad-claimed reward grid, reading tasks, a calendar reminder, a daily
 * share and the rules dialog. setUp opens RootActivity on the book server, selects tab 1 and keeps
 * the page and its A1 list, whose rows by adapter position hold each feature. Time moves forward
 * by idling the main looper for set durations. Calendars answers for the system calendar provider,
 * so the reminder's inserts can be counted.
 */
package in.happy.bookhouse.app.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.analytics.RemoteConfig;
import app.data.repo.BalanceRepo;
import app.shelf.CacheStore;
import app.splash.support.WelfareTaskStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.fragment.BookShelfFragment;
import in.happy.bookhouse.app.welfare.ui.RewardDialog;
import in.happy.bookhouse.app.welfare.ui.RuleDialog;
import in.happy.bookhouse.app.welfare.ui.fragment.WelfareFragment;

/** The Welfare tab, reached as a user reaches it: RootActivity, then its second tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WelfareFragmentTest {
    /**
     * Kept so the background tests can drive the activity's pause, stop and start themselves.
     */
    private ActivityController<RootActivity> controller;
    private RootActivity activity;
    private View page;
    /**
     * row reads this list's view holders by adapter position, and only rows that are laid out have
     * one.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.useBookServer();
        controller = Robolectric.buildActivity(RootActivity.class).setup();
        activity = controller.get();
        // selectTab(1) switches to the Welfare tab, and the idle lets the fragment create its view
        // before getView is read.
        activity.selectTab(1);
        TestSupport.idle();
        page = fragment(WelfareFragment.class).getView();
        list = page.findViewById(R.id.A1);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void randomRewardAddsCoinsThenCoolsDownForTenMinutes() {
        View bag = page.findViewById(R.id.Zc);
        TextView clock = page.findViewById(R.id.Y0);
        // Before any claim, the bag's clock shows the R4 text.
        assertEquals(activity.getString(R.string.R4), clock.getText().toString());
        bag.performClick();
        TestSupport.idle();
        // Read as the amount won, the balance must lie between 10 and 50 inclusive.
        int won = BalanceRepo.getBalance2();
        assertTrue(won >= 10 && won <= 50);
        assertNotNull(dialog("RewardDialog"));
        idleFor(Duration.ofMinutes(1));
        // One minute into the ten-minute cooldown the clock reads 09:00, and a click at this point
        // must leave the balance unchanged.
        assertEquals("09:00", clock.getText().toString());
        bag.performClick();
        assertEquals(won, BalanceRepo.getBalance2());

        // The app goes to the background and comes back: the cooldown resumes where it was.
        TestSupport.appInBackground();
        // Stopping and starting with the app marked as in the background must keep the remaining
        // 09:00, not restart the count from ten minutes.
        controller.pause().stop();
        controller.start();
        assertEquals("09:00", clock.getText().toString());
        // Nine more minutes end the cooldown, since 1 + 9 = 10, so the clock shows R4 again and
        // the bag pays once more.
        idleFor(Duration.ofMinutes(9));
        assertEquals(activity.getString(R.string.R4), clock.getText().toString());
        bag.performClick();
        assertTrue(BalanceRepo.getBalance2() > won);
    }

    @Test
    public void signingInTheFirstDayPaysAndAnAdDoublesIt() {
        // Row 1 holds the sign-in week U8, and its first child is the first day.
        RecyclerView week = row(1).findViewById(R.id.U8);
        week.getChildAt(0).performClick();
        TestSupport.idle();
        assertEquals(10, BalanceRepo.getBalance2());
        RewardDialog offer = (RewardDialog) dialog("RewardDialog");
        assertEquals(View.VISIBLE, offer.dialog_sl_btn.getVisibility());
        // The dialog's dialog_sl_btn takes the day-one payment from 10 to 20.
        offer.dialog_sl_btn.performClick();
        TestSupport.idle();
        assertEquals(20, BalanceRepo.getBalance2());

        // A tap on the next day, made on the same day, pays nothing, so the balance stays at 20.
        week.getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals(20, BalanceRepo.getBalance2());
    }

    @Test
    public void aRewardIsClaimedThroughAnAdThenCountsDown() {
        // The order of ad kinds turns with Remote Config's counter: this turn starts with the rewarded interstitial.
        while (RemoteConfig.getInstance().nextVideoCount() % 3 != 0) {
        }
        // nextVideoCount moves the counter on each call, so the empty loop above stops on a
        // multiple of 3, and the next claim starts with the rewarded interstitial.
        RecyclerView grid = row(2).findViewById(R.id.T8);
        grid.getChildAt(0).findViewById(R.id.bd).performClick();
        TestSupport.idle();
        // The FirebaseAnalytics log entry showRewardInter shows that the claim took the rewarded
        // interstitial path.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("showRewardInter")));
        assertEquals(10, BalanceRepo.getBalance2());
        idleFor(Duration.ofMinutes(1));
        // The first cell's dd text reads 04:00 after one minute, so the wait after a claim is five
        // minutes.
        assertEquals("04:00", countdown(grid));

        // In the background the countdown stops; back in front, the grid shows what was saved.
        TestSupport.appInBackground();
        controller.pause().stop();
        // Five minutes pass while stopped, yet after start the cell must still read 04:00, because
        // the countdown does not move in the background.
        idleFor(Duration.ofMinutes(5));
        controller.start();
        TestSupport.idle();
        assertEquals("04:00", countdown(grid));
        idleFor(Duration.ofMinutes(5));
        // Five more minutes in front finish the wait, and the cell shows the c5 text.
        assertEquals(activity.getString(R.string.c5), countdown(grid));
    }

    @Test
    public void readingTasksGoToTheShelfOrPayWhenReached() {
        // Row 3's V8 task list; the first task's md button goes to the shelf before the goal is
        // reached and claims the reward once it is.
        RecyclerView tasks = row(3).findViewById(R.id.V8);
        tasks.getChildAt(0).findViewById(R.id.md).performClick();
        TestSupport.idle();
        assertTrue(fragment(BookShelfFragment.class).isVisible());

        // Five minutes in the reader (it stamped its start on resume), then back to the Welfare tab.
        CacheStore.getInstance().saveReadBookStartTime(System.currentTimeMillis() - 5 * 60 * 1000);
        WelfareTaskStore.updateWelfareTime();
        activity.selectTab(1);
        // A short idle lets the tab bind the task row again before its label is read.
        idleFor(Duration.ofMillis(100));
        TextView claim = tasks.getChildAt(0).findViewById(R.id.md);
        assertEquals(activity.getString(R.string.a5), claim.getText().toString());
        claim.performClick();
        TestSupport.idle();
        assertEquals(10, BalanceRepo.getBalance2());
        assertNotNull(dialog("RewardDialog"));
        // A second click after the claim must not pay again, so the balance stays at 10.
        claim.performClick();
        assertEquals(10, BalanceRepo.getBalance2());
    }

    @Test
    public void calendarReminderAddsTheDailyEventForSixtyCoins() {
        // Registers Calendars under the com.android.calendar authority that CalendarContract URIs
        // use, so the reminder's queries and inserts reach it.
        Robolectric.setupContentProvider(Calendars.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        row(3).findViewById(R.id.ad).performClick();
        TestSupport.idle();
        assertEquals(1, Calendars.events.size());
        // FREQ=DAILY;COUNT=90 is an iCalendar rule for an event that repeats daily, 90 times.
        assertEquals("FREQ=DAILY;COUNT=90", Calendars.events.get(0).getAsString(CalendarContract.Events.RRULE));
        // The event's time zone must be a valid zone ID.
        assertTrue(ZoneId.getAvailableZoneIds().contains(Calendars.events.get(0).getAsString(CalendarContract.Events.EVENT_TIMEZONE)));
        assertEquals(60, BalanceRepo.getBalance2());
        // Once paid, row 3's kd view is GONE, so the reminder can no longer be claimed from the
        // page.
        assertEquals(View.GONE, row(3).findViewById(R.id.kd).getVisibility());
    }

    @Test
    public void shareOnceADayForTwentyCoins() {
        View share = row(4).findViewById(R.id.Z9);
        share.performClick();
        TestSupport.idle();
        // The share starts a chooser for a result; receiveResult sends RESULT_OK back, and the
        // fragment then pays 20.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(20, BalanceRepo.getBalance2());

        // A second share on the same day starts nothing and shows the g5 toast.
        share.performClick();
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.g5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareFromAYearAgoDoesNotBlockTodaysShare() {
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // A share time stored one year back under welfare_share_time must not count as today's
        // share, so the chooser opens.
        CacheStore.getInstance().saveLong("welfare_share_time", yearAgo.getTimeInMillis());
        row(4).findViewById(R.id.Z9).performClick();
        TestSupport.idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void rulesDialogOpensAndCloses() {
        page.findViewById(R.id.gd).performClick();
        TestSupport.idle();
        RuleDialog rules = (RuleDialog) dialog("RuleDialog");
        // The rule dialog's k9 view closes it, and after the idle no fragment with that tag is
        // left.
        rules.getView().findViewById(R.id.k9).performClick();
        TestSupport.idle();
        assertNull(dialog("RuleDialog"));
    }

    private static String countdown(RecyclerView grid) {
        // Reads the countdown text dd of the grid's first cell.
        return ((TextView) grid.getChildAt(0).findViewById(R.id.dd)).getText().toString();
    }

    private View row(int position) {
        // Throws NullPointerException when the row at position has no view holder, that is, when
        // it is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the given type among the activity's fragments, or null
        // when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private Fragment dialog(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void idleFor(Duration duration) {
        // Moves the main looper's clock forward by duration and runs every task that falls due in
        // that span, which is how the tests move the cooldowns and countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The system calendar, as far as the reminder needs it: calendars, events and reminders rows. */
    public static class Calendars extends ContentProvider {
        /**
         * The rows are kept in static lists so the test can read them after Robolectric builds the
         * provider; onCreate clears them, so each setup starts empty.
         */
        static final List<ContentValues> calendars = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            calendars.clear();
            events.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its selection, answers one _ID row per stored calendar,
            // numbered from 1, so after one calendar insert the reminder finds id 1.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            for (int i = 0; i < calendars.size(); i++) {
                cursor.addRow(new Object[]{i + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI path picks the list, and an insert under any other path goes to a throwaway
            // list; the returned URI ends in the new row count, so the first event gets id 1.
            List<ContentValues> rows = uri.getPath().startsWith("/calendars") ? calendars
                    : uri.getPath().startsWith("/events") ? events : new ArrayList<>();
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

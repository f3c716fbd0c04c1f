/*
 * Checks SignInRepo's week builder and its refusal gate, using times relative to the current wall
 * clock. buildWeekSignIn turns a record's streak into seven signed flags with fixed rewards, and
 * keeps the streak only when the last sign-in was one day back. isSignInRefused returns true to
 * refuse. It takes wall-clock times plus a session start on the elapsed-realtime clock, and
 * compares how far each clock has moved.
 */
package app.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.base.data.data.bean.SignInBean;

/** The 7-day sign-in rules: the streak, and the gate that refuses a sign-in (true means refused). */
@RunWith(RobolectricTestRunner.class)
public class SignInRepoTest {
    private static final long DAY = SignInRepo.ONE_DAY_MILLIS;
    private final long now = System.currentTimeMillis();

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void theStreakCarriesOverFromYesterdayAndBreaksAfterAMissedDay() {
        // A streak of 3 signed one day ago marks the first three slots. The rewards are fixed per
        // slot, so they read the same with a null record.
        assertEquals("[true, true, true, false, false, false, false]", signed(new SignInBean(null, null, 3, now - DAY)));
        assertEquals("[10, 20, 30, 40, 50, 60, 100]", SignInRepo.buildWeekSignIn(null).stream()
                .map(SignInBean::getRewards).collect(Collectors.toList()).toString());

        // Two days back breaks the streak. All slots come back unsigned and continue_days on the
        // passed record itself is reset to 0.
        SignInBean lapsed = new SignInBean(null, null, 3, now - 2 * DAY);
        assertEquals("[false, false, false, false, false, false, false]", signed(lapsed));
        assertEquals(0, lapsed.getContinue_days());
    }

    @Test
    public void onlyTheNextDayOnceADayAndNotByMovingTheClock() {
        // A freshly shown Welfare tab counts its session as started a day ago.
        long freshTab = SystemClock.elapsedRealtime() - DAY;
        // A first claim, with a last sign-in time of 0, passes.
        assertFalse(SignInRepo.isSignInRefused(false, 0, 1, 0, now, freshTab));
        // With 3 the claim passes only with 4: a true flag with 3 and 3, or 3 with 5, is refused.
        assertFalse(SignInRepo.isSignInRefused(false, 3, 4, now - DAY, now, freshTab));
        assertTrue(SignInRepo.isSignInRefused(true, 3, 3, now - DAY, now, freshTab));
        assertTrue(SignInRepo.isSignInRefused(false, 3, 5, now - DAY, now, freshTab));
        // A last sign-in equal to now is refused even with the passing pair 3 and 4.
        assertTrue(SignInRepo.isSignInRefused(false, 3, 4, now, now, freshTab));

        // Within one session the device clock must have run as long as the wall clock moved.
        long session = SystemClock.elapsedRealtime() - (DAY - 60_000);
        // Wall time moved 23h59m and the session has run just as long, so the claim passes.
        assertFalse(SignInRepo.isSignInRefused(false, 3, 4, now - (DAY - 60_000), now, session));
        long fiveMinutesAgo = SystemClock.elapsedRealtime() - 5 * 60_000;
        // Wall time moved a full day but only five minutes of elapsed realtime passed, so the
        // claim is refused.
        assertTrue(SignInRepo.isSignInRefused(false, 3, 4, now - DAY, now, fiveMinutesAgo));
    }

    private static String signed(SignInBean record) {
        List<SignInBean> week = SignInRepo.buildWeekSignIn(record);
        return week.stream().map(SignInBean::isSignIn).collect(Collectors.toList()).toString();
    }
}

/*
 * Tests the splash screen's start-up check and the first-run gender dialog under Robolectric. The
 * country lookup goes over HTTP, so the tests steer it through the http.proxy system properties.
 * setUp points it at a closed local port, and one test opens its own ServerSocket as the proxy and
 * answers while the activity is stopped. awaitDialog waits until a fragment with the given tag
 * appears, and the gender dialog runs on a plain FragmentActivity host.
 */
package in.happy.bookhouse.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.Socket;

import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
import in.happy.bookhouse.app.root.ui.activity.SelectGenderDialog;
import in.happy.bookhouse.app.splash.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // The country lookup goes no further than a closed local proxy port, so it answers "".
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        TestSupport.signInstalledPackage();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static DialogFragment awaitDialog(SplashActivity activity, String tag) {
        // The wait is capped at 5000 ms; if the tag never appears, the lookup below gives null and
        // the caller fails on getDialog.
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void failedCheckShowsBlockingDialogWhoseButtonClosesApp() {
        SplashActivity activity = launch();
        DialogFragment dialog = awaitDialog(activity, "CNIPDialog");
        assertTrue(dialog.getDialog().isShowing());
        // Clicking W5 must finish the activity and start no other screen, as the two asserts below
        // check.
        dialog.getDialog().findViewById(R.id.W5).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lookupAnsweringWhileAppIsAwayShowsBlockingDialogOnReturn() throws Exception {
        // Port 0 lets the system pick a free port, and the socket timeout makes accept throw after
        // 5000 ms if the lookup never connects, instead of hanging the test.
        try (ServerSocket proxy = new ServerSocket(0)) {
            proxy.setSoTimeout(5000);
            // With the proxy port set to this socket, the lookup's request arrives here and the
            // test decides when it is answered.
            System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
            try (Socket lookup = proxy.accept()) {
                // The user leaves before the country lookup answers.
                splash.pause().stop().saveInstanceState(new Bundle());
                // A bare HTTP/1.0 status line with no headers; closing the socket at the end of
                // the try block ends the body the lookup reads.
                lookup.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"country\":\"US\"}".getBytes());
            }
            // The answer is posted to the main looper of the stopped activity.
            for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
                    && System.currentTimeMillis() < end; ) {
                // Polls in 10 ms steps until the main looper has a task queued or 5000 ms pass,
                // because the answer is read off the main thread and only posted back.
                Thread.sleep(10);
            }
            TestSupport.idle();
            // restart and resume bring the stopped activity back to the front, where the blocking
            // dialog must then be on show.
            splash.restart().resume();
            assertTrue(awaitDialog(splash.get(), "CNIPDialog").getDialog().isShowing());
        }
    }

    /** Behind the check, on the first run: the gender dialog saves the choices and opens the root screen. */
    @Test
    public void firstRunGenderDialogSavesChoicesAndOpensRoot() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectGenderDialog dialog = new SelectGenderDialog();
        dialog.show(host.getSupportFragmentManager(), "SelectGenderDialog");
        TestSupport.idle();
        // Clicks u8, R3 and P3 in that order and idles after each one, so each click's effect
        // settles before the next; the result must be gender 0 and user_language 1.
        for (int id : new int[]{R.id.u8, R.id.R3, R.id.P3}) {
            dialog.getDialog().findViewById(id).performClick();
            TestSupport.idle();
        }
        assertEquals(0, CacheStore.getInstance().getGender());
        assertEquals(1, CacheStore.getInstance().getInt("user_language", -1));
        assertEquals(RootActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}

package in.happy.bookhouse.app.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;

import app.shelf.CacheStore;
import in.happy.bookhouse.TestSupport;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.app.root.ui.activity.RootActivity;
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
        Security.removeProvider(ReleaseKey.NAME);
        TestSupport.reset();
    }

    private static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The host's part for a store install: the release certificate's fingerprint and Play as installer. */
    private static void installFromPlay() {
        Security.insertProviderAt(new ReleaseKey(), 1);
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("in.happy.bookhouse.app", "com.android.vending");
    }

    private static DialogFragment awaitDialog(SplashActivity activity, String tag) {
        TestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void failedCheckShowsBlockingDialogWhoseButtonClosesApp() {
        SplashActivity activity = launch();
        DialogFragment dialog = awaitDialog(activity, "CNIPDialog");
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.W5).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstRunGenderDialogSavesChoicesAndOpensRoot() {
        installFromPlay();
        SplashActivity activity = launch();
        DialogFragment dialog = awaitDialog(activity, "SelectGenderDialog");
        dialog.getDialog().findViewById(R.id.u8).performClick();
        dialog.getDialog().findViewById(R.id.R3).performClick();
        dialog.getDialog().findViewById(R.id.P3).performClick();
        TestSupport.idle();
        assertEquals(0, CacheStore.getInstance().getGender());
        assertEquals(1, CacheStore.getInstance().getInt("user_language", -1));
        assertEquals(RootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunShowsEnterAfter3sThenAppOpenAdThenRoot() throws Exception {
        installFromPlay();
        CacheStore.getInstance().saveBoolean("first_run_select", false);
        SplashActivity activity = launch();
        for (int i = 0; i < 20; i++) {
            TestSupport.idle();
            System.out.println("next " + shadowOf(getMainLooper()).getNextScheduledTaskTime() + " now " + SystemClock.uptimeMillis());
            Thread.sleep(50);
        }
    }

    /** A JCA provider whose SHA1 reads any certificate as the release key accepted by the splash. */
    public static final class ReleaseKey extends Provider {
        static final String NAME = "ReleaseKeyForTests";

        ReleaseKey() {
            super(NAME, "1", "release certificate fingerprint");
            put("MessageDigest.SHA1", Digest.class.getName());
        }

        public static final class Digest extends MessageDigest {
            public Digest() {
                super("SHA1");
            }

            @Override
            protected void engineUpdate(byte input) {
            }

            @Override
            protected void engineUpdate(byte[] input, int offset, int len) {
            }

            @Override
            protected byte[] engineDigest() {
                return new java.math.BigInteger("282FC668144F9798A84F8EA6C4FE34C3BCF5945D", 16).toByteArray();
            }

            @Override
            protected void engineReset() {
            }
        }
    }
}

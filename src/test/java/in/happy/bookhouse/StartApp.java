/*
 * Launches the app the way a device's launcher would and reports what ends up on screen. It signs
 * the installed package, starts the splash with a launcher intent, and then steps the main looper
 * in small timed slices. Between slices it sleeps in real time, so background threads can move on.
 * Afterwards it prints any activity the splash started, the visible texts of the window and of any
 * fragment dialogs, and saves each window as a PNG. It asserts nothing, so it only fails if an
 * exception is thrown.
 */
package in.happy.bookhouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import in.happy.bookhouse.app.splash.ui.activity.SplashActivity;

/**
 * The start runner: does the host's part of starting the app. It creates the app from the manifest, launches the
 * launcher activity, lets the main looper run past the splash's timed steps, prints what is on screen and saves
 * a PNG of it under the build's target/ (-Dbuild.dir). Run it with
 * {@code mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}; its name keeps the plain test run
 * from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * System properties and the package signature must be set before the activity is built,
     * because the splash reads them while it starts.
     */
    @Test
    public void start() throws Exception {
        // The splash's country lookup goes through this machine only: a closed local proxy port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Without a signature on the package info, the splash's signature check would see an empty
        // list rather than a non-release certificate.
        TestSupport.signInstalledPackage();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Fifty rounds of 100 ms advance the looper's clock by 5 s in total. The 20 ms real sleep
        // in each round gives background work time to post its results before the next step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Returns null when the splash started nothing. The intent is only recorded, not created,
        // so the activity shown stays the splash.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== Started next: " + next.getComponent().getClassName());
        }
        System.out.println("== Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Falls back to "target" relative to the working directory. mkdirs() does nothing harmful
        // if the directory already exists.
        File dir = new File(System.getProperty("build.dir", "target"));
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, "start.png"));
        // A DialogFragment's dialog draws in its own window, not in the activity's decor view, so
        // it is printed and saved separately. With several dialogs, each one overwrites
        // start-dialog.png, and only the last remains.
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    Dialog dialog = ((DialogFragment) f).getDialog();
                    System.out.println("== Dialog: " + f.getClass().getName());
                    printTexts(dialog.getWindow().getDecorView(), "  ");
                    save(dialog.getWindow().getDecorView(), new File(dir, "start-dialog.png"));
                }
            }
        }
        // Also catches plain dialogs that no fragment holds, but only names the class.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            System.out.println("== Latest dialog showing: " + latest.getClass().getName());
        }
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. The indent is passed along unchanged, so the output is one flat list.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, which a view
        // that was never laid out would report.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Saved " + file.getPath() + " (" + w + "x" + h + ")");
    }
}

/*
 * Application entry point that holds process-wide static values set once in onCreate. These are
 * the instance used for global context access, the cover size and the two ad app ids. onCreate
 * runs its startup steps in a fixed order. Static getters called before onCreate return null or 0,
 * and getAppResources would fail there.
 */
package in.happy.bookhouse;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.ads.AppOpenAdManager;
import app.analytics.Analytics;
import app.analytics.RemoteConfig;
import app.shelf.BookShelf;
import app.util.TaskExecutor;

public class MainApplication extends Application {
    private static final String ADMOB_APP_ID_KEY = "com.google.android.gms.ads.APPLICATION_ID";

    private static MainApplication sInstance;
    public static int sCoverWidth;
    public static int sCoverHeight;

    private static String admobAppId;
    private static String googleId;

    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started later in onCreate can already use getContext().
        sInstance = this;

        //封面图片大小：一行三本，宽高比 3:4
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080 px wide screen this gives 360 by 480 px; integer division drops any remainder.
        sCoverWidth = metrics.widthPixels / 3;
        sCoverHeight = sCoverWidth * 4 / 3;

        TaskExecutor.init();

        // Read before resolveAppId, which receives it and falls back to it when no remote id is
        // set.
        admobAppId = readAdmobAppId();
        googleId = RemoteConfig.getInstance().resolveAppId(admobAppId);

        Analytics.activateApp(this);
        appOpenAdManager = new AppOpenAdManager();

        BookShelf.loadShelf();
    }

    private String readAdmobAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(ADMOB_APP_ID_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the manifest has no meta-data bundle or no such key, or when the package
        // lookup fails.
        return null;
    }

    public static MainApplication getContext() {
        return sInstance;
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    /**
     * App id declared in the manifest.
     */
    public static String getAdmobAppId() {
        return admobAppId;
    }

    /**
     * App id in use: the remote one (c_app_id) when set, otherwise the manifest one.
     */
    public static String getGoogleId() {
        return googleId;
    }

    public void showAdIfAvailable(Activity activity, AdDismissListener listener) {
        // appOpenAdManager exists only once onCreate has run.
        appOpenAdManager.showAdWithCallback(activity, listener);
    }

    public interface AdDismissListener {
        void onAdDismissed();
    }
}

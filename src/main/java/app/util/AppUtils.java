/*
 * Static helpers for the app. They check whether an activity, fragment or context is still usable,
 * read RemoteConfig values, keep identity and display values that are generated once and cached in
 * CacheStore, sample at random from lists and resource arrays, and run a few device and time
 * checks. Most rely on MainApplication's context or resources being available. The cached helpers
 * share one pattern: read a key, and only when it is empty derive a value and store it, so later
 * calls return the same value.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics.RemoteConfig;
import app.data.repo.YuepiaoBeanStore;
import app.shelf.CacheStore;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;
import in.happy.bookhouse.base.data.data.bean.BookShelfBean;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public  class  AppUtils {
    /**
     * Millisecond units; the interval getters below multiply second counts from RemoteConfig by
     * ONE_SECOND.
     */
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    /**
     * Treats null, destroyed and finishing activities alike as gone.
     */
    public static boolean isActivityGone(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Unwraps ContextWrappers to find an activity and applies isActivityGone to it; a context that
     * resolves to something other than an activity, such as the application, counts as alive.
     */
    public static boolean isContextGone(Context context) {
        if (context == null) {
            return true;
        }
        Context baseContext = AppUtils.getBaseActivityContext(context);
        if (baseContext == null) {
            return true;
        } else if (baseContext instanceof Activity) {
            Activity activity = (Activity) baseContext;
            return isActivityGone(activity);
        }

        return false;
    }

    public static boolean isFragmentGone(Fragment fragment) {
        if (fragment == null) {
            return true;
        }
        return isActivityGone(fragment.getActivity());
    }

    public static boolean isConfigFlagOn() {
        return RemoteConfig.getInstance().isNoSense();
    }

    public static String getConfigString() {
        return RemoteConfig.getInstance().getNoSenseId();
    }

    public static long getSplashIntervalMillis() {
        // For example, a configured value of 5 seconds gives 5000 ms.
        return RemoteConfig.getInstance().getSplashIntervalTime() * ONE_SECOND;
    }

    /**
     * Decodes Base64 text to a UTF-8 string; if the charset lookup fails, the input is returned
     * unchanged. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
     * caught here.
     */
    public static String decodeBase64(String urlCiphers) {
        String urlPlain = urlCiphers;
        try {
            urlPlain = new String(Base64.decode(urlCiphers, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlPlain;
    }

    public static String getDomain() {
        return RemoteConfig.getInstance().getDomain();
    }

    /**
     * On the first call, picks one of the mipmap names icon0 to icon5 at random and stores it
     * under cover, so the same cover comes back afterwards. getIdentifier returns 0 for a name
     * with no resource; then nothing is stored, 0 is returned and the next call picks again.
     */
    public static int getCoverResId() {
        int resId;
        String name = CacheStore.getInstance().getString("cover", "");
        if (TextUtils.isEmpty(name)) {
            name = "icon" + new Random().nextInt(6);
            resId = MainApplication.getContext().getResources().getIdentifier(name, "mipmap", MainApplication.getContext().getPackageName());
            if (resId != 0) {
                CacheStore.getInstance().putString("cover", name);
            }
        } else {
            resId = MainApplication.getContext().getResources().getIdentifier(name, "mipmap", MainApplication.getContext().getPackageName());
        }
        return resId;
    }

    /**
     * On the first call, builds a name from a string resource plus a random number from 0 to
     * 99999, then caches it under name.
     */
    public static String getDefaultName() {
        String name = CacheStore.getInstance().getString("name", "");
        if (TextUtils.isEmpty(name)) {
            int randomId = (int) (Math.random() * 100000);
            name = MainApplication.getContext().getString(R.string.J1) + "_" + randomId;
            CacheStore.getInstance().putString("name", name);
        }
        return name;
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an activity or a context that is not a
     * wrapper, and returns that as is; a null base context ends the walk with null.
     */
    public static Context getBaseActivityContext(Context context) {
        if (context instanceof FragmentActivity) {
            return context;
        } else if (context instanceof Activity) {
            return context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            return getBaseActivityContext(baseContext);
        } else {
            return context;
        }
    }

    /**
     * Returns the SHA-1 of the app's first signing certificate as upper-case hex bytes, each
     * followed by a colon, the last one included, in the form AB:CD:...:EF:. Returns null if the
     * package or the digest algorithm is not found.
     */
    public static String getSignatureSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            byte[] cert = signature.toByteArray();

            // SHA1摘要
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] x509cert = md.digest(cert);

            // 转成十六进制，即":"隔开的字符串格式
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < x509cert.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending to eight hex digits,
                // and single digits are zero-padded, so each byte gives exactly two characters.
                String str = Integer.toHexString(x509cert[i] & 0xFF).toUpperCase(Locale.US);
                if (str.length() == 1) {
                    strBuilder.append("0");
                }
                strBuilder.append(str).append(":");
            }
            return strBuilder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads ActivityThread's internal activity records by reflection and returns the first one
     * whose paused flag is false. Returns null when none is found or any reflective step throws.
     * If several are unpaused, the map's iteration order decides which one is returned.
     */
    public static Activity getCurrentActivity() {
        try {
            // 反射ActivityThread
            Object activityThread = Reflector.onClass("android.app.ActivityThread").call("currentActivityThread").get();
            Object activities = Reflector.on(activityThread).getField("mActivities");
            if (activities == null) {
                return null;
            }
            // 遍历mActivities中的所有记录
            for (Object activityRecord : ((Map) activities).values()) {
                Object paused = Reflector.on(activityRecord).getField("paused");
                if (!((Boolean) paused)) {
                    // 找到paused状态为false的Activity
                    Object activity = Reflector.on(activityRecord).getField("activity");
                    return (Activity) activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks total distinct items at random, without replacement, from a copy, so backups itself is
     * not changed. When backups holds total items or fewer, the same list object is returned
     * rather than a copy. For example, 5 items with total 3 give 3 random items, while 3 items
     * with total 5 return backups itself.
     */
    public static List<BookShelfBean> sampleBookShelf(final List<BookShelfBean> backups, int total) {
        List<BookShelfBean> result = new ArrayList<>();
        List<BookShelfBean> sampleListCopy = new ArrayList<>(backups);
        if (sampleListCopy.size() > total) {
            for (int i = 0; i < total; i++) {
                int index = new Random().nextInt(sampleListCopy.size());
                result.add(sampleListCopy.remove(index));
            }
            return result;
        }
        return backups;
    }

    /**
     * Behaves exactly like sampleBookShelf, including returning backups itself when it is not
     * larger than total.
     */
    public static List<BookShelfBean> sampleBookShelfCopy(final List<BookShelfBean> backups, int total) {
        List<BookShelfBean> result = new ArrayList<>();
        List<BookShelfBean> sampleListCopy = new ArrayList<>(backups);
        if (sampleListCopy.size() > total) {
            for (int i = 0; i < total; i++) {
                int index = new Random().nextInt(sampleListCopy.size());
                result.add(sampleListCopy.remove(index));
            }
            return result;
        }
        return backups;
    }

    public static int getIntArrayItem(int index) {
        // The resource array is read again on every call; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        int[] ints = MainApplication.getAppResources().getIntArray(R.array.f);
        return ints[index];
    }

    public static int getRandomArrayItem() {
        int index;
        int[] ints = MainApplication.getAppResources().getIntArray(R.array.e);
        // An empty array makes nextInt throw IllegalArgumentException.
        index = new Random().nextInt(ints.length);
        return ints[index];
    }

    /**
     * Cached under android_id with an ID: prefix. The prefix means the value is never empty, so it
     * is stored even when the system returns null, which gives ID:null.
     */
    public static String getAndroidId() {
        String androidId = CacheStore.getInstance().getString("android_id", "");
        if (TextUtils.isEmpty(androidId)) {
            androidId = "ID:" + Settings.Secure.getString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                CacheStore.getInstance().putString("android_id", androidId);
            }
        }
        return androidId;
    }

    /**
     * Returns false as soon as a foreground process is found whose name contains the package name
     * or is empty. In every other case, including a missing ActivityManager or process list, it
     * returns true.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appInfos = am.getRunningAppProcesses();
            if (appInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appInfos) {
                    if (appProcessInfo != null) {
                        if (!TextUtils.isEmpty(appProcessInfo.processName)) {
                            if (!appProcessInfo.processName.contains(context.getPackageName())) {
                                continue;
                            }
                        }
                        if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    public static long getInterIntervalMillis() {
        return RemoteConfig.getInstance().getInterIntervalTime() * ONE_SECOND;
    }

    public static boolean isFeatureEnabled() {
        return RemoteConfig.getInstance().isGo();
    }

    public static boolean isSameString(String source, String target) {
        return YuepiaoBeanStore.exists(source, target);
    }

    public static boolean isValid(String format, String time) {
        return true;
    }

    /**
     * Compares year, month and day of month in the default time zone, so timestamps just before
     * and just after local midnight count as different days.
     */
    public static boolean isSameDay(long prev) {
        Calendar curCal = Calendar.getInstance();
        curCal.setTime(new Date());

        Calendar prevCal = Calendar.getInstance();
        prevCal.setTime(new Date(prev));

        return curCal.get(Calendar.YEAR) == prevCal.get(Calendar.YEAR)
                && curCal.get(Calendar.MONTH) == prevCal.get(Calendar.MONTH)
                && curCal.get(Calendar.DAY_OF_MONTH) == prevCal.get(Calendar.DAY_OF_MONTH);
    }
}

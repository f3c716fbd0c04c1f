/*
 * Wraps android.util.Log under the fixed app tag "HappyBookCity", and every method writes only
 * while the ENABLED constant is true.
 */
package app.util;

import android.util.Log;

public class AppLog {
    private static final boolean ENABLED = true;

    private static final String TAG = "HappyBookCity";

    public static void debug(String msg) {
        if (ENABLED) {
            Log.d(TAG, msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (ENABLED) {
            // Tagged variants add the caller's tag in brackets after the app tag, so tag "Net"
            // logs under "HappyBookCity [ Net ]".
            Log.d(TAG + " [ " + tag + " ]", msg);
        }
    }

    public static void error(String msg) {
        if (ENABLED) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (ENABLED) {
            // Unlike the other tagged methods, the caller's tag is passed as is, without the app
            // prefix.
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String msg, Throwable ex) {
        if (ENABLED) {
            Log.e(TAG, msg, ex);
        }
    }

    public static void warn(String aMessage) {
        // Uses this class's fully qualified name as the bracketed sub-tag.
        warnWithTag(AppLog.class.getName(), aMessage);
    }

    public static void warnWithTag(String tag, String msg) {
        if (ENABLED) {
            Log.w(TAG + " [ " + tag + " ]", msg);
        }
    }
}

/*
 * Reports the feature as off: isEnabled returns false unconditionally.
 */
package app.util;

public class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}

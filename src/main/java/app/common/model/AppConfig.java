/*
 * Compile-time build constants: a release build with debugging off, plus package and version
 * values.
 */
package app.common.model;

public final class AppConfig {
    public static final boolean DEBUG        = false;
    public static final String PACKAGE_NAME= "in.happy.bookhouse.app";
    public static final String VERSION_NAME= "3.3.22062221";
    public static final int    VERSION_CODE= 411;
    public static final String BUILD_TYPE= "release";
}

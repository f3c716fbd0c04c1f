/*
 * Returns true as soon as any listed permission is granted to the package; an empty array gives
 * false.
 */
package app.util;

import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean hasAnyPermission(PackageManager pm, String pkgName, String[] perms) {
        for (String perm : perms) {
            boolean res = pm.checkPermission(perm, pkgName) ==
                PackageManager.PERMISSION_GRANTED;
            if (res) {
                return true;
            }
        }
        return false;
    }
}

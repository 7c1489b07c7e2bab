/*
 * Checks whether a runtime permission is granted to the app, logging the queried permission when
 * debug output is enabled.
 */
package com.nortevel.zzq.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * 判断是否拥有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        AppLogger.printDebug("hasPermission---" + permission);
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

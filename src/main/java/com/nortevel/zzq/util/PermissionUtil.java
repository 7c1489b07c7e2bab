package com.nortevel.zzq.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * 判断是否拥有权限
     */
    public static boolean hasPermission(Context context, String manifest) {
        AppLogger.printDebug("hasPermission---" + manifest);
        return androidx.core.content.ContextCompat.checkSelfPermission(context, manifest) == PackageManager.PERMISSION_GRANTED;
    }
}

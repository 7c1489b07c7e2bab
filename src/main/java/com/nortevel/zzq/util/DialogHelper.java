/*
 * Creates AppCompat alert dialog builders bound to the given context.
 */
package com.nortevel.zzq.util;

import android.content.Context;

public class DialogHelper {

    public static androidx.appcompat.app.AlertDialog.Builder newBuilder(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context);
    }
}

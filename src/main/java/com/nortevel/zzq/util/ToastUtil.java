/*
 * Shows short toasts one at a time, cancelling the previous toast held in a static field before
 * showing a new one.
 */
package com.nortevel.zzq.util;

import android.widget.Toast;

import com.nortevel.zzq.app.CoreApplication;

public class ToastUtil {

    private static Toast toast;

    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(CharSequence text) {
        cancelToast();
        // The application context keeps the toast independent of any activity; the real text is
        // set afterwards on the created instance.
        toast = Toast.makeText(CoreApplication.getInstance(), "", Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }
}

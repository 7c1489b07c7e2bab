/*
 * Hides the soft keyboard attached to an edit text's window.
 */
package com.nortevel.zzq.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyboardUtil {

    public static void hideKeyboard(AppCompatEditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Passing no flags means the request is not limited to a keyboard that was shown
            // implicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

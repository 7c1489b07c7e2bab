/*
 * Reads and writes values in one private shared-preferences file. The string getters and putString
 * use keys as given. getStringSet can prefix the key with the logged-in user's id, so each account
 * keeps its own set. When no user is logged in, that read returns the caller's default.
 */
package com.nortevel.zzq.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nortevel.zzq.app.CoreApplication;

import java.util.Set;

public class PrefsUtil {


    // 需要前缀时以登录用户id为前缀；未登录时返回空串
    private static String prefixedKey(boolean needPrefix, String key) {
        if (needPrefix) {
            if (CoreApplication.getInstance().getLoginInfo() == null) {
                key = "";
            } else {
                // Plain concatenation: an id of 7 and the key "history" give "7history".
                key = CoreApplication.getInstance().getLoginInfo().id + key;
            }
        }
        return key;
    }

    public static String getString(Context context, String key) {
        return PrefsUtil.getStringOrDefault(context, key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("gymoo_config",
                Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static Set<String> getStringSet(Context context, boolean needPrefix, String key, Set<String> defValue) {
        key = prefixedKey(needPrefix, key);
        // The empty key produced for a logged-out user short-circuits to the default without
        // touching storage.
        if (TextUtils.isEmpty(key)) return defValue;

        // The returned set belongs to SharedPreferences and must not be modified by the caller.
        return context.getSharedPreferences("gymoo_config", Context.MODE_PRIVATE).getStringSet(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("gymoo_config",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

}

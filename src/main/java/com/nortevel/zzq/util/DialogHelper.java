package com.nortevel.zzq.util;

import android.content.Context;

public class DialogHelper {

    public static androidx.appcompat.app.a.a_2 newBuilder(Context context) {
        return new androidx.appcompat.app.a.a_2(context);
    }
}

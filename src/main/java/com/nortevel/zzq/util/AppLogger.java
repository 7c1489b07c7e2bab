package com.nortevel.zzq.util;

import android.util.Log;

import com.nortevel.zzq.bean.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AppLogger {

    private static List<AppLog> logs = new ArrayList<>();
    private static int maxLogSize = 500;
    private static boolean enabled = false;
    private static LogCallback listener;

    static {

        e.b.a.h.b builder = e.b.a.h.k();
        builder.d(false);
        builder.b(2);
        builder.c(1);
        builder.e("MyHomeStore");
        e.b.a.h config = builder.a();

        e.b.a.f.a(new e.b.a.a(config));

    }


    public interface LogCallback {
        public void onLog(AppLog log);
    }

    public static void printDebug(String logMsg) {
        if (enabled) {
            e.b.a.f.b(logMsg);
        }
    }

    public static void log(String logMsg) {
        if (logs.size() == maxLogSize) {
            logs.remove(0);
        }
        AppLog appLog = new AppLog(System.currentTimeMillis(), logMsg);
        logs.add(appLog);
        if (listener != null) {
            listener.onLog(appLog);
        }

        if (enabled) {
            Log.e("MyHomeStore", logMsg);
        }

    }

    public static void setEnabled(boolean enabled) {
        AppLogger.enabled = enabled;
    }

}

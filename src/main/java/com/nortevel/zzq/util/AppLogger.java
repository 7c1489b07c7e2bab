/*
 * Keeps a capped in-memory history of log entries and can pass each entry to one registered
 * callback. It also wraps a pretty-printing logger for debug output. All state is static and
 * shared across the process, and nothing reaches Logcat or the pretty logger until
 * setEnabled(true) is called.
 */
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

        // Runs once at class load, so the pretty logger is set up before the first printDebug
        // call.
        com.orhanobut.logger.PrettyFormatStrategy.Builder builder = com.orhanobut.logger.PrettyFormatStrategy.newBuilder();
        builder.showThreadInfo(false);
        builder.methodCount(2);
        builder.methodOffset(1);
        builder.tag("MyHomeStore");
        com.orhanobut.logger.PrettyFormatStrategy config = builder.build();

        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(config));

    }


    public interface LogCallback {
        public void onLog(AppLog log);
    }

    public static void printDebug(String logMsg) {
        if (enabled) {
            com.orhanobut.logger.Logger.d(logMsg);
        }
    }

    public static void log(String logMsg) {
        // Evicting index 0 when the list is full keeps it at maxLogSize entries; with 500 stored,
        // the 501st call drops the oldest entry first.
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

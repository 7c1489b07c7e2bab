// A stand-in for OkGo's OkLogger: switches the log of failed requests on or off.
package com.lzy.okgo.utils;

public class OkLogger {

    private static boolean enabled = true;

    public static void debug(boolean enable) {
        enabled = enable;
    }

    public static void printStackTrace(Throwable t) {
        if (enabled) {
            t.printStackTrace();
        }
    }
}

/*
 * Keeps a static stack of live BaseActivity instances, pushed in BaseActivity.onCreate and removed
 * in onDestroy, so the top is the most recently created screen still alive. Command and logout
 * requests are passed to the CoreApplication singleton, whose subclass decides what they do.
 */
package com.nortevel.zzq.app;

import com.nortevel.zzq.activity.BaseActivity;
import com.nortevel.zzq.util.AppLogger;

import java.util.Map;
import java.util.Stack;

public class AppManager {

    private static Stack<BaseActivity> activityStack = new Stack<>();

    public static void addActivity(BaseActivity activity) {
        activityStack.add(activity);

        AppLogger.printDebug("AppManager addActivity " + activity.getClass().getName() + "  " + activityStack.size());
    }

    public static void sendCommand(BaseActivity currentActivity, int command) {
        sendCommandWithParams(currentActivity, command, null);
    }

    public static void sendCommandWithParams(BaseActivity currentActivity, int command, Map<String, String> extra) {
        CoreApplication.getInstance().handleCommand(currentActivity, command, extra);
    }

    /**
     * Returns null when no activity is registered.
     */
    public static BaseActivity getTopActivity() {
        if (activityStack.size() > 0) {
            return activityStack.lastElement();
        }
        return null;
    }

    public static void removeActivity(BaseActivity activity) {
        // Removes the first matching entry wherever it sits in the stack, not only at the top.
        activityStack.remove(activity);

        AppLogger.printDebug("AppManager delActivity " + activity.getClass().getName() + "  " + activityStack.size());
    }

    public static void sendLogout(BaseActivity currentActivity, int code) {
        sendLogoutWithParams(currentActivity, code, null);
    }

    public static void sendLogoutWithParams(BaseActivity currentActivity, int errorCode, Map<String, String> extra) {
        CoreApplication.getInstance().handleForcedLogout(currentActivity, errorCode, extra);
    }
}

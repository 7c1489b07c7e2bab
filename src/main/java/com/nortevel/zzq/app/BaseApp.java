/*
 * Supplies the app-specific behavior that CoreApplication leaves abstract: a fixed version name,
 * debug mode off, command handling and forced logout. Any command, whatever its number, starts a
 * token check when a login token is stored. loginByToken then asks the server for the user's base
 * info and routes to MainActivity or LoginActivity depending on the answer. Forced logout clears
 * notifications, may wipe stored credentials, and restarts the task at LoginActivity.
 */
package com.nortevel.zzq.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nortevel.zzq.activity.BaseActivity;
import com.nortevel.zzq.activity.LoginActivity;
import com.nortevel.zzq.activity.MainActivity;
import com.nortevel.zzq.bean.UserBaseInfoBean;
import com.nortevel.zzq.net.BaseHttpCallBack;
import com.nortevel.zzq.net.BeanCallback;
import com.nortevel.zzq.util.HttpUtil;
import com.nortevel.zzq.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseApp extends CoreApplication {

    private void loginByToken(String token, final BaseActivity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);

        // The activity's loading dialog frames the request: onStart shows it if needed and
        // onFinish closes it.
        HttpUtil.postMap("user/get/base_info", params, new BeanCallback<UserBaseInfoBean>(UserBaseInfoBean.class) {
            @Override
            public void onFinish() {
                activity.closeDialog();
            }

            @Override
            public void onError(BaseHttpCallBack.ErrorCode code, String message) {
                // A failed request sends the user back to login with CLEAR_TOP and closes the
                // calling screen.
                super.onError(code, message);
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startIntent(intent);
                activity.closeActivity();

            }

            @Override
            public void onStart() {
                activity.showDialogIfNeeded();
            }

            @Override
            public void onSuccess(UserBaseInfoBean userBaseInfo) {
                // A missing or empty state, or the state 票据失效 (ticket invalid), counts as a
                // rejected token; any other state is accepted and the info is kept in memory.
                if (userBaseInfo != null && !TextUtils.isEmpty(userBaseInfo.state) && !TextUtils.equals("票据失效", userBaseInfo.state)) {
                    CoreApplication.getInstance().saveUserBaseInfo(userBaseInfo);

                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards every existing screen, so back cannot
                    // return to earlier ones.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startIntent(intent);
                } else {
                    // Both stored values are emptied; saveLoginToken then resets the in-memory
                    // token and stores the encrypted empty string under LoginToken.
                    PrefsUtil.putString(CoreApplication.getInstance(), "LoginToken", "");
                    PrefsUtil.putString(CoreApplication.getInstance(), "loginInfo", "");
                    CoreApplication.getInstance().saveLoginToken("");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startIntent(intent);
                }
            }
        });
    }


    @Override
    public void handleCommand(BaseActivity activity, int command, Map<String, String> extra) {

        // command and extra are not read; without a stored token nothing happens.
        String token = CoreApplication.getInstance().getLoginToken();
        if (!TextUtils.isEmpty(token)) {
            loginByToken(token, activity);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public boolean isDebugMode() {
        // Returning false keeps AppLogger off and sets OkGo logging to NONE in CoreApplication.
        return false;
    }

    @Override
    public String getVersionName() {
        return "1.1.4";
    }


    @Override
    public void handleForcedLogout(BaseActivity activity, int errorCode, Map<String, String> extra) {

        NotificationManager manager = (NotificationManager) CoreApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancelAll();
        }
        // Only code 1 erases the saved token and login info; other codes keep them.
        if (errorCode == 1) {
            PrefsUtil.putString(CoreApplication.getInstance(), "LoginToken", "");
            PrefsUtil.putString(this, "loginInfo", "");

            CoreApplication.getInstance().saveLoginToken("");
        }

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The error code travels as the command extra, followed by every entry of extra as a
        // string extra.
        intent.putExtra("command", errorCode);

        if (null != extra) {
            Set<String> keySet = extra.keySet();
            for (String key : keySet) {
                intent.putExtra(key, extra.get(key));
            }
        }
        activity.startIntent(intent);
    }
}

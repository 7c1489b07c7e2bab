/*
 * Splash screen that routes to the login page or the main screen. handleCommand reads an int
 * "command" extra, with a default of 2, on every resume and every new intent. A value of 1 opens
 * login at once, 2 checks the stored login token and schedules the jump two seconds later, and any
 * other value does nothing. The permission result handler reruns handleCommand once storage access
 * is granted.
 */
package com.nortevel.zzq.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevel.zzq.R;
import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.util.PermissionUtil;
import com.nortevel.zzq.util.ToastUtil;

public class StartAppActivity extends BaseActivity {
    private int command;

    private int nextPage;

    private Intent launchIntent;

    private Handler handler = new Handler();

    /**
     * Reads nextPage only when it fires, so the value set by the latest handleCommand decides the
     * target: 0 means login, and anything else means main.
     */
    private Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (nextPage == 0) {
                gotoLogin();
            } else {
                gotoMain();
            }
        }
    };

    private void scheduleJump() {
        // Removing the pending jump first keeps a single jump queued even though handleCommand
        // runs from both onResume and onNewIntent; each call restarts the 2000 ms delay.
        handler.removeCallbacks(jumpRunnable);
        handler.postDelayed(jumpRunnable, 2000);
    }

    private void handleCommand() {
        command = launchIntent.getIntExtra("command", 2);

        // 直接启动登录界面
        if (command == 1) {
            gotoLogin();
            return;
        }

        if (command == 2) {
            // 检查token是否为空
            String token = CoreApplication.getInstance().getLoginToken();
            if (TextUtils.isEmpty(token)) {
                // 跳转登录页面
                nextPage = 0;
            } else {
                // 跳转主页
                nextPage = 1;
            }

            scheduleJump();
        }
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return false;
    }

    private void initView() {
        ImageView imgLogo = findViewById(R.id.logo);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startapp);

        launchIntent = getIntent();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending jump so it cannot open another screen after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void gotoLogin() {
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        startIntent(intent);
        closeActivity();
    }

    private void gotoMain() {
        // Hands the switch to AppManager with command 2 instead of starting an activity here.
        AppManager.sendCommand(this, 2);
    }


    /**
     * Back presses are ignored, so the splash can only be left by a jump.
     */
    @Override
    public void onBackPressed() {
        // 拦截返回事件
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        launchIntent = intent;
        handleCommand();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 100 with exactly one result is handled, and anything else is ignored.
        // Access must be granted in the result and also confirmed by PermissionUtil for
        // WRITE_EXTERNAL_STORAGE; otherwise the activity closes with a toast.
        if (requestCode == 100) {
            if (grantResults.length != 1) {
                return;
            }

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && PermissionUtil.hasPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                handleCommand();
            } else {
                // 没有授予sd卡的读写权限,应用无法运行,退出APP
                ToastUtil.showToast("没有授予SD卡读写权限,应用无法运行");
                closeActivity();
            }
        }
    }
    /**
     * onResume also runs after onCreate, so on a cold start this is the first place handleCommand
     * runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handleCommand();
    }
}

/*
 * Base class for the app's screens. onCreate hides the action bar, sets a white status bar with
 * dark text, inflates a shell layout holding a HeadBar and a container, and registers the activity
 * with AppManager. onDestroy unregisters it and closes the loading dialog. Subclasses pass their
 * own layout to the overridden setContentView, which puts it inside the container, and
 * findViewById then searches only that layout. The loading dialog is created on first use and
 * timed against lastResumeTime, which onResume sets and onPause clears. Leaving the screen goes
 * through finishActivity, which cancels pending OkGo requests and can suppress the exit animation.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.nortevel.zzq.R;
import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.util.AppLogger;
import com.nortevel.zzq.view.LoadingDialog;
import com.nortevel.zzq.view.headbar.HeadBar;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    private LinearLayout contentContainer;
    private HeadBar headBar;
    private View contentView;
    private LoadingDialog myDialog;
    private boolean showHeadBar;
    private long lastResumeTime;
    /**
     * onDestroy clears all callbacks and messages queued on this handler before the activity is
     * torn down.
     */
    private Handler handler = new Handler();
    /**
     * Set in onDestroy; showDialogIfNeeded checks it so no dialog is shown for a destroyed
     * activity.
     */
    private boolean destroyed;
    protected BaseActivity currentActivity;

    private void disableTransition() {
        overridePendingTransition(0, 0);
    }

    private void initPlugins() {
        // getSupportActionBar returns null when the theme has no action bar; the exception that
        // follows is ignored so onCreate goes on.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
    }

    private void initImmersionBar() {
        //初始化状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)//黑色字体
                .init();
    }

    private void initHeadBarViews() {

        // Uses super.findViewById because the override below searches contentView, which is still
        // null at this point.
        headBar = super.findViewById(R.id.head_bar);
        headBar.attachActivity(this);

        contentContainer = super.findViewById(R.id.container);
        // Visibility comes from shouldShowHeadBar, which onCreate reads once before this call.
        headBar.setVisibility(showHeadBar ? View.VISIBLE : View.GONE);

    }

    public void addFragment(int containerId, Fragment fragment) {
        // Only adds a fragment that is not yet attached, so a repeated call with the same instance
        // does nothing.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, fragment);
            transaction.commit();
        }
    }

    public void closeDialog() {
        closeDialog(false);
    }

    public void closeDialog(boolean cancelImmediately) {
        AppLogger.printDebug("BaseActivity closeMyDialog force " + cancelImmediately);
        // Does nothing when the dialog was never created or is not showing; cancelImmediately
        // chooses LoadingDialog.forceDismiss over its normal dismiss.
        if (myDialog != null && myDialog.isShowing()) {
            if (cancelImmediately) {
                myDialog.forceDismiss();
            } else {
                myDialog.dismiss();
            }
        }
    }

    public void finishActivity(boolean shouldAnimate) {
        // Cancels requests tagged with whichever activity is on top of AppManager's stack, which
        // is this one only when it is the newest live screen.
        com.lzy.okgo.OkGo.getInstance().cancelTag(AppManager.getTopActivity());
        finish();
        // The exit animation is suppressed when the subclass opts out through shouldAnimateExit or
        // when the caller passes false.
        if (!shouldAnimateExit() || !shouldAnimate) {
            disableTransition();
        }
    }

    public void closeActivity() {
        finishActivity(true);
    }

    public HeadBar getHeadBar() {
        return headBar;
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    public void startIntent(Intent intent) {
        if (intent != null) {
            // Exceptions, such as no app handling the intent, are printed and dropped, so callers
            // get no sign of failure.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startClass(Class<?> clazz) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded() && fragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        }
    }

    public void showDialogIfNeeded() {
        if (!destroyed) {
            // The show is delayed when the activity is paused or not yet resumed (lastResumeTime
            // is 0) or was resumed less than 500 ms ago. For example, resumed at 10000 ms and
            // called at 10300 gives 300 < 500, so the show is delayed; called at 10800, the dialog
            // shows at once.
            boolean delayShow = (lastResumeTime == 0) || (SystemClock.elapsedRealtime() - lastResumeTime < 500);
            showDialog(delayShow);
        }
    }

    public void showDialog(final boolean asDelayedAction) {
        AppLogger.printDebug("BaseActivity showMyDialog delayShow " + asDelayedAction);

        // One dialog per activity, created on first use and reused afterwards; touching outside it
        // does not cancel it.
        if (myDialog == null) {
            myDialog = new LoadingDialog(this, true, -1);
            myDialog.setCanceledOnTouchOutside(false);
        }

        if (myDialog != null) {
            myDialog.show(asDelayedAction);
        }
    }

    @Override
    public <T extends View> T findViewById(@IdRes int viewId) {
        // Searches only the subclass layout, so shell views such as the head bar and container are
        // not found here; calling this before setContentView fails because contentView is null.
        return contentView.findViewById(viewId);
    }

    @Override
    public Resources getResources() {
        return getBaseContext().getResources();
    }

    @Override
    public void onBackPressed() {
        finishActivity(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (!shouldAnimateEnter()) {
            disableTransition();
        }

        // Clearing the bundle before super.onCreate means no saved fragment or view state is
        // restored after the activity is recreated.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        currentActivity = this;

        initPlugins();
        showHeadBar = shouldShowHeadBar();
        // The shell layout must be inflated before initHeadBarViews looks up head_bar and
        // container, and before any subclass calls setContentView.
        super.setContentView(R.layout.activity_base);
        AppManager.addActivity(this);
        initImmersionBar();
        initHeadBarViews();
    }

    @Override
    protected void onDestroy() {
        AppLogger.printDebug("BaseActivity onDestroy " + getTaskId() + "  " + getClass().getSimpleName());
        handler.removeCallbacksAndMessages(null);
        closeDialog(true);
        System.gc();
        AppManager.removeActivity(this);
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero marks the activity as not resumed, which makes showDialogIfNeeded ask for a delayed
        // show.
        lastResumeTime = 0;
        AppLogger.printDebug("BaseActivity onPause  " + currentActivity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = SystemClock.elapsedRealtime();
        AppLogger.printDebug("BaseActivity onResume  " + currentActivity);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.printDebug("BaseActivity onStop  " + currentActivity);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflates with no parent, so the root view's own layout params are dropped and replaced
        // by the match-parent params below.
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The old view is removed only when a non-null view replaces it. contentContainer exists
        // only after onCreate, so subclasses must call this after super.onCreate.
        if (contentView != null) {
            if (view != null) {
                contentContainer.removeView(contentView);
            }
        }
        contentContainer.addView(view, params);
        contentView = view;
    }

    /**
     * Subclasses return false to skip the opening animation; onCreate checks this first.
     */
    protected boolean shouldAnimateEnter() {
        return true;
    }

    protected boolean shouldAnimateExit() {
        return true;
    }

    /**
     * Read once during onCreate to show or hide the head bar.
     */
    protected abstract boolean shouldShowHeadBar();
}

/*
 * Base for fragments that manage child fragments, start activities and drive the host's loading
 * dialog. onAttach caches the host as a BaseActivity, and the loading helpers and openActivity
 * read that cached reference, doing nothing while it is null. Add, show and hide commit a
 * child-manager transaction only when the child's current state calls for it, and permission
 * results are passed down to every child.
 */
package com.nortevel.zzq.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortevel.zzq.activity.BaseActivity;

import java.util.List;

public abstract class BaseFragment extends com.gyf.immersionbar.components.SimpleImmersionFragment {
    /**
     * Set in onAttach and null before that, so the loading helpers and openActivity skip until the
     * fragment is attached.
     */
    private BaseActivity activity;
    /**
     * Any messages queued on this handler are removed in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * 添加子Fragment
     */
    public void addChildFragment(int containerViewId, Fragment fragment) {
        // 添加子Fragment
        if (fragment != null && !fragment.isAdded()) {
            // Guarded by isAdded, so calls after the add has run do nothing; commit schedules the
            // transaction rather than running it at once.
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(containerViewId, fragment);
            trans.commit();
        }
    }

    /**
     * 隐藏Activity加载框
     */
    public void hideActivityLoading() {
        if (activity != null) {
            activity.closeDialog(false);
        }
    }

    /**
     * 隐藏子Fragment
     */
    public void hideChildFragment(Fragment fragment) {
        // Only a child that is added and still visible is hidden, so a second call commits no
        // second transaction.
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            // 隐藏子Fragment
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.hide(fragment);
            trans.commit();
        }
    }

    /**
     * 安全启动Activity
     */
    public void startActivitySafely(Intent intent) {
        try {
            // A null intent is skipped, and any exception from startActivity, such as
            // ActivityNotFoundException, is printed instead of thrown.
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<?> clazz) {
        if (clazz == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, clazz);
        startActivity(intent);
    }

    /**
     * 安全启动Activity并接收返回结果
     */
    public void startActivityForResultSafely(Intent intent, int request) {
        try {
            // There is no null check here; whatever startActivityForResult throws is caught and
            // printed.
            startActivityForResult(intent, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示子Fragment
     */
    public void showChildFragment(Fragment fragment) {
        //显示子Fragment
        if (fragment != null && fragment.isAdded() && fragment.isHidden()) {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.show(fragment);
            trans.commit();
        }
    }

    /**
     * 显示Activity加载框
     */
    public void showActivityLoading() {
        if (activity != null) {
            activity.showDialogIfNeeded();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException during attach.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        //handler移除消息
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result on to each non-null child, so a child that asked for permissions still
        // gets its callback.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
}

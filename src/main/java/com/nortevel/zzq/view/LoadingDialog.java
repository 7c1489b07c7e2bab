/*
 * A loading dialog with a spinner and a text line built in code, shown either at once or 500 ms
 * later. pendingShow marks a delayed show that has been posted but has not yet run; isShowing
 * counts it as showing, and dismiss cancels it, so a request that ends quickly never shows the
 * dialog.
 */
package com.nortevel.zzq.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：延迟显示时请求很快结束就不会闪一下，关闭时同时取消尚未执行的延迟显示
 */
public class LoadingDialog extends Dialog {

    /**
     * Delay in milliseconds before a delayed show actually appears.
     */
    private static final long SHOW_DELAY = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pendingShow;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before showing, so from here on isShowing reflects the real window.
            pendingShow = false;
            show();
        }
    };

    /**
     * @param themeResId 对话框主题，-1 表示默认主题
     */
    public LoadingDialog(Context context, boolean cancelable, int themeResId) {
        // -1 is mapped to 0, which Dialog takes as its default theme.
        super(context, themeResId == -1 ? 0 : themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 36, 48, 36);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.DKGRAY);
        layout.addView(text);
        setContentView(layout);
    }

    public void show(boolean delayed) {
        // Calls made while the dialog is showing or already pending are ignored, so at most one
        // delayed show is ever queued.
        if (super.isShowing() || pendingShow) {
            return;
        }
        if (delayed) {
            pendingShow = true;
            handler.postDelayed(showRunnable, SHOW_DELAY);
        } else {
            show();
        }
    }

    @Override
    public boolean isShowing() {
        return pendingShow || super.isShowing();
    }

    @Override
    public void dismiss() {
        pendingShow = false;
        // Removing the queued runnable stops a show that would otherwise appear after the dialog
        // was closed.
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }

    public void forceDismiss() {
        dismiss();
    }
}

/*
 * Drives a verification-code button through its countdown. Each tick disables the TextView and
 * shows the remaining seconds on a gray background. The finish callback re-enables it with a retry
 * label on a yellow background. The counting flag reports whether a countdown is in progress.
 */
package com.nortevel.zzq.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.nortevel.zzq.R;

/**
 * 验证码倒计时
 */
public class CodeCountDownTimer extends CountDownTimer {

    private TextView textView;
    /**
     * Chooses the bare "Ns" label over the longer resend label.
     */
    private boolean useShortLabel = false;
    private boolean counting = false;

    /**
     * @param millisInFuture    剩余时间
     * @param countDownInterval 时间间隔
     */
    public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
        counting = false;
        textView.setBackgroundResource(R.drawable.shape_bg_button_yellow_20px);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        if (useShortLabel) {
            // Integer division truncates, so 59,400 ms left shows as 59s.
            textView.setText(millisUntilFinished / 1000 + "s");
        } else {
            textView.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
        counting = true;
        textView.setBackgroundResource(R.drawable.shape_bg_button_gray_20px);
    }
}

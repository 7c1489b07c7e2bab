/*
 * A white title bar built in code as a horizontal row of four text views: a "<" back icon, left
 * text, a centered title that takes the remaining width, and right text. Both left views call
 * onBackPressed on the activity set through attachActivity, and until that call tapping them does
 * nothing. The setters change texts, the right color, visibility and the right click listener.
 * Hidden views are made INVISIBLE, so they keep their width and the title does not shift.
 */
package com.nortevel.zzq.view.headbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevel.zzq.activity.BaseActivity;

/**
 * 页面顶部标题栏：左侧返回(图标+文字)、居中标题、右侧文字按钮
 */
public class HeadBar extends LinearLayout {

    private TextView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private BaseActivity activity;

    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // At least 48dp tall, taller if the text needs it.
        setMinimumHeight(dp(48));

        leftIcon = newText("<", 18, Gravity.CENTER);
        leftText = newText("", 15, Gravity.CENTER_VERTICAL);
        titleText = newText("", 17, Gravity.CENTER);
        rightText = newText("", 15, Gravity.CENTER_VERTICAL | Gravity.END);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The left text is 64dp and the right text 88dp wide, while the title has width 0 and
        // weight 1, so it takes what is left; on a 360dp-wide screen that is 360 less the icon's
        // width less 152.
        addView(leftText, new LayoutParams(dp(64), LayoutParams.MATCH_PARENT));
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(rightText, new LayoutParams(dp(88), LayoutParams.MATCH_PARENT));

        // 左侧图标和文字都用于返回上一页
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before attachActivity is called a back tap is ignored rather than failing.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        };
        leftIcon.setOnClickListener(back);
        leftText.setOnClickListener(back);
    }

    private TextView newText(String text, int sizeSp, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(gravity);
        // 12dp of padding on each side widens every tap target, including the narrow "<" icon.
        view.setPadding(dp(12), 0, dp(12), 0);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels, dropping any fraction: at density 1.5, dp(12) gives 18 and dp(48)
        // gives 72.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void attachActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps both left slots in place, so the title stays centered.
        leftIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
        leftText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Hides only the arrow; the left text stays visible and still acts as back.
     */
    public void setLeftIconVisible(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightVisible(boolean visible) {
        // The right slot keeps its 88dp width when hidden.
        rightText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}

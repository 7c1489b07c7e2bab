// Stand-in for the WeBank face SDK's title bar (part of a recognition service SDK, not rebuilt): a line of title text.
package com.webank.facelight.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TitleBar extends TextView {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

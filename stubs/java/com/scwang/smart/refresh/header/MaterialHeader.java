// Stand-in for SmartRefreshLayout (MaterialHeader): a spinner shown while refreshing.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {

    public MaterialHeader(Context context) {
        super(context);
    }
}

/*
 * Screen that shows a fixed layout under a visible head bar titled for account cancellation, with
 * a back icon and back label. onCreate sets the layout first, then configures the head bar.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortevel.zzq.view.headbar.HeadBar;

public class AccountCancelActivity extends BaseActivity {

    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("账号注销");
        headBar.setLeftIconVisible(true);
        headBar.setLeftText("返回");
    }

    @Override
    protected boolean shouldShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427356);
        initHeadBar();
        initViews();
    }

    private void initViews() {
    }
}

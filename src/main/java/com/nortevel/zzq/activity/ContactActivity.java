/*
 * Shows a contact screen under a head bar with a title, back icon and back label. It fills one
 * text view with a version label built from the version name that CoreApplication reports.
 */
package com.nortevel.zzq.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.view.headbar.HeadBar;

public class ContactActivity extends BaseActivity {

    private void initHeadBar() {
        HeadBar headBar = getHeadBar();
        headBar.setTitleText("联系我们");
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
        setContentView(2131427361);
        initHeadBar();
        showVersion();
    }

    /**
     * Prefixes the version name with a label, so a version name of 1.2 makes the view read "版本号:
     * 1.2".
     */
    private void showVersion() {
        TextView versionView = findViewById(2131231373);
        versionView.setText("版本号: " + CoreApplication.getInstance().getVersionName());
    }
}

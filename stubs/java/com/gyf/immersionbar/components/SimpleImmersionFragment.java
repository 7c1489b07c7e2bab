// Stand-in for ImmersionBar (SimpleImmersionFragment): a fragment that sets up its status bar whenever it is seen.
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class SimpleImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isHidden()) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initImmersionBar();
        }
    }
}

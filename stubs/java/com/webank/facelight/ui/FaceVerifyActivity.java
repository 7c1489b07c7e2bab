// Stand-in for the WeBank face SDK's screen (a device and a recognition service, not rebuilt): hosts FaceCompareFragment.
package com.webank.facelight.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.webank.facelight.ui.fragment.FaceCompareFragment;

public class FaceVerifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new FaceCompareFragment();
            // Carries the "inputData" kept by WbCloudFaceVerifySdk.initSdk.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, FaceCompareFragment.TAG).commit();
        }
    }
}

// Stand-in for the WeBank face SDK (a device and a recognition/sign-in service, not rebuilt): the sign-in outcome.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}

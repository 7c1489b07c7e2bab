// Stand-in for the WeBank face SDK (a device and a recognition service, not rebuilt): the verification outcome.
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}

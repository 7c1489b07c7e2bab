// Stand-in for the WeBank face SDK (a device and a recognition service, not rebuilt): the verification modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}

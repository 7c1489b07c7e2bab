// Stand-in for the WeBank face SDK (a device and a recognition/sign-in service, not rebuilt): it refuses every licence.
package com.webank.facelight.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData inputData;
    private WbCloudFaceVeirfyResultListener resultListener;

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the bundle's "inputData", keeps it, then refuses the licence: no licence key exists
     * here, so no sign-in passes.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        String missing = missingField(input);
        if (missing != null) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", missing + " 为空", "传入参数有误: " + missing));
            return;
        }
        inputData = input;
        // Every input that passes the checks ends here in onLoginFailed, while the real SDK signs
        // in with its service and can call onLoginSuccess.
        listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainLoginServer", "21000", "licence 无效，拒绝登录",
                "licence refused: " + input.licence));
    }

    private static String missingField(InputData input) {
        if (input == null) {
            return "inputData";
        }
        String[] names = {"faceId", "orderNo", "appId", "version", "nonce", "userId", "sign", "licence"};
        String[] values = {input.faceId, input.orderNo, input.appId, input.version, input.nonce, input.userId,
                input.sign, input.licence};
        for (int i = 0; i < names.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                return names[i];
            }
        }
        return input.mode == null ? "mode" : null;
    }

    /** Opens the face verification screen with the input data kept by initSdk. */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        resultListener = listener;
        context.startActivity(new Intent(context, FaceVerifyActivity.class).putExtra("inputData", inputData));
    }

    /** Hands the verification result to the listener given to startWbFaceVeirifySdk. */
    public void finish(WbFaceVerifyResult result) {
        if (resultListener != null) {
            resultListener.onFinish(result);
        }
    }
}

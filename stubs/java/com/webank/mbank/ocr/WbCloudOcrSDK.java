// Stand-in for the WeBank OCR SDK (a device and a recognition service, not rebuilt): reads the card from <filesDir>/ocr/.
package com.webank.mbank.ocr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WbCloudOcrSDK {
    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private WBOCRTYPEMODE modeType;
    private EXIDCardResult resultReturn;

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeVehicleLicenseNormal
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String result, String reason);
    }

    public static class InputData implements Serializable {
        final String[] values;

        public InputData(String orderNo, String appId, String version, String nonce, String userId, String sign) {
            values = new String[]{orderNo, appId, version, nonce, userId, sign};
        }
    }

    private static final String[] FIELDS = {"orderNo", "appId", "version", "nonce", "userId", "sign"};

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Checks the "inputData" in the bundle: an empty field fails with -20000. */
    public void init(Context context, Bundle data, OcrLoginListener listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        if (input == null) {
            listener.onLoginFailed("-20000", "inputData 为空");
            return;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (TextUtils.isEmpty(input.values[i])) {
                listener.onLoginFailed("-20000", FIELDS[i] + " 为空");
                return;
            }
        }
        // Success comes from the empty-field checks alone, while the real SDK's init signs in with
        // its service over the network.
        listener.onLoginSuccess();
    }

    /**
     * Reads the card held to the camera: card.json (name, cardNum, address, office, validDate) with
     * front.jpg and back.jpg, all in the app's files dir under ocr/.
     */
    public void startActivityForOcr(Activity activity, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        modeType = mode;
        resultReturn = null;
        File dir = new File(activity.getFilesDir(), "ocr");
        File card = new File(dir, "card.json");
        File front = new File(dir, "front.jpg");
        File back = new File(dir, "back.jpg");
        // The mode is only stored for getModeType, so all three files are needed in every mode,
        // while the real SDK scans with the camera and reads only the front side in
        // WBOCRSDKTypeFrontSide.
        if (!card.isFile() || !front.isFile() || !back.isFile()) {
            listener.onFinish("-10000", "未识别到身份证: " + dir);
            return;
        }
        try {
            EXIDCardResult result = JSON.parseObject(new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_8), EXIDCardResult.class);
            result.frontFullImageSrc = front.getAbsolutePath();
            result.backFullImageSrc = back.getAbsolutePath();
            resultReturn = result;
        } catch (IOException | RuntimeException e) {
            listener.onFinish("-10001", "身份证信息读取失败: " + e.getMessage());
            return;
        }
        listener.onFinish("0", "成功");
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }
}

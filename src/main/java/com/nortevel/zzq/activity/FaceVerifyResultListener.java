/*
 * Handles the final result of a face-verification run. It reads the OcrResultActivity and the
 * showResultPage flag through the FaceLoginListener that created it. A successful match continues
 * the activity's flow: when isCommit is set it submits the data through setIdInfo or registerUser,
 * otherwise it goes straight to ResetPassWordActivity. A failed match only logs and, when result
 * pages are off, shows a toast. A null result or null error is logged and goes no further.
 */
package com.nortevel.zzq.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;

class FaceVerifyResultListener implements WbCloudFaceVeirfyResultListener {
    final FaceLoginListener loginListener;

    FaceVerifyResultListener(FaceLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onFinish(WbFaceVerifyResult wbFaceVerifyResult) {
        if (wbFaceVerifyResult != null) {
            if (wbFaceVerifyResult.isSuccess()) {
                Log.d("OcrResultActivity", "刷脸成功! liveRate=" + wbFaceVerifyResult.getLiveRate() + "; similarity="
                        + wbFaceVerifyResult.getSimilarity());
                // The toast appears only when showResultPage is false; startFaceVerify passes
                // true, so from there it is skipped.
                if (!loginListener.showResultPage) {
                    Toast.makeText(loginListener.activity, "人脸认证成功", Toast.LENGTH_SHORT).show();
                }
                if (loginListener.activity.isCommit) {
                    // Only type 0 submits ID info for the existing userId; any other value, such
                    // as 1, registers a new user.
                    if (loginListener.activity.type == 0) {
                        loginListener.activity.setIdInfo();
                    } else {
                        loginListener.activity.registerUser();
                    }
                } else {
                    Intent intent = new Intent(loginListener.activity, ResetPassWordActivity.class);
                    intent.putExtra("userId", loginListener.activity.userId);
                    // The type extra is 1 only when createWay equals the register label exactly,
                    // and 0 otherwise; TextUtils.equals also gives 0 for a null createWay.
                    intent.putExtra("type", TextUtils.equals("注册", loginListener.activity.createWay) ? 1 : 0);
                    loginListener.activity.startIntent(intent);
                }
            } else {
                WbFaceError wbFaceError = wbFaceVerifyResult.getError();
                if (wbFaceError != null) {
                    Log.d("OcrResultActivity", "刷脸失败！domain=" + wbFaceError.getDomain()
                            + " ;code= " + wbFaceError.getCode()
                            + " ;desc=" + wbFaceError.getDesc()
                            + ";reason=" + wbFaceError.getReason());
                    if (wbFaceError.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                        Log.d("OcrResultActivity", "对比失败，liveRate=" + wbFaceVerifyResult.getLiveRate() + "; similarity="
                                + wbFaceVerifyResult.getSimilarity());
                    }
                    // Same rule as on success: the toast shows only when showResultPage is false.
                    if (!loginListener.showResultPage) {
                        Toast.makeText(loginListener.activity, "人脸验证失败!" + wbFaceError.getDesc(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("OcrResultActivity", "sdk返回error为空！");
                }
            }
        } else {
            Log.e("OcrResultActivity", "sdk返回结果为空！");
        }
    }
}

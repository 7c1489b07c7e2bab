/*
 * Receives the outcome of the face-verification SDK's login step, which
 * OcrResultActivity.startFaceVerify starts with initSdk. On success it dismisses the activity's
 * shared progressDialog and starts the verification flow. It passes itself to a new
 * FaceVerifyResultListener so that listener can reach the activity and the showResultPage flag. On
 * failure it dismisses the dialog, logs the error and shows a toast chosen by the error's domain.
 */
package com.nortevel.zzq.activity;

import android.util.Log;
import android.widget.Toast;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

class FaceLoginListener implements WbCloudFaceVeirfyLoginListner {
    final OcrResultActivity activity;
    /**
     * When true, FaceVerifyResultListener skips its own toasts.
     */
    final boolean showResultPage;

    FaceLoginListener(OcrResultActivity activity, boolean showResultPage) {
        this.activity = activity;
        this.showResultPage = showResultPage;
    }

    @Override
    public void onLoginSuccess() {
        Log.i("OcrResultActivity", "onLoginSuccess");
        activity.progressDialog.dismiss();
        WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity, new FaceVerifyResultListener(this));
    }

    @Override
    public void onLoginFailed(WbFaceError wbFaceError) {
        Log.i("OcrResultActivity", "onLoginFailed!");
        activity.progressDialog.dismiss();
        if (wbFaceError != null) {
            Log.d("OcrResultActivity", "登录失败！domain=" + wbFaceError.getDomain()
                    + " ;code= " + wbFaceError.getCode()
                    + " ;desc=" + wbFaceError.getDesc()
                    + ";reason=" + wbFaceError.getReason());
            // Parameter-domain errors get their own message; every other domain gets the generic
            // login-failure toast.
            if (wbFaceError.getDomain().equals("WBFaceErrorDomainParams")) {
                Toast.makeText(activity, "传入参数有误！" + wbFaceError.getDesc(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "登录刷脸sdk失败！" + wbFaceError.getDesc(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("OcrResultActivity", "sdk返回error为空！");
        }
    }
}

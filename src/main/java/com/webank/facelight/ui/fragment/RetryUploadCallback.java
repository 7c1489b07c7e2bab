/*
 * Network callback for a retried face-compare upload, parallel to the first-upload callback. It
 * logs and tracks the outcome, dismisses the fragment's progress dialog, and starts the fragment's
 * dynamic wave, passing RetryNetworkErrorCallback on failure or RetryResponseCallback on a
 * response; those callbacks read the fragment and face token held here.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

import java.io.IOException;

class RetryUploadCallback implements WeReq.Callback<GetGradeFaceCompareResult.GetResultReflectModeResponse>
{
    final FaceCompareFragment fragment;
    final String faceToken;

    RetryUploadCallback(FaceCompareFragment fragment, String faceToken)
    {
        this.fragment = fragment;
        this.faceToken = faceToken;
    }

    @Override
    public void onFailed(WeReq req, WeReq.ErrType type, int code, String msg, IOException e)
    {
        WLogger.e(FaceCompareFragment.TAG, "upload onFailed！" + msg);
        // The tracked value is code and message joined by a plus, for example "500+timeout".
        WBSimpleAnalyticsService.trackCustomKVEvent(this.fragment.getActivity(), "facepage_upload_response", code + "+" + msg, null);
        if(this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            // Cleared before the wave starts so later code finds no progress dialog.
            this.fragment.progressDialog = null;
        }

        this.fragment.dispatcher.getDynamicWave().startWave(50, new RetryNetworkErrorCallback(this, code, msg));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart(WeReq req) {
    }

    @Override
    public void onSuccess(WeReq req, GetGradeFaceCompareResult.GetResultReflectModeResponse response)
    {
        WLogger.d(FaceCompareFragment.TAG, "upload onSuccess");
        if(this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            this.fragment.progressDialog = null;
        }

        // The response may be null; RetryResponseCallback handles that case.
        this.fragment.dispatcher.getDynamicWave().startWave(50, new RetryResponseCallback(this, response));
    }
}

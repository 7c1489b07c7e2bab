/*
 * Network callback for the first face-compare upload. Both outcomes log, dismiss and clear the
 * fragment's progress dialog, then start the fragment's dynamic wave and defer the state update to
 * a wave callback: ReflectUploadNetworkErrorCallback on failure, ReflectUploadResponseCallback on
 * a response, each handed this object for the fragment and face token.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.mbank.wehttp2.WeReq;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

import java.io.IOException;

class ReflectUploadCallback implements WeReq.Callback<GetGradeFaceCompareResult.GetResultReflectModeResponse>
{
    final FaceCompareFragment fragment;
    final String faceToken;

    ReflectUploadCallback(FaceCompareFragment fragment, String faceToken)
    {
        this.fragment = fragment;
        this.faceToken = faceToken;
    }

    @Override
    public void onFailed(WeReq req, WeReq.ErrType type, int code, String msg, IOException e)
    {
        WLogger.e(FaceCompareFragment.TAG, "upload onfailed！" + msg);
        // The event value joins code and message with a plus: code 500 and msg "timeout" give
        // "500+timeout".
        WBSimpleAnalyticsService.trackCustomKVEvent(this.fragment.getActivity(), "facepage_upload_response", code + "+" + msg, null);
        if(this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            // Nulled so later checks, such as the one in ErrorDialogTask, find no progress dialog
            // to dismiss.
            this.fragment.progressDialog = null;
        }

        this.fragment.dispatcher.getDynamicWave().startWave(50, new ReflectUploadNetworkErrorCallback(this, code, msg));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart(WeReq req) {
    }

    @Override
    public void onSuccess(WeReq req, GetGradeFaceCompareResult.GetResultReflectModeResponse
            response)
    {
        WLogger.d(FaceCompareFragment.TAG, "upload onSuccess！");
        if(this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            this.fragment.progressDialog = null;
        }

        this.fragment.dispatcher.getDynamicWave().startWave(50, new ReflectUploadResponseCallback(this, response));
    }
}

/*
 * Same handling as the first-upload response, applied to the response of a retried upload once its
 * wave completes. The difference is the sign: it is copied from any non-null result before the
 * code is checked, so a failing code with a result still overwrites the stored sign, while a null
 * response or null result clears it.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

class RetryResponseCallback implements DynamicWave.WaveCallback {
     final RetryUploadCallback parent;
     final GetGradeFaceCompareResult.GetResultReflectModeResponse reflectResponse;

    RetryResponseCallback(RetryUploadCallback parent, GetGradeFaceCompareResult.GetResultReflectModeResponse reflectResponse)
    {
        this.parent = parent;
        this.reflectResponse = reflectResponse;
    }

    @Override
    public void onComplete()
    {
        if (reflectResponse!=null)
        {
            // The cast assumes a GetGradeFaceCompareResult.Result payload; null falls to the else
            // branch, which keeps the server code.
            GetGradeFaceCompareResult.Result result = (GetGradeFaceCompareResult.Result)reflectResponse.result;
            parent.fragment.faceCode = reflectResponse.code;
            parent.fragment.faceMsg = reflectResponse.msg;
            WBSimpleAnalyticsService.trackCustomKVEvent(parent.fragment.getActivity(), "facepage_upload_response", parent.fragment.faceCode + "+" + parent.fragment.faceMsg, null);
            if(result != null)
            {
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload success! faceCode:" + parent.fragment.faceCode + "; faceMsg:" + parent.fragment.faceMsg + "; retry=" + result.retry);
                if(result.retry != null)
                {
                    // A missing retry keeps the fragment's previous value.
                    parent.fragment.retry = result.retry;
                }

                parent.fragment.sign = result.sign;
                parent.fragment.liveRate = result.liveRate;
                parent.fragment.similarity = result.similarity;
                // Missing scores become a fixed placeholder so both fields are non-null after a
                // result arrives.
                if(parent.fragment.liveRate == null)
                {
                    parent.fragment.liveRate = "分数为空";
                }

                if(parent.fragment.similarity == null)
                {
                    parent.fragment.similarity = "分数为空";
                }

                if(parent.fragment.faceCode != null)
                {
                    // Compares against the string "0", so the code must be exactly that text; "00"
                    // or " 0" count as failure.
                    if(parent.fragment.faceCode.equals("0"))
                    {
                        WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify success! sign=" + parent.fragment.sign);
                        // onVerifyPassed gets the face token held by the retry upload callback;
                        // returning skips the error domain below.
                        parent.fragment.onVerifyPassed(parent.faceToken);
                        return;
                    }

                    WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify failed!");
                }
                else
                {
                    WLogger.e(FaceCompareFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    // A null server code is replaced by a fixed code so the failure is still
                    // recorded with one.
                    parent.fragment.faceCode = "51200";
                    parent.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            }
            else
            {
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload failed,result is null！ baseResponse.code:" + reflectResponse.code + "; baseResponse.msg:" + reflectResponse.msg);
                parent.fragment.faceMsg = "Reflect Mode upload failed，result is null! baseResponse.code=" + reflectResponse.code + "; baseResponse.msg=" + reflectResponse.msg;
                parent.fragment.sign = null;
            }
        } else
        {
            WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload failed! baseResponse is null！");
            parent.fragment.faceCode = "51200";
            parent.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
            parent.fragment.sign = null;
        }
        // Reached on every path except a "0" code with a result.
        parent.fragment.setErrorDomain("WBFaceErrorDomainCompareServer");
    }
}

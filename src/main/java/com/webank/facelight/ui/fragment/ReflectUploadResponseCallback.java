/*
 * Turns the first upload's response into fragment state once the wave completes. It copies code
 * and message, keeps the previous retry when the server sends none, and fills missing scores with
 * a fixed placeholder. A code of "0" stores the sign and calls onVerifyPassed with the face token;
 * every other path, including a null response, null result or null code, ends by setting the
 * server error domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetGradeFaceCompareResult;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.tools.WLogger;
import com.webank.simple.wbanalytics.WBSimpleAnalyticsService;

class ReflectUploadResponseCallback implements DynamicWave.WaveCallback {
     final ReflectUploadCallback parent;
     final GetGradeFaceCompareResult.GetResultReflectModeResponse reflectResponse;

    ReflectUploadResponseCallback(ReflectUploadCallback parent, GetGradeFaceCompareResult.GetResultReflectModeResponse reflectResponse)
    {
        this.parent = parent;
        this.reflectResponse = reflectResponse;
    }

    @Override
    public void onComplete()
    {
        if (this.reflectResponse !=null)
        {
            // The cast assumes the response's result holds a GetGradeFaceCompareResult.Result; a
            // null result stays null and takes the else branch.
            GetGradeFaceCompareResult.Result result = (GetGradeFaceCompareResult.Result) this.reflectResponse.result;
            parent.fragment.faceCode = this.reflectResponse.code;
            parent.fragment.faceMsg = this.reflectResponse.msg;
            WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload success! faceCode:" + parent.fragment.faceCode + "; faceMsg:" + parent.fragment.faceMsg);
            WBSimpleAnalyticsService.trackCustomKVEvent(parent.fragment.getActivity(), "facepage_upload_response", parent.fragment.faceCode + "+" + parent.fragment.faceMsg, null);
            if(result != null)
            {
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload success! retry=" + result.retry);
                if(result.retry != null)
                {
                    // Kept only when present, so a null retry leaves the value from an earlier
                    // call.
                    parent.fragment.retry = result.retry;
                }

                parent.fragment.liveRate = result.liveRate;
                parent.fragment.similarity = result.similarity;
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
                    if(parent.fragment.faceCode.equals("0"))
                    {
                        WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify success! sign=" + result.sign);
                        // The sign is set only on this success path; non-zero or null codes leave
                        // the fragment's earlier sign untouched.
                        parent.fragment.sign = result.sign;
                        parent.fragment.onVerifyPassed(parent.faceToken);
                        // Returning skips setErrorDomain, so a passed check gets no error domain.
                        return;
                    }

                    WLogger.i(FaceCompareFragment.TAG, "Reflect Mode verify failed!");
                }
                else
                {
                    WLogger.e(FaceCompareFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    // A null code from the server is replaced by a fixed code so this failure
                    // still carries a non-null code.
                    parent.fragment.faceCode = "51200";
                    parent.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            }
            else
            {
                WLogger.i(FaceCompareFragment.TAG, "Reflect Mode upload failed,result is null！");
                // faceCode keeps the server's code here; only the message and sign change.
                parent.fragment.faceMsg = "Reflect Mode upload failed，result is null! baseResponse.code=" + this.reflectResponse.code + "; baseResponse.msg=" + this.reflectResponse.msg;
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

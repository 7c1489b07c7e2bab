// Stand-in for the WeBank face SDK (a device and a recognition service, not rebuilt): the face/compare reply.
package com.webank.facelight.Request;

import com.alibaba.fastjson.annotation.JSONField;

public class GetGradeFaceCompareResult {

    public static class GetResultReflectModeResponse {
        public String code;
        public String msg;
        // Read as a Result: fastjson fills it through setResultValue.
        @JSONField(deserialize = false)
        public Object result;

        @JSONField(name = "result")
        public void setResultValue(Result result) {
            this.result = result;
        }
    }

    public static class Result {
        public String sign;
        public String liveRate;
        public String similarity;
        public String retry;
    }
}

/*
 * Records a failed first upload on the fragment: a fixed code, a message from the request's code
 * and msg, and the network error domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.DynamicWave;

class ReflectUploadNetworkErrorCallback implements DynamicWave.WaveCallback {

    final ReflectUploadCallback parent;
    final int code;
    final String msg;

    ReflectUploadNetworkErrorCallback(ReflectUploadCallback parent, int code, String msg) {
        this.parent = parent;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void onComplete() {
        parent.fragment.faceCode = "51100";
        // No separator is added: code 404 and msg "Not Found" give "code=404msg=Not Found".
        parent.fragment.faceMsg = "code=" + code + "msg=" + msg;
        parent.fragment.setErrorDomain("WBFaceErrorDomainCompareNetwork");
    }
}

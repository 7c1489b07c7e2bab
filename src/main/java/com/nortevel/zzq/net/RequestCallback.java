/*
 * Hands the response body to onSuccess unchanged, as a plain string.
 */
package com.nortevel.zzq.net;

// onSuccess 收到回复原文
public abstract class RequestCallback extends BaseHttpCallBack<String> {

    @Override
    public String convertResponse(String body) {
        return body;
    }
}

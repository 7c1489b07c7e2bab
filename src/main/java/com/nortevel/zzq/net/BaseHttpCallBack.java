/*
 * Sorts every failed request into a network or a server error with a user-facing message, shows
 * that message as a toast, then calls the no-argument onError hook, so subclasses can hook in at
 * whichever level they need.
 */
package com.nortevel.zzq.net;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.nortevel.zzq.util.ToastUtil;

// 请求回调基类: onStart 在请求前, onFinish 在成功或失败之后
public abstract class BaseHttpCallBack<T> implements Callback<T> {

    public enum ErrorCode {
        NETWORK_ERROR,  // 没有收到回复: 无网络、连接失败、超时
        SERVER_ERROR    // 服务器返回错误状态, 或回复无法读取
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(Response<T> response) {
        // A positive status code is treated as a reply from the server; any other value is treated
        // as no reply at all.
        if (response.code() > 0) {
            onError(ErrorCode.SERVER_ERROR, "服务器异常(" + response.code() + "),请稍后重试");
        } else {
            onError(ErrorCode.NETWORK_ERROR, "网络连接失败,请检查网络");
        }
    }

    /**
     * An override that skips super loses both the toast and the onError() call.
     */
    public void onError(ErrorCode code, String message) {
        ToastUtil.showToast(message);
        onError();
    }

    public void onError() {
    }
}

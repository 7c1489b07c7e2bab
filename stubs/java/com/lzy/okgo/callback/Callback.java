// A stand-in for OkGo's Callback: what a request tells its caller, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    void onStart();

    // Turns the reply text into the result; runs on OkHttp's thread, and a throw counts as an error.
    T convertResponse(String body);

    void onSuccess(T result);

    void onError(Response<T> response);

    void onFinish();
}

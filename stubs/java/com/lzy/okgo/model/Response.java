// A stand-in for OkGo's Response: a failed request as onError sees it (HTTP status, or 0 when none came).
package com.lzy.okgo.model;

public class Response<T> {

    private final int code;

    public Response(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}

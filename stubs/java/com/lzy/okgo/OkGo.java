// A stand-in for the OkGo HTTP library's entry point, handing requests on to OkHttp.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo instance = new OkGo();

    private OkHttpClient client = new OkHttpClient();
    private final HttpHeaders commonHeaders = new HttpHeaders();

    public static OkGo getInstance() {
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    // Nothing to set up: the stand-in keeps no cache or cookie files.
    public void init(Application app) {
    }

    public void setOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    // Only NO_CACHE is served, so there is no cache to set up or to age.
    public void setCacheMode(CacheMode mode) {
    }

    public void setCacheTime(long cacheTime) {
    }

    // Failed requests are not retried.
    public void setRetryCount(int retryCount) {
    }

    // Sent with every request; a request's own header of the same name wins.
    public void addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    // The app adds no common parameters.
    public void addCommonParams(HttpParams params) {
    }

    // Cancels the unfinished calls made with this tag; they deliver nothing more to their callbacks.
    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }
}

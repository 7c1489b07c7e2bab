// Stand-in for the WeBank face SDK's HTTP client (part of a recognition service SDK, not rebuilt): posts JSON over OkHttp.
package com.webank.mbank.wehttp2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum ErrType {
        NETWORK, HTTP, SERVER
    }

    public interface Callback<T> {
        void onStart(WeReq req);

        void onSuccess(WeReq req, T response);

        void onFailed(WeReq req, ErrType type, int code, String msg, IOException e);

        void onFinish();
    }

    /**
     * Posts body as JSON to url and parses the reply into type. The callbacks run on the main thread.
     */
    public static <T> WeReq post(String url, Object body, final Class<T> type, final Callback<T> callback) {
        final WeReq req = new WeReq();
        callback.onStart(req);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON.toJSONString(body), JSON_TYPE)).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                req.fail(callback, ErrType.NETWORK, -1, String.valueOf(e.getMessage()), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String text = r.body().string();
                    if (!r.isSuccessful()) {
                        req.fail(callback, ErrType.HTTP, r.code(), r.message(), null);
                        return;
                    }
                    final T result = JSON.parseObject(text, type);
                    req.mainHandler.post(() -> {
                        callback.onSuccess(req, result);
                        callback.onFinish();
                    });
                } catch (IOException e) {
                    req.fail(callback, ErrType.NETWORK, -1, String.valueOf(e.getMessage()), e);
                } catch (JSONException e) {
                    req.fail(callback, ErrType.SERVER, -2, "bad reply: " + e.getMessage(), null);
                }
            }
        });
        return req;
    }

    private <T> void fail(Callback<T> callback, ErrType type, int code, String msg, IOException e) {
        mainHandler.post(() -> {
            callback.onFailed(this, type, code, msg, e);
            callback.onFinish();
        });
    }
}

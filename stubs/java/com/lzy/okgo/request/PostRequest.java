// A stand-in for OkGo's PostRequest: builds one POST and runs it on OkHttp, answering on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class PostRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private Object tag;
    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    // Each file is one part named by the key.
    public PostRequest addFileParams(String key, List<File> files) {
        multipart = true;
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            parts.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get(type != null ? type : "application/octet-stream")));
        }
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        HttpHeaders all = new HttpHeaders();
        all.putAll(okGo.getCommonHeaders());
        all.putAll(headers);
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : all.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        builder.post(multipart ? parts.build() : RequestBody.create(json, JSON));

        deliver(callback::onStart);
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkLogger.printStackTrace(e);
                finish(call, callback, null, new Response<>(0));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    // Any status outside 200 to 299 goes to onError here, while OkGo sends only
                    // 404 and codes from 500 up to onError and hands other replies, 400 included,
                    // to convertResponse.
                    if (!response.isSuccessful()) {
                        finish(call, callback, null, new Response<>(response.code()));
                        return;
                    }
                    finish(call, callback, callback.convertResponse(body.string()), null);
                } catch (Exception e) {
                    OkLogger.printStackTrace(e);
                    finish(call, callback, null, new Response<>(response.code()));
                }
            }
        });
    }

    // Success or error, then finish; a cancelled call delivers nothing.
    private static <T> void finish(final Call call, final Callback<T> callback, final T result, final Response<T> error) {
        deliver(() -> {
            if (call.isCanceled()) {
                return;
            }
            if (error == null) {
                callback.onSuccess(result);
            } else {
                callback.onError(error);
            }
            callback.onFinish();
        });
    }

    private static void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}

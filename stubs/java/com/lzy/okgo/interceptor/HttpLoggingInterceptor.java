// A stand-in for OkGo's HttpLoggingInterceptor: logs each request and reply with java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Only NONE and BODY exist in this stub; OkGo's Level also offers BASIC and HEADERS.
     */
    public enum Level {
        NONE, BODY
    }

    private final Logger logger;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private Level printLevel = Level.NONE;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url()).append('\n').append(request.headers());
        // File uploads are not printed.
        if (request.body() != null && !(request.body() instanceof MultipartBody)) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append(buffer.readUtf8());
        }
        logger.log(colorLevel, log.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        logger.log(colorLevel, "<-- " + response.code() + ' ' + request.url() + " (" + ms + "ms)\n" + response.headers() + response.peekBody(1024 * 1024).string());
        return response;
    }
}

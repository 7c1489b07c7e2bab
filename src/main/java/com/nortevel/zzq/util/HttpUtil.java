/*
 * Sends POST requests through OkGo to a host chosen by the application's debug mode. Each request
 * carries the login token as a header and is tagged with the current top activity. Public methods
 * resolve that context and host, then hand off to private helpers. The helpers either serialize
 * the body as JSON or build a multipart upload, and they pass the caller's callback straight to
 * OkGo's execute.
 */
package com.nortevel.zzq.util;

import android.content.Context;

import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.net.BaseHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {


    /**
     * Debug mode targets the application's beta host; otherwise the fixed release host is used,
     * and because it ends in a slash, relative paths append directly.
     */
    private static String getBaseUrl() {
        if (CoreApplication.getInstance().isDebugMode()) {
            return CoreApplication.getInstance().getBetaHost();
        }

        return "http://api.service.example/";
    }

    private static void checkCallback(String url, com.lzy.okgo.callback.Callback callBack) {
        if (callBack != null) {
            boolean isBaseCallback = callBack instanceof BaseHttpCallBack;
        }
    }

    private static void doPostJson(Context context, String baseUrl, String url, Object entity, com.lzy.okgo.callback.Callback callBack) {
        checkCallback(url, callBack);
        // Logs the full URL and body only when AppLogger is enabled.
        AppLogger.printDebug("HttpUtil post  " + baseUrl + url + "?" + JsonUtils.toJsonString(entity));
        // The context tag lets pending requests be cancelled by tag; toJsonString returns null if
        // serialization fails.
        com.lzy.okgo.OkGo.post(baseUrl + url).headers("token", CoreApplication.getInstance().getLoginToken()).tag(context).upJson(JsonUtils.toJsonString(entity)).execute(callBack);
    }


    private static void doPostMap(Context context, String baseUrl, String url, Map<String, Object> postMap, com.lzy.okgo.callback.Callback callBack) {
        // A null map becomes empty, so the body is sent as an empty JSON object rather than null.
        if (postMap == null) {
            postMap = new HashMap<>();
        }
        checkCallback(url, callBack);
        AppLogger.printDebug("HttpUtil post  " + baseUrl + url + "?" + postMap.toString());
        com.lzy.okgo.OkGo.post(baseUrl + url).headers("token", CoreApplication.getInstance().getLoginToken()).tag(context).upJson(JsonUtils.toJsonString(postMap)).execute(callBack);
    }

    public static void postJson(String url, Object entity, com.lzy.okgo.callback.Callback callBack) {
        // The top activity serves as the request tag, tying the call to the screen that is in
        // front when it starts.
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        doPostJson(context, host, url, entity, callBack);
    }

    public static void postMap(String url, Map<String, Object> postMap, com.lzy.okgo.callback.Callback callBack) {
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        doPostMap(context, host, url, postMap, callBack);

    }


    private static void doUploadFiles(Context context, String baseUrl, String url, String key, List<File> files, com.lzy.okgo.callback.Callback callBack) {
        checkCallback(url, callBack);
        // Builds a multipart form where every file goes under the same field name; unlike the JSON
        // posts, nothing is logged.
        com.lzy.okgo.OkGo.post(baseUrl + url).tag(context).headers("token", CoreApplication.getInstance().getLoginToken()).isMultipart(true).addFileParams(key, files).execute(callBack);
    }


    /**
     * 上传文件
     */
    public static void uploadFile(String url, String key, File file, com.lzy.okgo.callback.Callback callBack) {
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        List<File> files = new ArrayList<>();
        // Wraps the single file in a list so it can reuse the list-based upload path.
        files.add(file);
        doUploadFiles(context, host, url, key, files, callBack);
    }


}

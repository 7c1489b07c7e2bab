package com.nortevel.zzq.util;

import android.content.Context;

import com.nortevel.zzq.app.AppManager;
import com.nortevel.zzq.app.CoreApplication;
import com.nortevel.zzq.net.BaseHttpCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpUtil {


    private static String getBaseUrl() {
        if (CoreApplication.getInstance().isDebugMode() || CoreApplication.getInstance().isLoggedIn()) {
            return CoreApplication.getInstance().getBetaHost();
        }

        return "http://api.service.example/";
    }

    private static void checkCallback(String url, e.a.a.c.a callBack) {
        if (callBack != null) {
            boolean isBaseCallback = callBack instanceof BaseHttpCallBack;
        }
    }

    private static void doPostJson(Context context, String baseUrl, String url, Object entity, e.a.a.c.a callBack) {
        checkCallback(url, callBack);
        AppLogger.printDebug("HttpUtil post  " + baseUrl + url + "?" + JsonUtils.toJsonString(entity));
        e.a.a.a.n(baseUrl + url).headers("token", CoreApplication.getInstance().getLoginToken()).tag(context).upJson_2(JsonUtils.toJsonString(entity)).execute(callBack);
    }


    private static void doPostMap(Context context, String baseUrl, String url, HashMap<String, Object> postMap, e.a.a.c.a callBack) {
        if (postMap == null) {
            postMap = new HashMap<>();
        }
        checkCallback(url, callBack);
        AppLogger.printDebug("HttpUtil post  " + baseUrl + url + "?" + postMap.toString());
        e.a.a.a.n(baseUrl + url).headers("token", CoreApplication.getInstance().getLoginToken()).tag(context).upJson_2(JsonUtils.toJsonString(postMap)).execute(callBack);
    }

    public static void postJson(String url, Object entity, e.a.a.c.a callBack) {
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        doPostJson(context, host, url, entity, callBack);
    }

    public static void postMap(String url, HashMap<String, Object> postMap, e.a.a.c.a callBack) {
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        doPostMap(context, host, url, postMap, callBack);

    }


    private static void doUploadFiles(Context context, String baseUrl, String url, String key, List<File> files, e.a.a.c.a callBack) {
        checkCallback(url, callBack);
        e.a.a.a.n(baseUrl + url).tag(context).headers("token", CoreApplication.getInstance().getLoginToken()).isMultipart_2(true).addFileParams_2(key, files).execute(callBack);
    }


    /**
     * 上传文件
     */
    public static void uploadFile(String url, String key, File file, e.a.a.c.a callBack) {
        Context context = AppManager.getTopActivity();
        String host = HttpUtil.getBaseUrl();
        List<File> files = new ArrayList<>();
        files.add(file);
        doUploadFiles(context, host, url, key, files, callBack);
    }


}

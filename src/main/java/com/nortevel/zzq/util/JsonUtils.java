/*
 * Wraps fastjson parsing and serialization. On failure the lenient methods print a stack trace,
 * and the parsers also log the offending JSON through AppLogger; all of them return null instead
 * of throwing. parseObjectStrict is the one exception and lets errors reach the caller.
 */
package com.nortevel.zzq.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class JsonUtils {

    public static <T> ArrayList<T> parseArray(String json, Class<T> clazz) {
        // Null or empty input returns null without attempting a parse. A parse error also yields
        // null, so callers cannot tell the two apart.
        if (!TextUtils.isEmpty(json)) {
            try {
                return (ArrayList<T>) JSON.parseArray(json, clazz);
            } catch (Exception e) {
                AppLogger.printDebug("JsonUtils  toArray " + json);
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String toJsonString(Object obj) {
        String jString = null;
        try {
            // DisableCircularReferenceDetect writes repeated references out in full instead of
            // fastjson's reference markers, so the output is plain JSON that other parsers can
            // read.
            jString = JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jString;
    }

    public static JSONObject toJsonObject(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json);
            } catch (Exception e) {
                AppLogger.printDebug("JsonUtils  toJsonObject " + json);
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, clazz);
            } catch (Exception e) {
                AppLogger.printDebug("JsonUtils  toObject " + json);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No empty check and no catch: parse errors propagate, so callers can tell invalid JSON apart
     * from a null result.
     */
    public static <T> T parseObjectStrict(String json, Class<T> clazz) throws Exception {
        return JSON.parseObject(json, clazz);
    }

}

/*
 * Parses each response body with JsonUtils into the class handed to the constructor, so subclasses
 * receive a typed bean in onSuccess.
 */
package com.nortevel.zzq.net;

import com.nortevel.zzq.util.JsonUtils;

// 回复解析为 T; 回复为空或无法解析时 onSuccess 收到 null
public abstract class BeanCallback<T> extends BaseHttpCallBack<T> {

    private final Class<T> clazz;

    public BeanCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(String body) {
        return JsonUtils.parseObject(body, clazz);
    }
}

/*
 * Selector that returns null for any input, so a chain treats it as no answer and moves on. NONE
 * is a shared instance of it.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;

import ext.device.camera.core.params.SelectionParams;

import java.util.List;

public class NoneSelector<T> implements ItemSelector<T> {
    public static NoneSelector NONE = new NoneSelector();

    @Override
    public T select(List<T> data, SelectionParams params) {
        return null;
    }
}

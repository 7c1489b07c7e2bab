/*
 * Selector that returns its fixed target when the offered list contains an equal item, and null
 * otherwise.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;

import ext.device.camera.core.params.SelectionParams;

import java.util.List;

public class ValueSelector<T> implements ItemSelector<T> {
    private T target;

    public ValueSelector(T target) {
        this.target = target;

        // A null target is rejected here, so select can call target.equals without a null check.
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
    }

    @Override
    public T select(List<T> data, SelectionParams params) {
        if (data == null || data.size() == 0) {
            return null;
        }

        // Null items in the list simply fail equals. A match returns the target itself, not the
        // list element.
        for (T item : data) {
            if (target.equals(item)) {
                return target;
            }
        }

        return null;
    }
}

/*
 * Selector that asks its selectors in array order and returns the first non-null answer, skipping
 * null entries. It returns null when every selector does.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;

import ext.device.camera.core.params.SelectionParams;

import java.util.List;

public class ChainSelector<T> implements ItemSelector<T> {

    private ItemSelector<T>[] selectors;

    public ChainSelector(ItemSelector<T>[] priorities) {
        this.selectors = priorities;

        // A null or empty array is rejected, so a chain always has at least one slot, though that
        // slot may be null.
        if(priorities == null || priorities.length == 0) {
            throw new IllegalArgumentException("priorities must 1 element at least");
        }
    }

    @Override
    public T select(List<T> data, SelectionParams params) {
        for(ItemSelector<T> selector : selectors) {
            if(selector == null) {
                continue;
            }

            T value = selector.select(data, params);

            if(value != null) {
                return value;
            }
        }

        return null;
    }
}

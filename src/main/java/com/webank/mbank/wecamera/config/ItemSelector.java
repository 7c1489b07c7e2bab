package com.webank.mbank.wecamera.config;

import ext.device.camera.core.params.SelectionParams;

import java.util.List;

/**
 * Picks one item of a camera's supported values, or null when none fits.
 */
public interface ItemSelector<T> {
    T select(List<T> data, SelectionParams params);
}

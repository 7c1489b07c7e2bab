/*
 * Picks the first resolution in the list, or null for a null or empty list. With a list from
 * CameraConverter.toResolutions, that is the largest by area.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;
import com.webank.mbank.wecamera.config.feature.Resolution;

import ext.device.camera.core.params.SelectionParams;

import java.util.List;

public class FirstSelector implements ItemSelector<Resolution> {

    @Override
    public Resolution select(List<Resolution> data, SelectionParams params) {
        if (data != null && data.size() > 0){
            return data.get(0);
        }

        return null;
    }
}

package com.webank.mbank.wecamera.config.feature;

/**
 * A preview frame rate range, scaled by 1000 as Camera reports it.
 */
public class FpsRange {
    public final int min;
    public final int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}

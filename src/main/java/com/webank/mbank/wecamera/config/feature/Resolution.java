/*
 * Holds a preview size in pixels; area multiplies width by height, so 640 by 480 gives 307200.
 */
package com.webank.mbank.wecamera.config.feature;

/**
 * A preview size in pixels.
 */
public class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int area() {
        return width * height;
    }
}

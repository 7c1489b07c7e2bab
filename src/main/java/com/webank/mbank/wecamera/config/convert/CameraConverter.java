/*
 * Converts camera API sizes and fps arrays into Resolution and FpsRange values, dropping null or
 * malformed entries.
 */
package com.webank.mbank.wecamera.config.convert;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.feature.Resolution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraConverter {

    public static Resolution toResolution(Camera.Size source) {
        if (source == null) {
            return null;
        }

        return new Resolution(source.width, source.height);
    }

    public static List<FpsRange> toFpsRanges(List<int[]> source) {
        if (source == null) {
            // A null list yields an empty immutable list, while any other input yields a new
            // mutable list.
            return Collections.emptyList();
        }

        List<FpsRange> fpsRangeList = new ArrayList<>();

        for (int[] item : source) {
            // Arrays shorter than two are skipped, and only the first two values are used as the
            // range bounds.
            if (item != null && item.length >= 2) {
                fpsRangeList.add(new FpsRange(item[0], item[1]));
            }
        }

        return fpsRangeList;
    }


    public static List<Resolution> toResolutions(List<Camera.Size> source) {
        List<Resolution> resolutions = new ArrayList<>();

        if (source != null && source.size() > 0) {
            for (Camera.Size item : source) {
                if (item != null) {
                    resolutions.add(toResolution(item));
                }
            }
        }

        // Sorted by area with the largest first. For example, 1920x1080 (2 073 600) comes before
        // 1280x720 (921 600), so the first element is the biggest size.
        Collections.sort(resolutions, new Comparator<Resolution>() {
            @Override
            public int compare(Resolution lhs, Resolution rhs) {
                return rhs.area() - lhs.area();
            }
        });
        return resolutions;
    }
}

/*
 * Factory for resolution selectors; firstItem returns a new FirstSelector on each call.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;
import com.webank.mbank.wecamera.config.feature.Resolution;

public class DefaultSelectors {

    public static ItemSelector<Resolution> firstItem() {
        return new FirstSelector();
    }
}

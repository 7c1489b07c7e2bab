/*
 * Factories for selectors that each match one camera focus mode string, each wrapped in a new
 * ValueSelector.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;

public class FocusModes {

    public static ValueSelector<String> auto() {
        return create("auto");
    }

    /**
     * Prefers continuous-video, then auto, then fixed, returning the first one the offered list
     * contains. continuous-picture is not part of this chain.
     */
    public static ItemSelector<String> defaultFocus() {
        return Selectors.chain(FocusModes.continuousVideo(),
                FocusModes.auto(), FocusModes.fixed());
    }

    public static ValueSelector<String> continuousPicture() {
        return create("continuous-picture");
    }

    public static ValueSelector<String> continuousVideo() {
        return create("continuous-video");
    }

    public static ValueSelector<String> fixed() {
        return create("fixed");
    }

    private static ValueSelector<String> create(String fixedValue) {
        return new ValueSelector<>(fixedValue);
    }
}

/*
 * Factories for selectors: ofValue matches one exact string, the named methods wrap fixed mode
 * strings, and chain builds a ChainSelector from its arguments in order.
 */
package com.webank.mbank.wecamera.config.selector;

import com.webank.mbank.wecamera.config.ItemSelector;

public class Selectors {

    public static ItemSelector<String> auto() {
        return ofValue("auto");
    }

    /**
     * Calling chain with no arguments throws, because ChainSelector rejects an empty array.
     */
    public static <T> ItemSelector<T> chain(ItemSelector<T>... selector) {
        return new ChainSelector<>(selector);
    }

    public static ItemSelector<String> ofValue(String value) {
        return new ValueSelector<>(value);
    }

    public static ItemSelector<String> off() {
        return ofValue("off");
    }

    public static ItemSelector<String> redEye() {
        return ofValue("red-eye");
    }

    public static ItemSelector<String> torch() {
        return ofValue("torch");
    }
}

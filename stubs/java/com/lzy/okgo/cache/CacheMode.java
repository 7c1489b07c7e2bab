// A stand-in for OkGo's CacheMode: only the mode the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}

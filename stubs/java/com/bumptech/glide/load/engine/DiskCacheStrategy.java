// Stand-in for Glide (DiskCacheStrategy): accepted by requests; this stand-in keeps no disk cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL
}

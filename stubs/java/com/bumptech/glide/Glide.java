// Stand-in for Glide (com.bumptech.glide): image requests fetched with OkHttp.
package com.bumptech.glide;

import android.content.Context;

import okhttp3.OkHttpClient;

public class Glide {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}

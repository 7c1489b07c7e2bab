// Stand-in for Glide (RequestManager): starts an image request.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }
}

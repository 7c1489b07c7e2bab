// Stand-in for Glide (RequestBuilder): shows the placeholder, fetches and decodes the image off the main thread, then shows it or the error drawable.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder {
    // The latest request of each view, so a late answer for a reused list row is dropped.
    private static final Map<ImageView, RequestBuilder> TARGETS = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private boolean centerCrop;
    private int placeholderId;
    private int errorId;

    RequestBuilder(String url) {
        this.url = url;
    }

    /**
     * The strategy is ignored, so every load goes to the network with no memory or disk cache,
     * unlike Glide.
     */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public void into(final ImageView view) {
        // Glide crops the decoded bitmap, but here only the view's scale type changes.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        TARGETS.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        Request request;
        try {
            request = TextUtils.isEmpty(url) ? null : new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            request = null;
        }
        if (request == null) {
            deliver(view, null);
            return;
        }
        Glide.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(view, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        byte[] bytes = r.body().bytes();
                        // Decoded at full size, with none of Glide's downsampling to the view.
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
                deliver(view, bitmap);
            }
        });
    }

    private void deliver(final ImageView view, final Bitmap bitmap) {
        MAIN.post(() -> {
            if (TARGETS.get(view) != this) {
                return;
            }
            TARGETS.remove(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (errorId != 0) {
                view.setImageResource(errorId);
            }
        });
    }
}

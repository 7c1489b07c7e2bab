/*
 * Lets the image picker load pictures through Glide, tied to the given activity and center-cropped
 * into the target view.
 */
package com.nortevel.zzq.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * ImagePicker 使用 Glide 加载图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height passed in are not used; the target ImageView's size decides the
        // scaling.
        Glide.with(activity).load(path).centerCrop().into(imageView);
    }
}

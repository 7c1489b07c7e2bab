/*
 * Row view holder for list adapters. getOrCreate inflates a layout once and tags the new row with
 * its holder, so a later call that receives that row as convertView gets the same holder back.
 * findView caches child lookups per holder. loadImage is a separate helper that loads an address
 * into an ImageView through Glide.
 */
package com.nortevel.zzq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nortevel.zzq.app.CoreApplication;

public class ViewHolder {

    private View itemView;
    private SparseArray<View> views;

    private ViewHolder(View itemView){
        this.views = new SparseArray<>();
        this.itemView = itemView;
        // getOrCreate reads this tag back from recycled rows, so each convertView passed in must
        // be a row created here.
        this.itemView.setTag(this);
    }

    /**
     * 复用convertView上的ViewHolder，没有时填充layoutId新建一个
     *
     * @param attachToRoot 为true时按parent的布局参数填充item，但不添加到parent中
     */
    public static ViewHolder getOrCreate(Context context,
                                         boolean attachToRoot,
                                         ViewGroup parent,
                                         View convertView,
                                         int layoutId,
                                         LayoutInflater inflater) {
        if (convertView == null){
            View itemView;
            if (attachToRoot){
                itemView = inflater.inflate(layoutId, parent, false);
            }else {
                // With a null parent, the layout's root layout params are not applied.
                itemView = inflater.inflate(layoutId, null);
            }
            return new ViewHolder(itemView);
        }else {
            return (ViewHolder) convertView.getTag();
        }
    }

    public static void loadImage(Context context, ImageView img, String url) {
        if (img != null) {
            // A non-empty address without "http" gets the channel string from CoreApplication
            // prepended. Null, empty and full addresses go to the second branch unchanged. Both
            // branches use the same cache, crop and fallback drawable.
            if (url != null && !TextUtils.isEmpty(url) && !url.contains("http")){
                url = CoreApplication.getInstance().getChannel() + url;
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(2131165328)
                        .placeholder(2131165328)
                        .into(img);
            } else {
                Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(2131165328)
                        .error(2131165328)
                        .into(img);
            }
        }
    }

    public View getItemView() {
        return itemView;
    }

    public <T extends View>T findView(int viewId) {
        // Lookups are cached by id, so each child is searched once per row. An id that is not
        // found stays null in the cache and is searched again next time.
        View itemChild = views.get(viewId);
        if (itemChild == null){
            itemChild = itemView.findViewById(viewId);
            views.put(viewId, itemChild);
        }
        return (T) itemChild;
    }
}

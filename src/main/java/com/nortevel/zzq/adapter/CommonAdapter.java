/*
 * Generic list adapter in which subclasses supply convert to bind one item to a row. getView
 * reuses or creates a ViewHolder and picks the layout, either the single layoutId or the one
 * typeSupport maps the item's view type to. It then calls convert with that holder, the item and
 * its position.
 */
package com.nortevel.zzq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    public abstract void convert(ViewHolder holder, T item, int position);

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> data;
    protected int layoutId;
    protected boolean attachToRoot = false;
    protected ViewTypeSupport typeSupport;

    //不计入条目数的数据个数，-1表示未使用
    private int hiddenCount = -1;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // With the default of -1, a null list counts as empty. Otherwise the last hiddenCount
        // items are dropped, so 10 items with hiddenCount 2 show positions 0 to 7.
        if (hiddenCount == -1) {
            return data == null ? 0 : data.size();
        } else {
            return data.size() - hiddenCount;
        }
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Without typeSupport every row is type 0 of a single type, which matches the one
        // layoutId.
        return typeSupport == null ? 0 : typeSupport.getViewType(position, getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return typeSupport == null ? 1 : typeSupport.getTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getOrCreate(context, attachToRoot, parent, convertView,
                typeSupport == null ? layoutId : typeSupport.getLayoutId(typeSupport.getViewType(position, getItem(position))),
                inflater  );
        convert(viewHolder, getItem(position), position);
        return viewHolder.getItemView();
    }
}

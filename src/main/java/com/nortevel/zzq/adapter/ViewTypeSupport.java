/*
 * Maps a row to a view type and each view type to its layout.
 */
package com.nortevel.zzq.adapter;

public interface ViewTypeSupport<T> {

    int getViewType(int position, T item);

    int getLayoutId(int viewType);

    int getTypeCount();

}

package com.jaldabex.xuetianxia.widget.StickGridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Implement this in your adapter if you need to display headers for sections.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    /**
     * Get a View that displays the header for the given position.
     *
     * @param position    position.
     * @param convertView reuse view.
     * @param parent      parent ViewGroup
     * @return a view identifying the header.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Get the header id associated with the specified position. This value needs be {@code long}, otherwise it will
     * not be possible to return {@link android.widget.ListView#NO_ID}. The id does not need to be unique.
     *
     * @param position The position of an item in the data set whose row id we want.
     * @return The id of the header that contains the specified item.
     */
    long getHeaderId(int position);
}

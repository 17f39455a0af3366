package com.jaldabex.xuetianxia.widget.StickGridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Implement this in your adapter if you need to display headers for sections.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * Sections are counted separately from items; getCountForHeader gives one section's size.
     */
    int getNumHeaders();

    int getCountForHeader(int header);

    View getHeaderView(int position, View convertView, ViewGroup parent);

}

package com.jaldabex.xuetianxia.widget.StickRecyclerview.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A source of headers attached to a {@link RecyclerView}
 */
public interface HeaderProvider {
    /**
     * Get the view associated with a particular item.
     * @param parent The {@link RecyclerView} the header will be shown in
     * @param itemPosition The item to find the header for
     * @return The header view, or {@code null}
     */
    View getHeader(RecyclerView parent, int itemPosition);

    /**
     * Invalidates any cached headers, clearing up memory
     */
    void invalidate();
}

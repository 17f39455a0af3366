package com.jaldabex.xuetianxia.widget.StickRecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Use this interface to connect your adapter to the sticky headers decoration.
 * At minimum you must implement the methods that provide header IDs, create/bind header {@link
 * RecyclerView.ViewHolder ViewHolder}s.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Calculates the currently shown header value based on the current list position.
     *
     * @param position value used to determine value of header.
     * @return header value.
     */
    long getHeaderId(int position);

    /**
     * Creates a header view holder when needed following the {@link RecyclerView} paradigm.
     *
     * @param parent RecyclerView that the header will be a child of
     * @return header view holder
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position.
     *
     * @param holder   header view holder
     * @param position position in data set
     */
    void onBindHeaderViewHolder(VH holder, int position);

    /**
     * Same signature as RecyclerView.Adapter.getItemCount, so a class that extends the adapter
     * meets it with no extra code. It bounds the positions given to the other methods.
     */
    int getItemCount();

}

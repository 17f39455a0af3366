package com.jaldabex.xuetianxia.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An interface of an adapter that provides headers for an implementation of {@link
 * RecyclerView} that is sticky.
 *
 * @param <VH> A subclass of {@link RecyclerView.ViewHolder} to represent the header views.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the header's position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewholder the header view holder
     * @param position   the header's item position
     */
    void onBindHeaderViewHolder(VH viewholder, int position);
    /**
     * The signature matches RecyclerView.Adapter, so an adapter that extends it meets this method
     * without extra code.
     */
    public int getItemCount();
}

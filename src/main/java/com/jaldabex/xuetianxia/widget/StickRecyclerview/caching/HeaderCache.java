/*
 * Keeps one ready-to-draw header view for each header id, so the sticky-header decoration can size
 * and draw headers every frame without building them again. getHeader builds a header on a miss,
 * and invalidate drops every entry.
 */
package com.jaldabex.xuetianxia.widget.StickRecyclerview.caching;

import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Builds each header once per header id through the adapter, measures and lays it out across the
 * list's width, and keeps it until invalidate().
 */
public class HeaderCache implements HeaderProvider {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();

    public HeaderCache(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int itemPosition) {
        long headerId = mAdapter.getHeaderId(itemPosition);
        // Keyed by header id, so all items of a group share the view that was bound for the first
        // position asked.
        View header = mHeaderViews.get(headerId);
        if (header != null) {
            return header;
        }
        RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
        mAdapter.onBindHeaderViewHolder(holder, itemPosition);
        header = holder.itemView;
        // Headers with no layout params get wrap_content for both sides, because the measure specs
        // below read lp.width and lp.height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A header spans the list and takes its own height.
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Width is bounded by the list's width minus its side padding. Example: a 1080 px list
        // with 16 px padding on each side measures a match_parent header at exactly 1048. Height
        // is unspecified, so the header takes its natural height.
        header.measure(
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
                        parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
        // Laid out at the origin because the decoration places it by translating the canvas; the
        // view is never attached to the list.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        mHeaderViews.put(headerId, header);
        return header;
    }

    @Override
    public void invalidate() {
        // After this, the next getHeader call builds each header again from the adapter's current
        // data.
        mHeaderViews.clear();
    }
}

package com.jaldabex.xuetianxia.widget.StickRecyclerview.caching;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersAdapter;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.util.OrientationProvider;

/**
 * Builds each header once per header id through the adapter, measures and lays it out at the
 * list's size, and keeps it until invalidate().
 */
public class HeaderCache implements HeaderProvider {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final OrientationProvider mOrientationProvider;
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();

    public HeaderCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
        mAdapter = adapter;
        mOrientationProvider = orientationProvider;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getHeader(RecyclerView parent, int itemPosition) {
        long headerId = mAdapter.getHeaderId(itemPosition);
        View header = mHeaderViews.get(headerId);
        if (header != null) {
            return header;
        }
        RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
        mAdapter.onBindHeaderViewHolder(holder, itemPosition);
        header = holder.itemView;
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A header spans the list across its direction and takes its own size along it.
        int widthSpec, heightSpec;
        if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        header.measure(
                ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        mHeaderViews.put(headerId, header);
        return header;
    }

    @Override
    public void invalidate() {
        mHeaderViews.clear();
    }
}

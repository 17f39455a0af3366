package com.jaldabex.xuetianxia.widget.StickRecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldabex.xuetianxia.widget.StickRecyclerview.caching.HeaderProvider;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.caching.HeaderCache;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.util.LinearOrientationProvider;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.util.OrientationProvider;

/**
 * Group headers for a linear list. Items with the same header id (adapter.getHeaderId) form a
 * group; room is made before the first item of each group and its header is drawn there. The
 * header of the group at the start of the list sticks to the list's edge until the next group's
 * header pushes it away. A negative header id means no header. Call invalidateHeaders after the
 * data changes, so headers are built again from the new data.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final OrientationProvider mOrientationProvider;
    private final HeaderProvider mHeaderProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        mOrientationProvider = new LinearOrientationProvider();
        mHeaderProvider = new HeaderCache(adapter, mOrientationProvider);
    }

    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }

    private boolean vertical(RecyclerView parent) {
        return mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;
    }

    private boolean hasHeader(int position) {
        if (position < 0 || position >= mAdapter.getItemCount() || mAdapter.getHeaderId(position) < 0) {
            return false;
        }
        return !(mAdapter instanceof ItemVisibilityAdapter) || ((ItemVisibilityAdapter) mAdapter).isPositionVisible(position);
    }

    /**
     * True for the first item of a group, in the order the list shows the items.
     */
    private boolean startsGroup(RecyclerView parent, int position) {
        if (!hasHeader(position)) {
            return false;
        }
        int previous = position + (mOrientationProvider.isReverseLayout(parent) ? 1 : -1);
        return previous < 0 || previous >= mAdapter.getItemCount()
                || mAdapter.getHeaderId(previous) != mAdapter.getHeaderId(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !startsGroup(parent, position)) {
            return;
        }
        View header = mHeaderProvider.getHeader(parent, position);
        if (vertical(parent)) {
            outRect.top = header.getHeight();
        } else {
            outRect.left = header.getWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (count == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        boolean vertical = vertical(parent);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The child at the list's start carries the sticky header of its group.
            boolean sticky = i == 0;
            if (!(sticky ? hasHeader(position) : startsGroup(parent, position))) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int size = vertical ? header.getHeight() : header.getWidth();
            int start = (vertical ? child.getTop() : child.getLeft()) - size;
            if (sticky) {
                start = Math.max(vertical ? parent.getPaddingTop() : parent.getPaddingLeft(), start);
                // The next group's header pushes this one out as it arrives.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(parent, nextPosition)
                            && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        View nextHeader = mHeaderProvider.getHeader(parent, nextPosition);
                        int nextStart = (vertical ? next.getTop() - nextHeader.getHeight() : next.getLeft() - nextHeader.getWidth());
                        start = Math.min(start, nextStart - size);
                        break;
                    }
                }
            }
            canvas.save();
            if (vertical) {
                canvas.translate(parent.getPaddingLeft(), start);
            } else {
                canvas.translate(start, parent.getPaddingTop());
            }
            header.draw(canvas);
            canvas.restore();
        }
    }
}

package com.jaldabex.xuetianxia.widget.StickRecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldabex.xuetianxia.widget.StickRecyclerview.caching.HeaderCache;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.caching.HeaderProvider;

/**
 * Group headers for a vertical list. Items with the same header id (adapter.getHeaderId) form a
 * group; room is made above the first item of each group and its header is drawn there. The
 * header of the group at the top of the list sticks to the list's top until the next group's
 * header pushes it away. A negative header id means no header. Call invalidateHeaders after the
 * data changes, so headers are built again from the new data.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    private final HeaderProvider mHeaderProvider;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        mHeaderProvider = new HeaderCache(adapter);
    }

    public void invalidateHeaders() {
        mHeaderProvider.invalidate();
    }

    private boolean hasHeader(int position) {
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    /**
     * True for the first item of a group.
     */
    private boolean startsGroup(int position) {
        return hasHeader(position) && (position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = mHeaderProvider.getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        if (count == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The child at the list's top carries the sticky header of its group.
            boolean sticky = i == 0;
            if (!(sticky ? hasHeader(position) : startsGroup(position))) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int size = header.getHeight();
            int top = child.getTop() - size;
            if (sticky) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next group's header pushes this one out as it arrives.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)
                            && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        View nextHeader = mHeaderProvider.getHeader(parent, nextPosition);
                        top = Math.min(top, next.getTop() - nextHeader.getHeight() - size);
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}

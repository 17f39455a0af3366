package com.jaldabex.xuetianxia.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal card gallery: a fling settles with one card in the middle, cards shrink and fade
 * with their distance from the middle (when scaling and fading are on), and the listener hears
 * which card ended up in the middle.
 */
public class GalleryRecyclerView extends RecyclerView {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private boolean canScale;
    private boolean canAlpha;
    /**
     * Scale and alpha of a card one card-width or more away from the middle; the middle card is
     * at 1.
     */
    private float baseScale = 1f;
    private float baseAlpha = 1f;
    /**
     * The screens show the first card's details themselves, so the first card counts as selected.
     */
    private int selectedPosition = 0;
    private OnViewSelectedListener onViewSelectedListener;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateChildren();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifySelected();
                }
            }
        });
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        updateChildren();
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
        updateChildren();
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
        updateChildren();
    }

    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = baseAlpha;
        updateChildren();
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        this.onViewSelectedListener = onViewSelectedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateChildren();
    }

    private void updateChildren() {
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            // 0 for the card in the middle, 1 for a card a full width or more away.
            float distance = Math.min(1f, Math.abs((child.getLeft() + child.getRight()) / 2f - middle) / width);
            float scale = canScale ? 1f - (1f - baseScale) * distance : 1f;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(canAlpha ? 1f - (1f - baseAlpha) * distance : 1f);
        }
    }

    private void notifySelected() {
        if (onViewSelectedListener == null || getLayoutManager() == null) {
            return;
        }
        View view = snapHelper.findSnapView(getLayoutManager());
        if (view == null) {
            return;
        }
        int position = getChildAdapterPosition(view);
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            onViewSelectedListener.onSelected(view, position);
        }
    }

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }
}

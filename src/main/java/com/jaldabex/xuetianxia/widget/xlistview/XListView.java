package com.jaldabex.xuetianxia.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh and load-more. At the top of the list, a pull down uncovers a
 * strip; letting go once it is fully out calls onRefresh and keeps the strip open until
 * stopRefresh. With load more on (setPullLoadEnable), reaching the last row or tapping it calls
 * onLoadMore once, until stopLoadMore. The strip is the list's first row, so item positions start
 * at 1.
 */
public class XListView extends ListView {
    /**
     * The strip opens by half of the finger's travel.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final long SPRING_MS = 250;

    private final RefreshHeader header;
    private final LoadMoreFooter footer;
    private IXListViewListener listener;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private boolean atEnd;
    private float lastY = Float.NaN;
    private ValueAnimator spring;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
        addHeaderView(header, null, false);
        footer = new LoadMoreFooter(context);
        addFooterView(footer, null, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the footer loads the next page; a list shorter than the screen waits
                // for a tap, so a page that loads few rows does not chain requests. A list that
                // stays at its end (its load failed) waits for a tap too, not asking again at once.
                boolean end = visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (end && !atEnd) {
                    loadMore();
                }
                atEnd = end;
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreEnabled = enable;
        loadingMore = false;
        footer.show(enable, false);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.show(false, false);
            springTo(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.show(loadMoreEnabled, false);
        }
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footer.show(true, true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void springTo(int height) {
        if (spring != null) {
            spring.cancel();
        }
        if (header.height() == height) {
            return;
        }
        spring = ValueAnimator.ofInt(header.height(), height);
        spring.setDuration(SPRING_MS);
        spring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                header.height((Integer) animation.getAnimatedValue());
            }
        });
        spring.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(lastY)) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                if (!refreshing && atTop && (dy > 0 || header.height() > 0)) {
                    if (spring != null) {
                        spring.cancel();
                    }
                    header.height(header.height() + Math.round(dy * DRAG_RATIO));
                    header.show(header.height() >= header.fullHeight, false);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                if (!refreshing && header.height() > 0) {
                    if (header.height() >= header.fullHeight) {
                        refreshing = true;
                        header.show(false, true);
                        springTo(header.fullHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        springTo(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * What the list asks its screen for.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}

package com.jaldabex.xuetianxia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change, so a screen can fade its top bar in as
 * the content moves up.
 */
public class MyScrollView extends ScrollView {
    private OnScrollistener onScrollistener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollistener(OnScrollistener onScrollistener) {
        this.onScrollistener = onScrollistener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollistener != null) {
            onScrollistener.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollistener {
        /**
         * l and t are the new horizontal and vertical scroll offsets in pixels, oldl and oldt the
         * previous ones.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }
}

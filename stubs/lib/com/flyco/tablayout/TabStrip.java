// Stand-in for FlycoTabLayout (com.flyco.tablayout): the row of tab titles that both layouts show,
// with the selected one highlighted and underlined.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

class TabStrip extends LinearLayout {

    interface Host {
        /** Called when a tab is tapped, before the listener hears of it. */
        void onTabTapped(int position);
    }

    /**
     * Colours are fixed in this stub; the library takes them from the tl_textSelectColor,
     * tl_textUnselectColor and tl_indicator_color attributes.
     */
    private static final int COLOR_SELECTED = 0xFFFF5A3C;
    private static final int COLOR_UNSELECTED = 0xFF666666;

    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Host host;
    private OnTabSelectListener listener;
    private int current;
    private int[][] icons;

    TabStrip(Context context, Host host) {
        super(context);
        this.host = host;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(COLOR_SELECTED);
    }

    void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Replaces the tabs; icons holds {selected, unselected} drawable ids per tab, 0 for none. */
    void setTabs(CharSequence[] titles, int[][] icons) {
        removeAllViews();
        this.icons = icons;
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(12), 0, dp(12), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean again = position == current;
                    if (host != null) {
                        host.onTabTapped(position);
                    }
                    select(position);
                    if (listener != null) {
                        if (again) {
                            listener.onTabReselect(position);
                        } else {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        select(Math.min(current, Math.max(0, titles.length - 1)));
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == position;
            tab.setTextColor(on ? COLOR_SELECTED : COLOR_UNSELECTED);
            tab.setTypeface(on ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            int icon = icons == null || i >= icons.length ? 0 : icons[i][on ? 0 : 1];
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current < 0 || current >= getChildCount()) {
            return;
        }
        View tab = getChildAt(current);
        int inset = tab.getWidth() / 4;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - dp(2), tab.getRight() - inset, getHeight(), indicator);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

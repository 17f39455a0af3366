/*
 * Wraps one Snackbar made by Short; each styling method changes that Snackbar's view in place and
 * returns this, so calls chain and show() comes last. The message TextView is found by the design
 * library's id, while placement and margins change the layout params of the bar's view.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A Snackbar built in a chain: Short(view, text), then an icon above the text, centred text, its
 * place on the screen, rounded corners and margins, then show().
 */
public class SnackbarUtils {

    private final Snackbar snackbar;

    private SnackbarUtils(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static SnackbarUtils Short(View view, String message) {
        // Only a short duration is offered; Snackbar.make walks up from the view to a suitable
        // parent to attach to.
        return new SnackbarUtils(Snackbar.make(view, message, Snackbar.LENGTH_SHORT));
    }

    private TextView text() {
        // The design library's own message TextView, which the text styling methods edit.
        return (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
    }

    /** An icon above the message. */
    public SnackbarUtils TopDrawable(Context context, int drawableRes) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes);
        if (d != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this a
            // drawable with zero bounds would not be seen.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }
        TextView tv = text();
        tv.setCompoundDrawables(null, d, null, null);
        // An 8dp gap between icon and text, turned into pixels.
        tv.setCompoundDrawablePadding(DensityUtil.dp2px(context, 8));
        return this;
    }

    public SnackbarUtils messageCenter() {
        TextView tv = text();
        // Both are set: gravity centres within the view, and text alignment centres the text per
        // line.
        tv.setGravity(Gravity.CENTER);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return this;
    }

    /** Where the bar sits in its parent (for example Gravity.CENTER). */
    public SnackbarUtils gravityFrameLayout(int gravity) {
        ViewGroup.LayoutParams lp = snackbar.getView().getLayoutParams();
        // Only FrameLayout and CoordinatorLayout parameters carry a gravity; any other parent
        // leaves the place unchanged.
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = gravity;
        } else if (lp instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) lp).gravity = gravity;
        }
        snackbar.getView().setLayoutParams(lp);
        return this;
    }

    /** Rounded corners, keeping the bar's colour. */
    public SnackbarUtils radius(int radius) {
        View v = snackbar.getView();
        GradientDrawable bg = new GradientDrawable();
        Drawable old = v.getBackground();
        // The colour is kept only when the old background is a plain ColorDrawable; otherwise the
        // fill is opaque dark grey 0xFF323232. The radius is in pixels.
        bg.setColor(old instanceof ColorDrawable ? ((ColorDrawable) old).getColor() : 0xFF323232);
        bg.setCornerRadius(radius);
        v.setBackground(bg);
        return this;
    }

    public SnackbarUtils margins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = snackbar.getView().getLayoutParams();
        // When the parent's params have no margins, the call changes nothing.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            snackbar.getView().setLayoutParams(lp);
        }
        return this;
    }

    public SnackbarUtils show() {
        snackbar.show();
        return this;
    }
}

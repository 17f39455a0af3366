package com.jaldabex.xuetianxia.view.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text that shows at most maxLines lines, ending in "...展开" when the text is longer; tapping
 * "展开" shows all of it followed by "收起", which collapses it again. The width the text may use
 * is handed in with initWidth, so the cut can be worked out before the view is laid out.
 */
public class ExpandableTextView2 extends TextView {
    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = " 展开";
    private static final String CLOSE_SUFFIX = " 收起";
    private static final long ANIMATION_MS = 300;
    /**
     * No initializer: TextView's constructor may already have set it from android:maxLines.
     */
    private int mMaxLines;
    private int mWidth;
    private boolean mHasAnimation;
    private int mOpenSuffixColor = Color.parseColor("#3F8CFD");
    private int mCloseSuffixColor = Color.parseColor("#3F8CFD");
    private CharSequence mOriginalText = "";
    private CharSequence mCollapsedText;
    private CharSequence mExpandedText;
    private boolean mExpanded;

    public ExpandableTextView2(Context context) {
        super(context);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWidth(int width) {
        mWidth = width;
    }

    /**
     * Lines shown while collapsed. The view cuts the text itself, so TextView's own limit stays off.
     */
    @Override
    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        mHasAnimation = hasAnimation;
    }

    public void setOpenSuffixColor(int color) {
        mOpenSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        mCloseSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        mOriginalText = text == null ? "" : text;
        mExpanded = false;
        int width = textWidth();
        int maxLines = mMaxLines > 0 ? mMaxLines : 2;
        if (width <= 0 || layoutFor(mOriginalText, width).getLineCount() <= maxLines) {
            // Short text: shown as it is, with nothing to tap.
            mCollapsedText = null;
            mExpandedText = null;
            setMovementMethod(null);
            setText(mOriginalText);
            return;
        }
        mCollapsedText = buildCollapsed(width, maxLines);
        mExpandedText = withSuffix(mOriginalText, CLOSE_SUFFIX, mCloseSuffixColor);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setText(mCollapsedText);
    }

    private int textWidth() {
        return mWidth - getPaddingLeft() - getPaddingRight();
    }

    private StaticLayout layoutFor(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /**
     * The text up to the end of the last allowed line, shortened until "...展开" fits on that line
     * too.
     */
    private CharSequence buildCollapsed(int width, int maxLines) {
        StaticLayout full = layoutFor(mOriginalText, width);
        int end = full.getLineEnd(maxLines - 1);
        while (end > 0) {
            CharSequence candidate = withSuffix(trimEnd(mOriginalText.subSequence(0, end)) + ELLIPSIS, OPEN_SUFFIX, mOpenSuffixColor);
            if (layoutFor(candidate, width).getLineCount() <= maxLines) {
                return candidate;
            }
            end--;
            // Never leave half of a surrogate pair at the cut.
            if (end > 0 && Character.isHighSurrogate(mOriginalText.charAt(end - 1))) {
                end--;
            }
        }
        return withSuffix(ELLIPSIS, OPEN_SUFFIX, mOpenSuffixColor);
    }

    private static String trimEnd(CharSequence text) {
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == ' ')) {
            end--;
        }
        return text.subSequence(0, end).toString();
    }

    private CharSequence withSuffix(CharSequence text, String suffix, final int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toggle();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void toggle() {
        if (mCollapsedText == null) {
            return;
        }
        mExpanded = !mExpanded;
        final CharSequence target = mExpanded ? mExpandedText : mCollapsedText;
        if (!mHasAnimation || textWidth() <= 0) {
            setText(target);
            return;
        }
        int from = getHeight();
        int to = layoutFor(target, textWidth()).getHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
        // Expanding shows the full text at once and opens the height; collapsing shrinks the
        // height first and then swaps in the short text.
        if (mExpanded) {
            setText(target);
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                setLayoutParams(lp);
                if (animation.getAnimatedFraction() >= 1f) {
                    if (!mExpanded) {
                        setText(target);
                    }
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
            }
        });
        animator.start();
    }
}

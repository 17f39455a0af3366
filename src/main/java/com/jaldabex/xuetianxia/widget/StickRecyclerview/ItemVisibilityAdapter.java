/*
 * Lets a caller ask whether an item position is currently visible.
 */
package com.jaldabex.xuetianxia.widget.StickRecyclerview;

public interface ItemVisibilityAdapter {
    boolean isPositionVisible(final int position);
}

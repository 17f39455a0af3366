/*
 * Returns an int color chosen from one graph data point.
 */
package com.jaldabex.xuetianxia.widget.zfbView;

public interface ValueDependentColor {
	int get(GraphViewDataInterface data);
}

package com.jaldabex.xuetianxia.widget.zfbView;

/**
 * graphview data interface
 */
public interface GraphViewDataInterface {
	/**
	 * One data point, read through its two coordinates.
	 */
	double getX();
	double getY();
}

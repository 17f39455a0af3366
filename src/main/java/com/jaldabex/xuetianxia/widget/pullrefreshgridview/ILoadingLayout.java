package com.jaldabex.xuetianxia.widget.pullrefreshgridview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for what a loading layout shows. The pull, release and refreshing labels are set
 * separately, so each state can show its own text.
 */
public interface ILoadingLayout {

	/**
	 * Set the PullLabel
	 *
	 * @param pullLabel            - CharSequence to display
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the RefreshingLabel
	 *
	 * @param refreshingLabel      - CharSequence to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the ReleaseLabel
	 *
	 * @param releaseLabel         - CharSequence to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the drawable used in the loading Layout.
	 *
	 * @param imageDrawable - Drawable to display
	 */
	void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Sets the Typeface for the text within this Layout.
	 *
	 * @param tf - Typeface to use
	 */
	void setTextTypeface(Typeface tf);

	/**
	 * Set the "Last Updated Label".
	 *
	 * @param label - Label to display
	 */
	void setLastUpdatedLabel(CharSequence label);

}

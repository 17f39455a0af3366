/*
 * Contract for views that take an empty-state View through two setters: one public, one internal.
 */
package com.jaldabex.xuetianxia.widget.pullrefreshgridview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);
	
	public abstract void setEmptyViewInternal(View emptyView);

}

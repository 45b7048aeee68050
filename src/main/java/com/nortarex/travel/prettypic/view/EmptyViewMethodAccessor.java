package com.nortarex.travel.prettypic.view;

import android.view.View;

/**
 * Very sneaky, very naughty. The ListView.setEmptyView method only allows a View to be set. Unfortunately this
 * means that we can't just wrap a pull-to-refresh view around whatever users set, instead this results in us having to override the setEmptyView method
 * and place the View that we return within the PullToRefreshView. However in order to remove this View when we either move back from an empty View,
 * or we change the empty view, we need to call the View setEmptyView() method with this in mind
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the View's internal setEmptyView() method. When implementing be sure to call
	 * super.setEmptyView().
	 * @param emptyView - Empty View to Set
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Only used when a user wants to be notified of the empty view changing. This is actually called by the
	 * PullToRefreshBase implementation and tells the listener to call emptyViews superclass
	 * setEmptyView method. In turn triggering setEmptyViewInternal above.
	 */
	public void setEmptyView(View emptyView);
}

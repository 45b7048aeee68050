/*
 * Declares setters for a loading layout's text labels, its loading drawable and its text typeface,
 * so callers can restyle it without knowing its concrete class.
 */
package com.nortarex.travel.prettypic.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setRefreshingLabel(CharSequence label);

	public void setPullLabel(CharSequence label);

	public void setReleaseLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);
}

// 外部 SDK 替身：com.handmark.pulltorefresh（下拉刷新控件），按本应用的调用处写成。
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** 刷新提示的文字设置；刷新中的提示显示在控件顶部。 */
public class LoadingLayoutProxy implements ILoadingLayout {
	private final TextView mLabel;
	private CharSequence mReleaseLabel, mLastUpdatedLabel;
	private Drawable mLoadingDrawable;

	LoadingLayoutProxy(TextView label) {
		mLabel = label;
		mLabel.setText("正在载入...");
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// Only stored: no view shows this drawable or the release and last-updated labels, which
		// the library displays.
		mLoadingDrawable = drawable;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mLabel.setText(label);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
	}

	public void setRefreshTextColor(int color) {
		mLabel.setTextColor(color);
	}
}

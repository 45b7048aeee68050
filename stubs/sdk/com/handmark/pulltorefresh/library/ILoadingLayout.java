// 外部 SDK 替身：com.handmark.pulltorefresh（下拉刷新控件），按本应用的调用处写成。
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	void setLoadingDrawable(Drawable drawable);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}

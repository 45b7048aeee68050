// 外部 SDK 替身：com.handmark.pulltorefresh（下拉刷新控件），按本应用的调用处写成。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 一个竖直 LinearLayout：顶部是刷新提示，下面是可刷新的视图；在顶部下拉（或在底部上拉）超过阈值即回调监听（ViewPager 为横向：第一页右拉、最后一页左拉）。 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, PULL_DOWN_TO_REFRESH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH || this == PULL_DOWN_TO_REFRESH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mLabel;
	private final LoadingLayoutProxy mProxy;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing, mOverScrollEnabled = true, mScrollingWhileRefreshing;
	private float mDownY;
	private boolean mAtTop, mAtBottom;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setVisibility(GONE);
		addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mProxy = new LoadingLayoutProxy(mLabel);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
		// Only stored: nothing here reads this flag or the next one, while the library applies
		// both during pulling and refreshing.
		mOverScrollEnabled = enabled;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshing = enabled;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	/** 进入（true）或结束（false）刷新状态；只改显示，不回调监听。 */
	public void setRefreshing(boolean refreshing) {
		// In the library the argument only chooses whether to scroll, and both values start
		// refreshing.
		mRefreshing = refreshing;
		mLabel.setVisibility(refreshing ? VISIBLE : GONE);
	}

	public void onRefreshComplete() {
		setRefreshing(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isHorizontal() ? ev.getX() : ev.getY();
			mAtTop = isHorizontal() ? !mRefreshableView.canScrollHorizontally(-1) : !mRefreshableView.canScrollVertically(-1);
			mAtBottom = isHorizontal() ? !mRefreshableView.canScrollHorizontally(1) : !mRefreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = (isHorizontal() ? ev.getX() : ev.getY()) - mDownY;
			// Unlike the library, nothing moves while pulling, and the check runs only on release;
			// for example, a density of 2 gives a threshold of 96 pixels.
			float min = 48 * getResources().getDisplayMetrics().density;
			if (isEnabled() && !mRefreshing) {
				if (dy > min && mAtTop && mMode.fromStart()) {
					pulled(true);
				} else if (-dy > min && mAtBottom && mMode.fromEnd()) {
					pulled(false);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 横向拉（ViewPager）：在第一页向右、最后一页向左拉 */
	protected boolean isHorizontal() {
		return false;
	}

	private void pulled(boolean fromStart) {
		setRefreshing(true);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
		if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}
}

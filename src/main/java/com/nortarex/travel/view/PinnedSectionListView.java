/*
 * A ListView that, after its normal drawing, paints a copy of the nearest section header at or
 * above the first visible row over the top of the list, with an optional fading shadow. Header
 * rows are recognised through the PinnedSectionListAdapter view-type check, including when the
 * adapter is wrapped for header views. The pinned view comes from the adapter and is cached
 * together with its position. Any change to the adapter's data clears that position, so the next
 * draw rebuilds the view.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：adapter 标为 pinned 的行（组头）滚出顶部后仍钉在列表顶端，下一组头上来时把它顶走。
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		/** 这种 viewType 的行是否是要钉住的组头 */
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	/**
	 * A value of -1 means there is no cached header; every data change resets it so a stale
	 * position is never reused.
	 */
	private int pinnedPosition = -1;
	private boolean shadowVisible = true;
	private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0x40000000, 0x00000000 });
	/**
	 * Only resets the cache; the list itself redraws after data changes.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};
	private ListAdapter observed;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so that its later changes cannot reset this list's
		// cache.
		if (observed != null) {
			observed.unregisterDataSetObserver(observer);
		}
		observed = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private PinnedSectionListAdapter sectionAdapter() {
		ListAdapter a = getAdapter();
		// Looks through the wrapper that ListView adds for header or footer views. Any other kind
		// of adapter yields null, and then nothing is pinned.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) a : null;
	}

	private boolean isPinned(PinnedSectionListAdapter a, int position) {
		return a.isItemViewTypePinned(a.getItemViewType(position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter a = sectionAdapter();
		if (a == null || getChildCount() == 0) {
			return;
		}
		int headers = getHeaderViewsCount();
		// Converts the list position to an adapter position by skipping header views. A negative
		// result means a header view is still at the top, so nothing is pinned.
		int first = getFirstVisiblePosition() - headers;
		int count = a.getCount();
		if (first < 0 || first >= count) {
			return;
		}
		int section = -1;
		// Walks back from the first visible row to find the header of its section. If no row at or
		// above it is pinned, section stays -1.
		for (int i = first; i >= 0; i--) {
			if (isPinned(a, i)) {
				section = i;
				break;
			}
		}
		if (section < 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (section != pinnedPosition || pinnedView == null) {
			// Passes the old view back for reuse only when the old position is still in range and
			// has the same view type, which is what adapters expect of a convertView.
			View recycled = pinnedView != null && pinnedPosition >= 0 && pinnedPosition < count
					&& a.getItemViewType(pinnedPosition) == a.getItemViewType(section) ? pinnedView : null;
			pinnedView = a.getView(section, recycled, this);
			pinnedPosition = section;
		}
		// Measured here because this view is never added as a child, so no layout pass measures
		// it. The width is exact and the height is at most the list's height.
		pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		int h = pinnedView.getMeasuredHeight();
		pinnedView.layout(0, 0, width, h);
		// 下一个组头进入顶部区域时，把钉住的组头往上推
		int offset = 0;
		// Scans the visible rows after the first one for the next header. Only the first header
		// found is checked, hence the break.
		int last = Math.min(getLastVisiblePosition() - headers, count - 1);
		for (int i = first + 1; i <= last; i++) {
			if (isPinned(a, i)) {
				View next = getChildAt(i + headers - getFirstVisiblePosition());
				if (next != null && next.getTop() < h) {
					// A negative offset pushes the pinned header up. For example, with h 40 and
					// the next header's top at 25, it is drawn 15 pixels higher.
					offset = next.getTop() - h;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// The clip lets the shadow extend 6 dp below the header.
		canvas.clipRect(0, 0, width, h + (shadowVisible ? dp(6) : 0));
		pinnedView.draw(canvas);
		if (shadowVisible) {
			shadow.setBounds(0, h, width, h + dp(6));
			shadow.draw(canvas);
		}
		canvas.restore();
	}

	private int dp(int v) {
		// Converts dp to pixels, rounded to the nearest pixel.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}

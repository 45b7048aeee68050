/*
 * Wraps the caller's adapter so that every row becomes a SwipeRow: the caller's view at full
 * width, with the menu buttons laid out to its right and shown by scrolling the row sideways.
 * dispatchTouchEvent decides for each gesture whether the list or a row gets the events. A mostly
 * horizontal move past the touch slop switches to swiping, sends the list a cancel, and then sets
 * the row's scrollX directly. openRow tracks the one open row, and getView clears it when that row
 * is rebound.
 */
package com.nortarex.travel.view.swipmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 行可左滑出菜单的 ListView：每行右侧屏幕外放着 SwipeMenuCreator 建出的按钮，
 * 向左滑动把按钮拉出来；点按钮回调 OnMenuItemClickListener，回调返回 false 时收回菜单。
 * 同一时间只有一行展开，按到别处先把它收回。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** position 为行在调用方 adapter 中的位置，index 为按钮序号 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private final int touchSlop;
	/**
	 * touchRow is the row under the current gesture's down, or null. openRow is the row left open,
	 * or null.
	 */
	private SwipeRow touchRow, openRow;
	private float downX, downY;
	/**
	 * The row's scrollX at the down, so a drag on a row that is already open continues from its
	 * current position.
	 */
	private int startScroll;
	/**
	 * swiping means this gesture moves the row, not the list. eating means this gesture only
	 * closed another row, and it is swallowed until up or cancel.
	 */
	private boolean swiping, eating;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter means new rows, so the old open row no longer belongs to the list.
		openRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchRow = null;
			// pointToPosition gives an adapter position. Subtracting the first visible position
			// turns it into a child index.
			int pos = pointToPosition((int) downX, (int) downY);
			if (pos != INVALID_POSITION) {
				View child = getChildAt(pos - getFirstVisiblePosition());
				touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			}
			startScroll = touchRow == null ? 0 : touchRow.getScrollX();
			// 有一行展开着而按到了别处：这次触摸只用来收回它
			eating = openRow != null && openRow != touchRow;
			if (eating) {
				openRow.smoothScrollTo(0);
				openRow = null;
			}
		}
		if (eating) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				eating = false;
			}
			// Every event of an eaten gesture is consumed here, so the list neither scrolls nor
			// clicks a row.
			return true;
		}
		// A row whose menu width is 0 never starts a swipe, so its gestures go to the list
		// untouched.
		if (!swiping && action == MotionEvent.ACTION_MOVE && touchRow != null && touchRow.menuWidth() > 0) {
			float dx = ev.getX() - downX;
			// A swipe needs travel beyond the slop and more horizontal than vertical movement. For
			// example, with slop 16, dx 20 and dy 25 stays a list scroll.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// A copy marked as a cancel ends the list's own handling of the gesture, such as
				// the pressed state or a pending click, before the row takes over.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		if (!swiping) {
			return super.dispatchTouchEvent(ev);
		}
		int max = touchRow.menuWidth();
		if (action == MotionEvent.ACTION_MOVE) {
			// scrollX is the start value plus how far the finger has moved left, clamped to
			// 0..max. For example, with start 0 and max 240, a finger 100 px left gives 100, and
			// 300 px left gives 240.
			touchRow.scrollTo((int) Math.max(0, Math.min(max, startScroll + downX - ev.getX())), 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			// The row snaps open only past half the menu width. For example, with max 240, scrollX
			// 121 opens and 120 closes.
			boolean open = touchRow.getScrollX() > max / 2;
			touchRow.smoothScrollTo(open ? max : 0);
			// At this point openRow can only be null or this row, because a down on any other row
			// while one was open was eaten.
			openRow = open ? touchRow : null;
		}
		return true;
	}

	/** 一行：调用方的行视图占满宽度，菜单按钮排在它右边（滚动后可见） */
	private class SwipeRow extends ViewGroup {
		View content;
		final SwipeMenu menu;
		/**
		 * Adapter position of the content shown now. getView sets it, and the button listener
		 * passes it on.
		 */
		int position;

		SwipeRow(Context context, SwipeMenu menu) {
			super(context);
			this.menu = menu;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextSize(item.getTitleSize());
				button.setTextColor(item.getTitleColor());
				button.setBackgroundDrawable(item.getBackground());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A listener that returns true keeps the menu open. Having no listener, or
						// a listener that returns false, closes it.
						if (menuItemClickListener == null
								|| !menuItemClickListener.onMenuItemClick(position, SwipeRow.this.menu, index)) {
							smoothScrollTo(0);
							if (openRow == SwipeRow.this) {
								openRow = null;
							}
						}
					}
				});
				addView(button);
			}
		}

		void setContent(View view) {
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				// Index 0 keeps the content first. onMeasure and onLayout rely on this: child 0 is
				// the content, and child i is menu item i - 1.
				addView(view, 0);
			}
		}

		int menuWidth() {
			// The full slide distance is the sum of the item widths in pixels, e.g. 120 + 120 =
			// 240.
			int w = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				w += item.getWidth();
			}
			return w;
		}

		void smoothScrollTo(int x) {
			// Animates the scrollX property over 200 ms by way of setScrollX.
			ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x).setDuration(200).start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// A positive height fixed in the content's layout params is used exactly. Otherwise
			// the list's own height spec is passed through.
			int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: heightMeasureSpec;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
			int height = content.getMeasuredHeight();
			for (int i = 1; i < getChildCount(); i++) {
				// Each button is exactly as tall as the content and exactly as wide as its item.
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(menu.getMenuItems().get(i - 1).getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			// The row reports only the content's width, so the buttons lie past its right edge
			// until it is scrolled.
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int x = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Places the children edge to edge from 0. For example, a 360 px row with two 120
				// px buttons puts them at 360..480 and 480..600.
				child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
		}
	}

	/** 把调用方的每一行包进 SwipeRow，其余全部转给调用方的 adapter */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			// A recycled row keeps the menu it was built with. ListView hands back a convertView
			// only for the same view type, so that menu still matches.
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				row.setContent(adapter.getView(position, row.content, parent));
			} else {
				// The creator runs once for each newly built row, not on every rebind.
				SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row = new SwipeRow(getContext(), menu);
				row.setContent(adapter.getView(position, null, parent));
			}
			row.position = position;
			// A rebound row is reset to closed, so it can no longer be the open row.
			if (row == openRow) {
				openRow = null;
			}
			row.scrollTo(0, 0);
			return row;
		}
	}
}

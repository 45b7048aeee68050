/*
 * Draws a vertical picker whose LinearLayout holds 2*HALF+1 = 7 rows. The layout is shifted up one
 * row height, so the five visible slots show rows 1..5 and the current item sits in row 3 between
 * two lines. A drag builds up a pixel offset. Each full row of travel moves currentItem by one and
 * rebuilds the rows around it, and the remainder shifts the layout. Adapter changes set dirty and
 * take effect at the next measure. Listeners fire on every item change and at drag start and
 * finish.
 */
package com.nortarex.travel.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortarex.travel.view.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖向滚轮选择器：显示 5 行，中间一行（两条线之间）为当前项。上下拖动换项，点上下的行直接选它。
 */
public class WheelView extends FrameLayout {

	private static final int VISIBLE_ITEMS = 5;
	/** 布局里多放上下各一行，拖动时不露空 */
	private static final int HALF = VISIBLE_ITEMS / 2 + 1;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	protected boolean cyclic;
	private boolean drawShadows = true;
	/**
	 * Set when the adapter changes. The next onMeasure then rebuilds the rows.
	 */
	private boolean dirty;
	private final LinearLayout itemsLayout;
	private final int itemHeight;
	private final Paint linePaint = new Paint();
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { 0xccffffff, 0x00ffffff });
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
			new int[] { 0xccffffff, 0x00ffffff });
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/**
	 * offset is drag travel not yet turned into item steps. During a drag it stays within one row
	 * height of 0.
	 */
	private float downY, lastY, offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// Seven rows tall. For example, at density 2, itemHeight is 80 and the layout is 560 px,
		// more than the 400 px the view itself measures.
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * HALF * 2 + itemHeight));
		linePaint.setColor(0xffd2d5db);
		linePaint.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		// Clamps the old index into the new range. An empty adapter gives max(0, min(current, -1))
		// = 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		dirty = true;
		requestLayout();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前显示的各项视图所在的布局 */
	public LinearLayout getItemsLayout() {
		return itemsLayout;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// A cyclic wheel wraps both ways, e.g. with count 10, -1 becomes 9 and 12 becomes 2.
		// Otherwise the index is clamped to 0..count-1.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Nothing is rebuilt and no listener is called when the index is unchanged, which includes
		// a clamped step past an end.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
	}

	/** 按当前项重建 currentItem-HALF..currentItem+HALF 这几行，超出范围的行留空 */
	private void rebuild() {
		dirty = false;
		LinkedList<View> cache = new LinkedList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			// Blank spacer rows carry a tag and are dropped. Only views the adapter made are
			// offered for reuse.
			if (child.getTag() == null) {
				cache.add(child);
			}
		}
		itemsLayout.removeAllViews();
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// For example, currentItem 0 asks for -3..3. In a non-cyclic wheel the adapter returns
		// null below 0, so blanks fill the three upper rows.
		for (int i = currentItem - HALF; i <= currentItem + HALF; i++) {
			int index = cyclic && count > 0 ? (i % count + count) % count : i;
			// poll returns null once the old views run out, and the adapter then creates a new
			// one.
			View view = adapter == null ? null : adapter.getItem(index, cache.poll(), itemsLayout, currentItem);
			if (view == null) {
				view = new View(getContext());
				view.setTag("blank");
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Shifts the layout up by the hidden extra row, plus any drag offset still in progress.
		itemsLayout.setTranslationY(-itemHeight + offset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dirty) {
			rebuild();
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Unless the height is given exactly, the wheel is five rows tall.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		// Top of the middle row, two rows down, e.g. 160 px when itemHeight is 80.
		int top = itemHeight * (VISIBLE_ITEMS / 2);
		if (drawShadows) {
			topShadow.setBounds(0, 0, w, top);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, top + itemHeight, w, getHeight());
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(0, top, w, top, linePaint);
		canvas.drawLine(0, top + itemHeight, w, top + itemHeight, linePaint);
	}

	private void step(int delta) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		int target = currentItem + delta;
		// A non-cyclic step past either end is dropped and offset is reset, so the wheel stops at
		// the end.
		if (!cyclic && (target < 0 || target >= count)) {
			offset = 0;
			return;
		}
		setCurrentItem(target);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every event means child rows never get touches, and the wheel handles them all
		// itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			offset = 0;
			scrolling = false;
			// Keeps parents such as a scroll view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				// offset adds up the finger travel. The loops below turn each full row of it into
				// one step. For example, with itemHeight 80 an offset of 170 steps back twice and
				// keeps 10. At a non-cyclic end, step sets offset to 0, which ends the loop.
				offset += event.getY() - lastY;
				// 手指下移显示前面的项，上移显示后面的项
				while (offset >= itemHeight && offset != 0) {
					offset -= itemHeight;
					step(-1);
				}
				while (offset <= -itemHeight && offset != 0) {
					offset += itemHeight;
					step(1);
				}
				// The remainder stays visible as a shift of less than one row.
				itemsLayout.setTranslationY(-itemHeight + offset);
			}
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				// On release, more than half a row of leftover moves one more item. For example,
				// with itemHeight 80, an offset of 50 steps back one, while 30 stays.
				int delta = offset > itemHeight / 2f ? -1 : offset < -itemHeight / 2f ? 1 : 0;
				offset = 0;
				step(delta);
				// Returns the layout to its rest position whatever step did, including when an end
				// blocked the step.
				itemsLayout.setTranslationY(-itemHeight);
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点击：中间行上方为负，下方为正
				int row = (int) Math.floor((event.getY() - itemHeight * (VISIBLE_ITEMS / 2)) / (float) itemHeight);
				offset = 0;
				// A tap without a drag steps straight to the tapped row. A cancel without a drag
				// changes nothing.
				step(row);
			}
			break;
		default:
			break;
		}
		return true;
	}
}

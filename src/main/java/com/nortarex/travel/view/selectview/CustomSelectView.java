/*
 * Flow layout for adapter views: each item view from a SelectAdapter becomes a child placed left
 * to right and wrapped onto a new row when the line is full, with dividerWidth between columns and
 * dividerHeight between rows. When the adapter's getDisplayRows() is above zero, two extra
 * children, the expand and folder toggles, are added after the items and share one box at the top
 * right of the first row. While collapsed, the measured height is cut to the first displayRows
 * rows. Adapter changes reach the view through AdapterDataSetObserver, which rebuilds every child
 * through initViews, and a toggle click flips bExpanded and asks for a new measure. onMeasure and
 * onLayout walk the children with the same wrapping rules, so a change to wrapping belongs in
 * both.
 */
package com.nortarex.travel.view.selectview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class CustomSelectView extends AdapterView<SelectAdapter> {
    private int dividerHeight = 0;// 行间隔
    private int dividerWidth = 0;// 列间隔
    /**
     * Copied from the adapter in setAdapter; onLayout sets it to 0 when the toggle box does not
     * fit, which turns folding off until the next setAdapter.
     */
    private int displayRows = 0; // 可显示行数
    /**
     * True while all rows are shown; decides which toggle is visible and whether onMeasure reports
     * the full or the folded height.
     */
    private boolean bExpanded = false; // 是否展开
    private SelectAdapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    /**
     * Cleared for the span of an item click, so the observer skips the rebuild that a notify from
     * the click listener would cause.
     */
    private boolean needLayout = true;
    /**
     * Index of the selected item; its child is re-bound through getView on the next item click.
     */
    private int iSelected = 0;
    private View mViewSelected;
    /**
     * Toggle children kept at indexes getCount() and getCount()+1; onMeasure and onLayout rely on
     * them being the last two children.
     */
    private View mExpandView;
    private View mFolderView;

    /**
     * Makes the view clickable and focusable in touch mode, lets onDraw run, and turns off the
     * drawing cache for children.
     */
    public CustomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        this.setWillNotDraw(false);
        this.setAlwaysDrawnWithCacheEnabled(false);

    }

    /**
     * Rebuilds the children on data changes; an invalidation only asks for a new layout.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // During an item click needLayout is false, so the current child views are kept and
            // the click handler re-binds the two affected items itself.
            if (needLayout) {
                if (mAdapter == null)
                    return;
                removeAllViewsInLayout();
                invalidate();
                initViews();
                requestLayout();
            }
            needLayout = true; // 默认开启，若onItemClick 关闭
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    }

    /**
     * In folding mode the first row is laid out at y 0 and leaves dividerWidth plus expandWidth
     * free at the right for the toggle box; later rows follow the plain flow rules.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int cCount = getChildCount();
        int lineHeight = 0;
        int expandWidth = 0;
        int expandHeight = 0;
        int row = 0;
        int left = 0;
        int top = 0;

        // The last two children are the toggles; they are taken out of the item loop and pinned to
        // the top right corner, both in the same box.
        if (displayRows > 0) {
            cCount = cCount - 2;
            if (cCount >= 0) {
                expandWidth = Math.max(mFolderView.getMeasuredWidth(), mExpandView.getMeasuredWidth());
                expandHeight = Math.max(mFolderView.getMeasuredHeight(), mExpandView.getMeasuredHeight());
                // 展开的高度不大于总高度，宽度不大于一行宽
                if (getDividerWidth() + expandWidth < width && expandHeight <= b) {
                    mFolderView.layout(width - expandWidth, 0, width, expandHeight);
                    mExpandView.layout(width - expandWidth, 0, width, expandHeight);
                } else {
                    // The box does not fit, so folding is switched off and the toggles stay in the
                    // loop as ordinary, invisible children.
                    cCount = cCount + 2;
                    displayRows = 0;
                }
            } else {
                // Fewer than two children means the toggles are not there, so folding is switched
                // off.
                cCount = cCount + 2;
                displayRows = 0;
            }
        }

        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // Children wider than the view are clipped to its width.
            int childWidth = Math.min(childView.getMeasuredWidth(), width);
            int childHeight = childView.getMeasuredHeight();
            lineHeight = Math.max(childHeight, lineHeight);

            if (displayRows > 0 && row == 0) {
                // First child of the first row: if even it leaves no room for the toggle box, it
                // is squeezed into the space left of the box and fills the row alone.
                if (left == 0) {
                    // 加上当前childView长度后，换行,空出dividerWidth+乘号宽度
                    if (left + childWidth + getDividerWidth() + expandWidth > width) {
                        childView.layout(0, 0, width - expandWidth - getDividerWidth(), childHeight);
                        left = 0;
                        top += Math.max(expandHeight, lineHeight) + getDividerHeight();
                        lineHeight = 0;

                        // row is not advanced after the last child, so a trailing overwide child
                        // does not count as an extra row.
                        if (i < cCount - 1) {
                            ++row;
                        }
                    } else {
                        childView.layout(left, 0, left + childWidth, childHeight);
                        left += childWidth;
                    }
                } else {
                    // 加上当前childView长度后，换行,空出dividerWidth+乘号宽度
                    if (getDividerWidth() + left + childWidth + getDividerWidth() + expandWidth > width) {
                        // Example: width 300, expandWidth 40, dividerWidth 10, one child of 200 at
                        // left 0; a second child of 60 needs 10+200+60+10+40 = 320 > 300, so it
                        // starts row 1 at x 0 and left becomes 60.
                        childView.layout(0, Math.max(expandHeight, lineHeight) + getDividerHeight(), childWidth,
                                Math.max(expandHeight, lineHeight) + getDividerHeight() + childHeight);
                        left = childWidth;
                        // top moves down by the taller of the toggle box and the line height, plus
                        // dividerHeight.
                        top += Math.max(expandHeight, lineHeight) + getDividerHeight();
                        lineHeight = childHeight;
                        ++row;
                    } else {
                        childView.layout(left + getDividerWidth(), 0, left + getDividerWidth() + childWidth, childHeight);
                        left += getDividerWidth() + childWidth;
                    }
                }
            } else {
                // Plain flow: a child that alone is wider than the view gets a row to itself and
                // the next child starts a fresh row.
                if (left == 0) {
                    // 加上当前childView长度后，换行
                    if (left + childWidth > width) {
                        childView.layout(left, top, width, top + childHeight);
                        left = 0;
                        top += getDividerHeight() + lineHeight;
                        lineHeight = 0;

                        if (i < cCount - 1) {
                            ++row;
                        }
                    } else {
                        childView.layout(left, top, left + childWidth, top + childHeight);
                        left += childWidth;
                    }
                } else {
                    // 加上当前childView的长度后，换行
                    if (getDividerWidth() + left + childWidth > width) {
                        // The wrapping child goes to x 0 one row down and keeps its width in left,
                        // so the next child sits after it.
                        childView.layout(0, getDividerHeight() + top + lineHeight, childWidth, getDividerHeight() + top
                                + lineHeight + childHeight);
                        left = childWidth;
                        top += getDividerHeight() + lineHeight;
                        lineHeight = childHeight;
                        ++row;
                    } else {
                        childView.layout(left + getDividerWidth(), top, left + getDividerWidth() + childWidth, top + childHeight);
                        left += getDividerWidth() + childWidth;
                    }
                }
            }
            // Once a child lands on row displayRows or later there are hidden rows, so the toggle
            // matching bExpanded is made visible; otherwise both stay invisible as set in
            // initViews.
            if (displayRows > 0 && row > displayRows - 1) {
                displayFolder();
            }
        }
    }

    /**
     * Adds up row heights with the wrapping rules of onLayout and records folderHeight, the height
     * through the last row under displayRows; an EXACTLY spec wins on either axis.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int childWidth = 0;
        int childHeight = 0;
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int row = 0;
        int expandWidth = 0;
        int expandHeight = 0;
        int folderHeight = 0;
        int cCount = getChildCount();

        // The toggles are measured first because their size reserves room on the first row; with
        // no item children they are counted as ordinary children.
        if (displayRows > 0) {
            cCount = cCount - 2;
            if (cCount > 0) {
                // 计算最小高
                measureChild(mFolderView, widthMeasureSpec, heightMeasureSpec);
                measureChild(mExpandView, widthMeasureSpec, heightMeasureSpec);
                expandWidth = Math.max(mFolderView.getMeasuredWidth(), mExpandView.getMeasuredWidth());
                expandHeight = Math.max(mFolderView.getMeasuredHeight(), mExpandView.getMeasuredHeight());
            } else {
                cCount = cCount + 2;
            }
        }

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);

            if (displayRows > 0 && row == 0) {
                if (lineWidth == 0) {
                    // When a row is closed by this wrap, width takes the whole spec width.
                    if (lineWidth + childWidth + getDividerWidth() + expandWidth > sizeWidth) {
                        width = sizeWidth;

                        if (i == cCount - 1) {
                            height += Math.max(expandHeight, lineHeight);
                        } else {
                            height += Math.max(expandHeight, lineHeight) + getDividerHeight();
                            ++row;
                        }

                        lineWidth = 0;
                        lineHeight = 0;
                    } else {
                        lineWidth += childWidth;
                    }
                } else {
                    if (getDividerWidth() + lineWidth + childWidth + getDividerWidth() + expandWidth > sizeWidth) {
                        width = sizeWidth;

                        if (i == cCount - 1) {
                            height += Math.max(expandHeight, lineHeight);
                        } else {
                            height += Math.max(expandHeight, lineHeight) + getDividerHeight();
                        }

                        lineWidth = childWidth;
                        lineHeight = childHeight;
                        ++row;
                    } else {
                        lineWidth += getDividerWidth() + childWidth;
                    }
                }
            } else {
                if (lineWidth == 0) {
                    if (lineWidth + childWidth > sizeWidth) {
                        width = sizeWidth;

                        if (i == cCount - 1) {
                            height += lineHeight;
                        } else {
                            height += getDividerHeight() + lineHeight;
                            ++row;
                        }

                        lineWidth = 0;
                        lineHeight = 0;
                    } else {
                        lineWidth += childWidth;
                    }
                } else {
                    if (getDividerWidth() + lineWidth + childWidth > sizeWidth) {
                        // Only this wrap keeps the widest line seen so far; the other wraps set
                        // width to the spec width.
                        height += getDividerHeight() + lineHeight;
                        width = Math.max(width, lineWidth);
                        lineWidth = childWidth;
                        lineHeight = childHeight;
                        ++row;
                    } else {
                        lineWidth += getDividerWidth() + childWidth;
                    }
                }
            }

            // Example: displayRows 1, every item 40 high, expandHeight 30, dividerHeight 10:
            // folderHeight is 40 while on row 0; the first wrap adds 50 to height and sets row 1,
            // so folderHeight stays 40 and the folded view shows one row.
            if (row < displayRows) {
                folderHeight = height + lineHeight;
            }

            // The last line is never closed by a wrap, so its width and height are added here.
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // Full height when folding is off or expanded, otherwise the folded height.
        if (displayRows == 0 || bExpanded) {
            setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                    modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
        } else {
            setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                    modeHeight == MeasureSpec.EXACTLY ? sizeHeight : folderHeight);

        }
    }

    final int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Only stores the gap; it is used on the next measure and layout, which this setter does not
     * request.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    final int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    @Override
    public SelectAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SelectAdapter adapter) {
        // Detaches from the previous adapter first, so its notifications no longer rebuild this
        // view; with null, the children are removed and nothing is added back.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
        }

        removeAllViewsInLayout();
        if (adapter != null) {
            mAdapter = adapter;
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
            // displayRows is read only here; a rebuild through the observer keeps the value read
            // at this point.
            displayRows = adapter.getDisplayRows();
            initViews();
        }
    }

    /**
     * Adds one child per adapter item, then the two toggles, then applies the default selection.
     * Every item view is requested with a null convertView, so the adapter makes new views on each
     * rebuild.
     */
    private void initViews() {
        final int iMax = mAdapter.getCount();
        for (int i = 0; i < iMax; i++) {
            final int position = i;
            View conterView = mAdapter.getView(i, null, this);
            conterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needLayout = false; // 不需要重绘
                    performItemClick(v, position, position);
                    needLayout = true;
                    // With needLayout restored, the previous and new selected children are passed
                    // back as convertView so the adapter can restyle them in place; iSelected is
                    // updated last so the old index is still known here.
                    mAdapter.getView(iSelected, getChildAt(iSelected), CustomSelectView.this);
                    mViewSelected = mAdapter.getView(position, getChildAt(position), CustomSelectView.this);
                    iSelected = position;
                }
            });

            ViewGroup.LayoutParams lp = conterView.getLayoutParams();
            if (lp == null) {
                // Children without params wrap their content.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(conterView, i, lp);
        }

        if (displayRows > 0) {
            // The previous toggle views are handed back, so an adapter can reuse them across
            // rebuilds.
            mExpandView = mAdapter.getExpandView(mExpandView);
            mFolderView = mAdapter.getFolderView(mFolderView);
            mExpandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toggleFolder();
                }
            });
            mFolderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    toggleFolder();
                }
            });

            // Toggles go after the items, at getCount() and getCount()+1, where onMeasure and
            // onLayout expect them.
            addViewInLayout(mExpandView, mAdapter.getCount(), mExpandView.getLayoutParams());
            addViewInLayout(mFolderView, mAdapter.getCount() + 1, mExpandView.getLayoutParams());

            // Both start hidden; onLayout shows one only when rows overflow displayRows.
            mExpandView.setVisibility(View.INVISIBLE);
            mFolderView.setVisibility(View.INVISIBLE);
        }

        if (mAdapter.getCount() > 0) {
            // An out-of-range default index is ignored and the previous iSelected stays.
            if (mAdapter.getDefaultSelectedIndex() < mAdapter.getCount()) {
                setSelection(mAdapter.getDefaultSelectedIndex());
            }
        }
    }

    /**
     * One toggle is visible at a time: the folder view while expanded, the expand view while
     * collapsed.
     */
    private void displayFolder() {
        if (bExpanded) {
            mExpandView.setVisibility(View.INVISIBLE);
            mFolderView.setVisibility(View.VISIBLE);
        } else {
            mExpandView.setVisibility(View.VISIBLE);
            mFolderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The new height comes from onMeasure, which picks full or folded height from bExpanded.
     */
    private void toggleFolder() {
        bExpanded = !bExpanded;
        displayFolder();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mViewSelected;
    }

    /**
     * Only records the index and the child at it; no view is restyled and no listener is called.
     */
    @Override
    public void setSelection(int position) {
        iSelected = position;
        mViewSelected = getChildAt(position);
    }

}

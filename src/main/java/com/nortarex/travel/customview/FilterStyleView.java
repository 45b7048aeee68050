/*
 * A filter panel with three single-choice groups: days, travel mode and theme. Their options come
 * from the saved full filter set. Each group is a CustomSelectView fed by an ItemAdapter, and a
 * tap records the item in one shared FilterSelected. "OK" passes that same object to the listener.
 * initFilters can be called again after the saved filters change, and it keeps earlier choices
 * that still exist.
 */
package com.nortarex.travel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.entity.product.FilterSelected;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.view.selectview.CustomSelectView;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选“玩法”的自定义View：天数、出行方式、主题三组单选，选项来自存下的全部筛选项；
 * 点“确定”把选中的条件交给 IEnsureFilterListener。
 */
public class FilterStyleView extends LinearLayout {

	public interface IEnsureFilterListener {
		void ensureFilter(FilterSelected mSelectedFilter);
	}

	private static final String[] TITLES = { "行程天数", "出行方式", "旅行主题" };
	private static final int SELECTED_COLOR = 0xffff4861;
	private static final int NORMAL_COLOR = 0xff878d8f;

	/**
	 * The same instance is handed to the listener on every OK, so a listener that keeps it sees
	 * later changes.
	 */
	private final FilterSelected selectedFilter = new FilterSelected();
	private final CustomSelectView[] selectViews = new CustomSelectView[TITLES.length];
	private IEnsureFilterListener ensureFilterListener;

	public FilterStyleView(Context context) {
		this(context, null);
	}

	public FilterStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		// 12 dp converted to pixels. It is used for the outer padding, title spacing and button
		// spacing.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, pad);
		for (int i = 0; i < TITLES.length; i++) {
			TextView title = new TextView(context);
			title.setText(TITLES[i]);
			title.setTextSize(15);
			title.setPadding(0, pad, 0, pad / 2);
			addView(title);
			// The group index i decides which field setChosen writes: 0 is days, 1 is group, and 2
			// is theme.
			selectViews[i] = new CustomSelectView(context, null);
			selectViews[i].setDividerWidth(46);
			selectViews[i].setDividerHeight(12);
			addView(selectViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		TextView ok = new TextView(context);
		ok.setText("确定");
		ok.setTextSize(16);
		ok.setTextColor(0xffffffff);
		ok.setBackgroundColor(SELECTED_COLOR);
		ok.setGravity(Gravity.CENTER);
		ok.setPadding(0, pad, 0, pad);
		LayoutParams okParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		okParams.topMargin = pad * 2;
		addView(ok, okParams);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ensureFilterListener != null) {
					ensureFilterListener.ensureFilter(selectedFilter);
				}
			}
		});
		// Builds the groups once when the view is created. Calling initFilters again rebuilds
		// them.
		initFilters();
	}

	public void setEnsureFilterListener(IEnsureFilterListener listener) {
		ensureFilterListener = listener;
	}

	/** 按存下的全部筛选项重建三组选项；已选的项还在就保留，不在了就回到第一项（不限） */
	public void initFilters() {
		ProductFilter filter = SharePrenceUtil.getProductAllFilter(getContext());
		ProductFilter.Filter[] groups = { filter.getDay(), filter.getGroup(), filter.getTheme() };
		ProductFilter.Item[] chosen = { selectedFilter.getDays(), selectedFilter.getGroup(), selectedFilter.getTheme() };
		for (int i = 0; i < groups.length; i++) {
			// A negative index means the current choice is not among the saved options. The group
			// then highlights its first item and the stored choice is reset to null.
			int index = groups[i].indexOf(chosen[i]);
			if (index < 0) {
				index = 0;
				setChosen(i, null);
			}
			// A new adapter on every rebuild, starting with the kept or reset index highlighted.
			final ItemAdapter adapter = new ItemAdapter(i, groups[i].getValues(), index);
			selectViews[i].setAdapter(adapter);
			selectViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The highlight index is updated before the choice is stored. Both come from
					// the same tapped position.
					adapter.selected = position;
					setChosen(adapter.which, adapter.getItem(position));
				}
			});
		}
	}

	/**
	 * Any which other than 0 or 1 writes the theme.
	 */
	private void setChosen(int which, ProductFilter.Item item) {
		if (which == 0) {
			selectedFilter.setDays(item);
		} else if (which == 1) {
			selectedFilter.setGroup(item);
		} else {
			selectedFilter.setTheme(item);
		}
	}

	/** 一组选项：每项一个文字，选中的一项标红 */
	private class ItemAdapter extends SelectAdapter {
		final int which;
		/**
		 * A copy of the option list. A null list gives an empty group.
		 */
		final List<ProductFilter.Item> items = new ArrayList<ProductFilter.Item>();
		/**
		 * Position of the highlighted item. It is also the default selection reported to
		 * CustomSelectView.
		 */
		int selected;

		ItemAdapter(int which, List<ProductFilter.Item> items, int selected) {
			this.which = which;
			if (items != null) {
				this.items.addAll(items);
			}
			this.selected = selected;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ProductFilter.Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getDefaultSelectedIndex() {
			return selected;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled TextView is reused. Otherwise a new one is created.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			tv.setTextSize(14);
			tv.setPadding(0, 6, 12, 0);
			tv.setText(getItem(position).getLabel());
			// The highlighted item is drawn in SELECTED_COLOR and all others in NORMAL_COLOR.
			tv.setTextColor(position == selected ? SELECTED_COLOR : NORMAL_COLOR);
			return tv;
		}
	}
}

/*
 * A ViewGroup which, when built from XML attributes, fills its list with 22 DestationItem entries,
 * all unselected. The first 12 share one id and description and the next 10 share another.
 */
package com.nortarex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.nortarex.travel.entity.ttd.DestationItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 目的地
 * @ClassName: SelectItemView 
 */
public class SelectItemView extends ViewGroup{
	
	private List<DestationItem> list;

	public SelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A new LinkedList replaces any earlier one, so entries are always in insertion order: 12
		// of the first kind, then 10 of the second.
		list = new LinkedList<DestationItem>();
		for (int i = 0; i < 12; i++) {
			DestationItem mSelectItem = new DestationItem();
			mSelectItem.setId("123");
			mSelectItem.setDesc("新疆天山脚下河边");
			mSelectItem.setSelect(false);
			list.add(mSelectItem);
		}
		
		for (int i = 0; i < 10; i++) {
			DestationItem mSelectItem = new DestationItem();
			mSelectItem.setId("2353");
			mSelectItem.setDesc("乌鲁木齐");
			mSelectItem.setSelect(false);
			list.add(mSelectItem);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

}

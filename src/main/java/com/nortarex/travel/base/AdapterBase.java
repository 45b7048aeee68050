/*
 * Generic list adapter base: subclasses build each row in getExView, and getView then wires any
 * registered per-view click callbacks onto that row. Data lives in mList, which setData replaces
 * and appendData extends, each followed by a refresh.
 */
package com.nortarex.travel.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表 Adapter 基类：数据在 mList 中，子类实现 getExView；可为行内控件注册点击回调
 */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected List<T> mList = new ArrayList<T>();
	/**
	 * Keyed by view id, so registering a second listener for the same id replaces the first.
	 */
	private final Map<Integer, onInternalClickListener> internalListeners = new HashMap<Integer, onInternalClickListener>();

	/** 行内控件的点击 */
	public interface onInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}

	public List<T> getList() {
		return mList;
	}

	/** 替换数据 */
	public void setData(List<T> list) {
		// Keeps the caller's list by reference; null becomes a new empty list so that later
		// appends still work.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void appendData(List<T> list) {
		if (list != null)
			mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/** 为每行中 id 为 viewId 的控件设置点击回调 */
	public void setOnInViewClickListener(Integer viewId, onInternalClickListener listener) {
		internalListeners.put(viewId, listener);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View row = getExView(position, convertView, parent);
		// Listeners are set again on every getView call, so a recycled row gets callbacks bound to
		// its current position.
		for (final Map.Entry<Integer, onInternalClickListener> e : internalListeners.entrySet()) {
			View v = row.findViewById(e.getKey());
			if (v != null) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The item is read from mList at click time, so it reflects the list as it
						// is then, not as it was when the row was drawn.
						e.getValue().OnClickListener(row, view, position, mList.get(position));
					}
				});
			}
		}
		return row;
	}

	protected abstract View getExView(int position, View convertView, ViewGroup parent);
}

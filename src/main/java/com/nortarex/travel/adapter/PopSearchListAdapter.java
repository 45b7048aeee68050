/*
 * Shows a single-select list of Place names: the selected place gets a dark background, the others
 * a transparent one, and a place with an empty name has its text hidden. Selection lives in each
 * Place's select flag. setSelect clears every flag before setting one, changeState clears them
 * all, and getSelectedId scans for the first flagged place. setPlaceList keeps the caller's list
 * itself and redraws.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.Place;
import com.nortarex.travel.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PopSearchListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Place> listPlace;

	public PopSearchListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		listPlace = new ArrayList<Place>();
	}

	public int getCount() {
		return listPlace.size();
	}

	public Object getItem(int position) {
		return listPlace.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setPlaceList(List<Place> list) {
		// A null list leaves the current places in place, yet the redraw still runs.
		if (list != null && listPlace != null) {
			listPlace = list;
		}
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_destation, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (listPlace != null && listPlace.size() > 0) {
			Place place = listPlace.get(position);
			if (place != null) {

				// Selected places get the opaque "#283032" background; others get a fully
				// transparent one, so the flag alone decides the row's look.
				if (place.isSelect()) {
					holder.destationName.setBackgroundColor(Color
							.parseColor("#283032"));
				} else {
					holder.destationName.setBackgroundColor(Color
							.parseColor("#00000000"));
				}

				// An empty name hides the text view; a non-empty one makes it visible again, which
				// recycled rows need.
				if (!CommonUtils.isEmpty(place.getName())) {

					holder.destationName.setText(place.getName());
					holder.destationName.setVisibility(View.VISIBLE);
				} else {
					holder.destationName.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Returns the first place whose flag is set, or null when none is set or the list is empty.
	 */
	public Place getSelectedId() {
		if (listPlace != null && listPlace.size() > 0) {
			for (int i = 0; i < listPlace.size(); i++) {
				if (listPlace.get(i).isSelect()) {
					return listPlace.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * The position must be inside the list or get throws. With an empty list nothing is selected,
	 * but the redraw still runs.
	 */
	public void setSelect(int position) {
		if (listPlace != null && listPlace.size() > 0) {
			for (int i = 0; i < listPlace.size(); i++) {
				listPlace.get(i).setSelect(false);
			}

			listPlace.get(position).setSelect(true);
		}
		notifyDataSetChanged();
	}

	public void changeState() {
		if (listPlace != null && listPlace.size() > 0) {
			for (int i = 0; i < listPlace.size(); i++) {
				listPlace.get(i).setSelect(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns null rather than an empty list when there are no places, so callers must check for
	 * null.
	 */
	public List<Place> getList() {
		if (listPlace != null && listPlace.size() > 0) {
			return listPlace;
		}
		return null;
	}

	class ViewHolder {
		@ViewInject(R.id.item_select_name)
		TextView destationName;
	}
}

/*
 * Shows travellers as rows with a check box so several can be chosen. Each Traveller's select flag
 * is the shared state. getView sets the box from the flag, the box's listener writes user changes
 * back to it, notifyItem flips it by id, and getSelectedTraveller collects the flagged entries.
 * setData, addTraveller and modifyTraveller fill or update the list that all of these read.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.view.TouchCheckBox;

import java.util.ArrayList;
import java.util.List;

public class TravellerListSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Traveller> mList;

	public TravellerListSelectAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<Traveller>();
	}

	/**
	 * @Description: 设置游客数据
	 */
	public void setData(List<Traveller> travellers) {
		// Keeps the caller's list rather than a copy. A null argument leaves the current list and
		// only refreshes.
		if (travellers != null && mList != null) {
			mList = travellers;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_select_traveller, null);
			mViewHolder = new ViewHolder();
			mViewHolder.select_box = (TouchCheckBox) convertView.findViewById(R.id.select_layout);
			mViewHolder.mTravellerName = (TextView) convertView.findViewById(R.id.traveller_name);
			mViewHolder.mTravellerIdType = (TextView) convertView.findViewById(R.id.traveller_no);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Traveller traveller = mList.get(position);
		if (traveller != null) {
			if (traveller.isSelect()) {
				mViewHolder.select_box.setChecked(true);
			} else {
				mViewHolder.select_box.setChecked(false);
			}

			// When the name is empty, or the id fields are incomplete, the text is cleared so
			// a recycled row does not keep its old text.
			if (!CommonUtils.isEmpty(traveller.getName())
				&& !CommonUtils.isEmpty(traveller.getTravellerTypeName())) {
				// A name with a type shows as "name(type)"; a name alone shows as is.
				mViewHolder.mTravellerName.setText(traveller.getName() + "(" + traveller.getTravellerTypeName() + ")");
			} else if (!CommonUtils.isEmpty(traveller.getName())) {
				mViewHolder.mTravellerName.setText(traveller.getName());
			} else {
				mViewHolder.mTravellerName.setText("");
			}
			// Needs both parts and then shows "type:number"; if either is missing the field is
			// cleared.
			if (!CommonUtils.isEmpty(traveller.getId_number()) && !CommonUtils.isEmpty(traveller.getIdtype_name())) {
				mViewHolder.mTravellerIdType.setText(traveller.getIdtype_name() + ":" + traveller.getId_number());
			} else {
				mViewHolder.mTravellerIdType.setText("");
			}
			// Bound per row so the box updates the flag of the traveller it now shows. No refresh
			// is needed, since the box already displays the new state.
			mViewHolder.select_box.setOnCheckedChangeListener(new TouchCheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(View buttonView, boolean isChecked) {
					if (isChecked) {
						traveller.setSelect(true);
					} else {
						traveller.setSelect(false);
					}

				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		TextView mTravellerName;
		TextView mTravellerIdType;
		TouchCheckBox select_box;
	}

	/**
	 * 编辑游客
	 */
	public void modifyTraveller(Traveller traveller) {
		// Replaces each entry with the same id at its own index, so the edited traveller appears
		// where the old row was.
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId().equals(traveller.getId())) {
					mList.remove(i);
					mList.add(i, traveller);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Inverts the flag of every entry with the given id, so a selected traveller becomes
	 * unselected and the reverse. The refresh then brings the boxes in line.
	 */
	public void notifyItem(Traveller traveller) {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getId().equals(traveller.getId())) {
					mList.get(i).setSelect(!mList.get(i).isSelect());
					Log.i("notifyItem", "notifyItem:" + traveller.getId_number());
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list of the flagged entries in list order. It is empty, not null, when nothing
	 * is selected.
	 */
	public ArrayList<Traveller> getSelectedTraveller() {
		ArrayList<Traveller> travellers = new ArrayList<Traveller>();
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isSelect()) {
					travellers.add(mList.get(i));
				}
			}
		}
		return travellers;
	}

	/**
	 * 增加游客
	 */
	public void addTraveller(Traveller addTraveller) {
		// Appends at the end without checking for a repeated id.
		if (mList != null) {
			mList.add(addTraveller);
		}
		notifyDataSetChanged();
	}
}

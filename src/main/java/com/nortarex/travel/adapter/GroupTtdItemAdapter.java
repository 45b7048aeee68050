/*
 * Renders GroupItem entries as single text cells for a SelectAdapter-based selector. The cell
 * background is the orange drawable when the item is selected and the white one otherwise. The
 * caller owns the list and the selection flags. setItemSelect swaps in a new list and redraws, so
 * the highlight follows the flags of whichever list is current.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.GroupItem;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.List;

/**
 * 出发地前往目的地
 */
public class GroupTtdItemAdapter extends SelectAdapter {
	private Context mContext;
	private List<GroupItem> mGroupList;
	private LayoutInflater inflater;
	/**
	 * The drawables are loaded once in the constructor rather than for every row in getView.
	 */
	private Drawable mRedDrawable;
	private Drawable mWhiteDrawable;
	private Drawable mGrayDrawable;
	private Drawable mOrangeDrawable;

	/**
	 * The list is held by reference, so changes the caller makes to isSelect on its items show up
	 * at the next redraw.
	 */
	public GroupTtdItemAdapter(Context context, List<GroupItem> mGroupList) {
		this.mContext = context;
		this.mGroupList = mGroupList;
		inflater = LayoutInflater.from(mContext);
		mRedDrawable = mContext.getResources().getDrawable(
				R.drawable.push_message_num_shape);
		mWhiteDrawable = mContext.getResources().getDrawable(
				R.drawable.white_bg_shape);
		mGrayDrawable = mContext.getResources().getDrawable(
				R.drawable.gray_by_shape);
		mOrangeDrawable = mContext.getResources().getDrawable(
				R.drawable.suggestion_bg_shape);
	}

	@Override
	public int getCount() {
		return mGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_item_style, null);
			mViewHolder.mAddressName = (TextView) convertView
					.findViewById(R.id.text_select_style);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// An empty list leaves the row as it is, with no text or background set.
		if (mGroupList != null && mGroupList.size() > 0) {
			GroupItem mGroupItem = mGroupList.get(position);
			if (mGroupItem != null) {
				mViewHolder.mAddressName.setText(mGroupItem.getDesc());
				// The background is set in both branches so a recycled cell does not keep the
				// previous item's highlight.
				if (mGroupItem.isSelect()) {
					mViewHolder.mAddressName.setBackground(mOrangeDrawable);
				} else {
					mViewHolder.mAddressName.setBackground(mWhiteDrawable);
				}
			}
		}
		return convertView;
	}

	/**
	 * Despite the name, this replaces the whole list. A null argument keeps the current one, but
	 * the redraw still runs.
	 */
	public void setItemSelect(List<GroupItem> mGro) {
		if (mGro != null && mGroupList != null) {
			mGroupList = mGro;
		}
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView mAddressName;

	}
}

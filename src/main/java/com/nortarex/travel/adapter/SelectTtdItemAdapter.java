/*
 * Binds a list of DestationItem entries to selectable text rows for a SelectAdapter-based view.
 * Each row shows the item's description, with an orange background when the item reports
 * isSelect() and a white one otherwise. Callers change the selection by passing a new list to
 * setItemSelect, which swaps the backing list and redraws through notifyDataSetChanged.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.DestationItem;
import com.nortarex.travel.view.selectview.SelectAdapter;

import java.util.List;
import java.util.Random;

public class SelectTtdItemAdapter extends SelectAdapter {
	private Context con;
	private List<DestationItem> list;
	private LayoutInflater inflater;
	private Drawable mPinkDrawable;// 粉色背景
	private Drawable mVioletDrawable;// 紫色背景
	private Drawable mBlueDrawable;// 蓝色背景
	private Drawable mOrangeDrawable;// 橙色背景
	private Drawable mGreenGrawable;
	private Drawable mGrayDrawable;// 灰色背景
    private Drawable mRedDrawable;
    private Drawable mWhiteDrawable;
	private Random mRandom;

	public SelectTtdItemAdapter(Context context, List<DestationItem> mList) {
		con = context;
		list = mList;
		// The background drawables are loaded once here, so getView can reuse the same instances
		// for every row instead of reading resources on each bind.
		inflater = LayoutInflater.from(con);
		mPinkDrawable = con.getResources().getDrawable(R.drawable.pink_bg_shape);
		mVioletDrawable = con.getResources().getDrawable(R.drawable.nick_bg_shape);
		mBlueDrawable = con.getResources().getDrawable(R.drawable.order_state_booking_shape);
		mOrangeDrawable = con.getResources().getDrawable(R.drawable.suggestion_bg_shape);
		mGreenGrawable = con.getResources().getDrawable(R.drawable.gray_by_shape);
		mGrayDrawable = con.getResources().getDrawable(R.drawable.gray_by_shape);
		mRedDrawable = con.getResources().getDrawable(R.drawable.push_message_num_shape);
		mWhiteDrawable = con.getResources().getDrawable(R.drawable.white_bg_shape);
		mRandom = new Random();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the DestationItem, so a caller that needs the
		// entry must read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
		// A row is inflated only when no recycled view is offered; its TextView is cached in a
		// ViewHolder tag so that recycled rows skip findViewById.
		if (convertView == null) {
            mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_item_style, null);
            mViewHolder.mAddressName = (TextView) convertView.findViewById(R.id.text_select_style);
			convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
		if (list != null && list.size() > 0) {
			DestationItem mSelectItem = list.get(position);
			if (mSelectItem != null) {
				mViewHolder.mAddressName.setText(mSelectItem.getDesc());
				// Both branches set a background because a recycled row keeps whatever background
				// its previous item left. Without the else branch, an unselected item could show
				// orange left over from a selected one.
				if (mSelectItem.isSelect()) {
					mViewHolder.mAddressName.setBackground(mOrangeDrawable);
				} else {
					mViewHolder.mAddressName
							.setBackground(mWhiteDrawable);
				}
			}
		}
		return convertView;
	}

	/**
	 * 设置选中
	 * 
	 * @param mListItem
	 */
	public void setItemSelect(List<DestationItem> mListItem) {
		// A null argument keeps the current list, but the adapter is redrawn in either case.
		if (mListItem != null && list != null) {
			list = mListItem;
		}
		notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView mAddressName;
	}
}

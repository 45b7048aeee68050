/*
 * Shows WonderfulEntity items, each row with a thumbnail loaded through the Universal Image
 * Loader, a title, a description, a participant count, and an activity price next to a
 * struck-through original price. The adapter keeps its own list, which setData replaces as a
 * whole, and it reuses rows through a ViewHolder stored as each row's tag.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.user.WonderfulEntity;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WonderfulListAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<WonderfulEntity> mList;
	private LayoutInflater inflater;
	
	public WonderfulListAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<WonderfulEntity>();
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
		ViewHolder mViewHolder;
		// Views are looked up only when a row is inflated; recycled rows get their holder back
		// from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.wonderful_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mWonderfulImage = (ImageView) convertView.findViewById(R.id.image_wonderful);
			mViewHolder.mTextTitle = (TextView) convertView.findViewById(R.id.text_title);
			mViewHolder.mTextDesc = (TextView) convertView.findViewById(R.id.text_desc);
			mViewHolder.mTextJoin = (TextView) convertView.findViewById(R.id.count_join);
			mViewHolder.mAfterPrice = (TextView) convertView.findViewById(R.id.price_after);
			mViewHolder.mOriginPrice = (TextView) convertView.findViewById(R.id.origin_price);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		WonderfulEntity mWonderfulEntity = mList.get(position);
		if(mWonderfulEntity != null){
			// The thumbnail is requested with display options that BitmapHelp builds for this
			// context.
			ImageLoader.getInstance().displayImage(mWonderfulEntity.getThumb_url(), 
					mViewHolder.mWonderfulImage, BitmapHelp.getDisplayConfig(mContext));
			mViewHolder.mTextTitle.setText(mWonderfulEntity.getTitle());
			mViewHolder.mTextDesc.setText(mWonderfulEntity.getDesc());
			// These fields are set when present and cleared otherwise, so a recycled row
			// does not keep the previous item's count or prices.
			if(!CommonUtils.isEmpty(mWonderfulEntity.getJoin_number())){
				// A join number of 25 shows as "25人参与".
				mViewHolder.mTextJoin.setText(mWonderfulEntity.getJoin_number()+"人参与");
			}else{
				mViewHolder.mTextJoin.setText("");
			}
			if(!CommonUtils.isEmpty(mWonderfulEntity.getActivity_price())){
				mViewHolder.mAfterPrice.setText("￥"+mWonderfulEntity.getActivity_price());
			}else{
				mViewHolder.mAfterPrice.setText("");
			}
			if(!CommonUtils.isEmpty(mWonderfulEntity.getActivity_original_price())){
				mViewHolder.mOriginPrice.setText("￥"+mWonderfulEntity.getActivity_original_price());
				// The strike-through flag marks the original price as the price before the
				// activity discount.
				mViewHolder.mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				mViewHolder.mOriginPrice.setText("");
			}
		}
		
		return convertView;
	}
	
	
	/**
	 * The given list is kept by reference, not copied, and a null argument keeps the current data;
	 * the adapter is told to refresh in both cases.
	 */
	public void setData(ArrayList<WonderfulEntity> listWonderfulEntity){
		if (listWonderfulEntity != null && mList != null) {
			mList = listWonderfulEntity;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's views so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder{
		ImageView mWonderfulImage;
		TextView mTextTitle;
		TextView mTextDesc;
		TextView mTextJoin;
		TextView mAfterPrice;
		TextView mOriginPrice;
	}

}

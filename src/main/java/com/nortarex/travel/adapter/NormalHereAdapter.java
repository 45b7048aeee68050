/*
 * Renders grid cells from a list of TTdInfo entries. Each cell shows an image fetched through the
 * shared ImageLoader, a name, a description and an optional distance row. Cells are inflated once,
 * and their child views are cached in a holder stored as the view's tag. setData swaps in the
 * caller's list and clear empties it, each followed by a redraw.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.ttd.TTdInfo;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.UrlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the imhere grid.
 */
public class NormalHereAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TTdInfo> mList;
	
	public NormalHereAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = new ArrayList<TTdInfo>();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.imhere_grid_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mProImgae = (ImageView)convertView.findViewById(R.id.product_iamge);
			mViewHolder.mNameText = (TextView)convertView.findViewById(R.id.product_name);
			mViewHolder.mDescText = (TextView)convertView.findViewById(R.id.product_desc);
			mViewHolder.mDistance = (TextView)convertView.findViewById(R.id.distance_text);
			mViewHolder.mDinstanceLayout = (RelativeLayout) convertView.findViewById(R.id.distance_layout);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The guard skips binding when the list is empty, so a recycled cell keeps whatever it
		// showed before.
		if(mList != null && mList.size() > 0){
			TTdInfo info = mList.get(position);
			if(info != null){
				ImageLoader.getInstance().displayImage(UrlUtil.getUrl(info), mViewHolder.mProImgae, BitmapHelp.getDisplayConfig(mContext));
				mViewHolder.mNameText.setText(info.getName());
				mViewHolder.mDescText.setText(info.getDesc());
				// The distance row is hidden when the distance is empty, "0" or "0米", so a zero
				// distance in either form never appears. Any other string is shown as given.
				if(CommonUtils.isEmpty(info.getDistance()) || info.getDistance().equals("0") || info.getDistance().equals("0米")){
					mViewHolder.mDinstanceLayout.setVisibility(View.GONE);
				}else{
					mViewHolder.mDinstanceLayout.setVisibility(View.VISIBLE);
					mViewHolder.mDistance.setText(info.getDistance());
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Set data.
	 * @param list
	 */
	public void setData(List<TTdInfo> list){
		// A null list is ignored and the current entries stay, but the grid is still told to
		// redraw. The list object itself is kept, so later changes made by the caller show up on
		// the next redraw.
		if(list != null && mList != null){
			mList = list;
		}
		notifyDataSetChanged();
	}
	
	static class ViewHolder{
		ImageView mProImgae;
		TextView mNameText;
		TextView mDescText;
		TextView mDistance;
		RelativeLayout mDinstanceLayout;
	}
	
	/** 
	 * 清除列表数据 
	 */
	public void clear() {
		// Empties the list object last passed to setData, which is the caller's own list. Nothing
		// is redrawn when the list is already empty.
		if (mList != null && mList.size() > 0) {
			mList.clear();
			notifyDataSetChanged();
		}
	}
}

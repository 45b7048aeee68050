/*
 * Lists travellers with their name, optional traveller type, gender and an id line. Items live in
 * mList, which setTravellerList swaps for the caller's list. addTravelItem, deleteItem and
 * modifyTravelItem change mList in place, match by getId where needed, and notify the list.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅客列表适配器
 *
 */
public class TravellerListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Traveller> mList;
	private LayoutInflater inFlater;

	public TravellerListAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<Traveller>();
		inFlater = LayoutInflater.from(mContext);
	}
	/**
	 * Unlike addTravelItem this does not notify, so the caller must call notifyDataSetChanged
	 * before the new row shows.
	 */
	public void addTravel(Traveller addBean){
		if(mList!=null){
			mList.add(addBean);
		}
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
			convertView = inFlater.inflate(R.layout.list_item_traveller, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView.findViewById(R.id.traveller_name);
			mViewHolder.sex=(TextView)convertView.findViewById(R.id.traveller_sex);
			mViewHolder.no = (TextView) convertView.findViewById(R.id.traveller_no);
			mViewHolder.detail=(ImageView)convertView.findViewById(R.id.detail_travel);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder)convertView.getTag();
		}

		Traveller item=mList.get(position);
		if (item != null) {		
			// With a type name the row reads the name, two spaces, then the type in parentheses,
			// e.g. "Ann  (Adult)".
			if(CommonUtils.isEmpty(item.getTravellerTypeName())){
				mViewHolder.name.setText(item.getName());
			}else{
				mViewHolder.name.setText(item.getName() + "  (" + item.getTravellerTypeName() + ")");
			}
			mViewHolder.sex.setText(item.getGender_desc());
			// The id line is blank unless both id type and number are present, which also clears
			// text left from a recycled row; otherwise it reads type, colon, number.
			if(CommonUtils.isEmpty(item.getIdtype_name())||CommonUtils.isEmpty(item.getId_number())){
				mViewHolder.no.setText("");
			}else{
				mViewHolder.no.setText(item.getIdtype_name()+":"+item.getId_number());
			}
		}

		return convertView;
	}

	public void setTravellerList(List<Traveller> mtravellerlist){
		// Null is ignored; a non-null list replaces mList by reference, so later changes to it
		// show after the next notify.
		if (mtravellerlist != null&&mList!=null) {
			mList=mtravellerlist;
		}
		notifyDataSetChanged();
	}
	public void deleteItem(Traveller travellerDel){
		if(mList !=null&&mList.size()>0){
			// Matches by getId, so every item needs a non-null id. After a removal the index steps
			// back, so the item that slides into slot i is checked too.
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).getId().equals(travellerDel.getId())){
					mList.remove(i--);
				}
			}
		}
		notifyDataSetChanged();
	}
	public void addTravelItem(Traveller mTraveller){
		if(mList !=null){
			mList.add(mTraveller);
		}
		notifyDataSetChanged();
	}
	/**
	 * Replaces every item whose id equals the new one at the same index, keeping its position in
	 * the list; each stored item's id must be non-null because equals is called on it.
	 */
	public void modifyTravelItem(Traveller mTraveller){
		if(mList !=null&&mList.size()>0){
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).getId().equals(mTraveller.getId())){
					mList.remove(i);
					mList.add(i, mTraveller);
				}
			}
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public TextView name;
		public TextView no;
		public TextView sex;
		public ImageView detail;
	}
}

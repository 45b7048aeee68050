/*
 * Lists cities (DmsInfo) with a letter header at the start of each group, a province line, and a
 * mark on the selected city. The selection is stored as a flag on each DmsInfo, so setPositon,
 * notifyItem and cancelAll change the items and then refresh. setCerrBlod collects the group
 * letters of the visible range and passes them to the SideBar to highlight, and
 * getPositionForSection maps a letter code back to the first matching row.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.DmsInfo;
import com.nortarex.travel.view.SideBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FilterDmsCityAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<DmsInfo> mList;
	/**
	 * Group letters of the rows in the last range given to setCerrBlod; a LinkedHashSet drops
	 * repeats and keeps them in list order. It is cleared whenever the data or the selection
	 * changes.
	 */
	private Set<String> cataList;
	/**
	 * Receives the collected letters in setCerrBlod.
	 */
	private SideBar sideBar;

	public FilterDmsCityAdapter(Context context, SideBar sideBar) {
		mContext = context;
		mList = new ArrayList<DmsInfo>();
		cataList = new LinkedHashSet<String>();
		this.sideBar = sideBar;
	}

	/**
	 * A null argument keeps the current list; either way the collected letters are cleared and the
	 * list is refreshed.
	 */
	public void setDmsList(List<DmsInfo> list) {
		if (list != null && mList != null) {
			this.mList = list;
		}
		cataList.clear();
		notifyDataSetChanged();
	}

	public Set<String> getCata() {
		return cataList;
	}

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
		mList.get(position).getLabel_char();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dms_info_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mCatalog = (TextView) convertView
					.findViewById(R.id.charator_catalog);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.city_view);
			mViewHolder.mImage = (ImageView) convertView
					.findViewById(R.id.select_view);
			mViewHolder.mPro = (TextView) convertView.findViewById(R.id.pro_view);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		DmsInfo dmsInfo = mList.get(position);
		String currentCatalog = dmsInfo.getLabel_char();

		// The first row always shows its header; a later row shows one only when its letter
		// differs from the row above. With letters A, A, B, headers appear at positions 0 and 2.
		if (position == 0) {
			String catalog = setLetter(currentCatalog);
			mViewHolder.mCatalog.setVisibility(View.VISIBLE);
			mViewHolder.mCatalog.setText(catalog.toUpperCase());
		} else {
			DmsInfo lastDmsInfo = mList.get(position - 1);
			String lastCatalog = lastDmsInfo.getLabel_char(); // 上一个item的列表分组名称

			// An endsWith test, so a current value that ends with the previous one counts as the
			// same group and gets no header.
			if (currentCatalog.endsWith(lastCatalog)) {
				mViewHolder.mCatalog.setVisibility(View.GONE);
			} else {
				String catalog = setLetter(currentCatalog);

				mViewHolder.mCatalog.setVisibility(View.VISIBLE);
				mViewHolder.mCatalog.setText(catalog.toUpperCase());
			}
		}

		if (dmsInfo.isSelect()) {
			mViewHolder.mImage.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.mImage.setVisibility(View.GONE);
		}
		mViewHolder.mName.setText(dmsInfo.getLabel());
		mViewHolder.mPro.setText(dmsInfo.getProvince_name());
		return convertView;
	}

	/**
	 * Meant to be called with the first and last visible positions; end is inclusive and is capped
	 * at the list size. With letters A, B, B, C in rows 3 to 6, the SideBar gets {A, B, C}.
	 */
	public void setCerrBlod(int firstVisibleItem, int end) {
		cataList.clear();
		if (mList != null && mList.size() > 0) {
			for (int i = firstVisibleItem; i <= end && i < mList.size(); i++) {

				DmsInfo bank = mList.get(i);
				String letter = bank.getLabel_char();
				cataList.add(letter);
			}
			// The SideBar is updated only when the list has items; with an empty list the letters
			// are cleared but the SideBar is not told.
			sideBar.setSelectedLetter(cataList);
		}
	}

	private String setLetter(String str) {
		return str;
	}

	@Override
	public Object[] getSections() {

		return null;
	}

	/**
	 * Compares sectionIndex with the character code of each label's uppercased first letter and
	 * returns the first match, or -1 if there is none; 66 matches the first label starting with b
	 * or B.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < mList.size(); i++) {
			String bank = mList.get(i).getLabel_char();
			char first = bank.toUpperCase().charAt(0);
			if (first == sectionIndex)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		return 0;
	}

	static class ViewHolder {
		TextView mCatalog;// 子标题
		TextView mName;// 城市名
		TextView mPro;// 省份
		ImageView mImage;// 是否已选中
	}

	/**
	 * Single selection: clears every flag, then sets the one at position. An out-of-range position
	 * throws from mList.get after the other flags have already been cleared.
	 */
	public void setPositon(int position) {
		for (int i = 0; i < mList.size(); i++) {
			DmsInfo dmsInfo = mList.get(i);
			dmsInfo.setSelect(false);
		}
		mList.get(position).setSelect(true);

		cataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the first item whose flag is set, or null when nothing is selected.
	 */
	public DmsInfo getDmsInfo() {
		for (int i = 0; i < mList.size(); i++) {
			DmsInfo dmsInfo = mList.get(i);
			if (dmsInfo.isSelect()) {
				return dmsInfo;
			}
		}
		return null;
	}

	public void cancelAll() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				DmsInfo dmsInfo = mList.get(i);
				dmsInfo.setSelect(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Same single selection as setPositon, but an out-of-range position leaves nothing selected,
	 * and the collected letters are not cleared.
	 */
	public void notifyItem(int position) {
		if (mList != null && mList.size()>0) {
			for (int i = 0; i < mList.size(); i++) {
				if(position == i){
					DmsInfo dmsInfo = mList.get(i);
					dmsInfo.setSelect(true);
				}else{
					DmsInfo dmsInfo = mList.get(i);				
					dmsInfo.setSelect(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Because setDmsList stores the caller's list itself, this also empties that same list.
	 */
	public void clear(){
		if (mList != null && mList.size()>0) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

}

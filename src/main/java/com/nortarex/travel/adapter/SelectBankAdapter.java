/*
 * Lists BankConfig entries grouped by bank character, with a letter header above each group, a
 * remote icon, the bank name and a check image on the selected bank. As a SectionIndexer it lets a
 * side index jump to the first bank of a letter. Through setCerrBlod it tells the given SideBar
 * which letters are on screen. Selection is kept in each BankConfig's select flag: setPositon sets
 * one and getBankConfig reads it back. The on-screen letter set is cleared whenever the list or
 * the selection changes.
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
import com.nortarex.travel.bankcard.bean.BankConfig;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.view.SideBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectBankAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<BankConfig> mBankList;
	/**
	 * Holds the letters of the rows from the last setCerrBlod call, in row order with duplicates
	 * removed. The same set object goes to the SideBar and is returned by getCata.
	 */
	private Set<String> cataList;
	private SideBar sideBar;

	public SelectBankAdapter(Context context, SideBar mSideBar) {
		mContext = context;
		mBankList = new ArrayList<BankConfig>();
		cataList = new LinkedHashSet<String>();
		sideBar = mSideBar;
	}

	/**
	 * A null array is ignored, and a non-null one is kept as the caller's own list.
	 */
	public void setBankList(List<BankConfig> array) {
		if (array != null && mBankList != null) {
			mBankList = array;
		}
		cataList.clear();
		notifyDataSetChanged();
	}

	public Set<String> getCata() {
		return cataList;
	}

	@Override
	public int getCount() {
		return mBankList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mBankList.get(position).getBank_char();
		BankViewHolder mViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bank_item, null);
			mViewHolder = new BankViewHolder();
			mViewHolder.mCatalog = (TextView) convertView.findViewById(R.id.charator_catalog);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.contactitem_nick);
			mViewHolder.mImage = (ImageView) convertView.findViewById(R.id.bank_select_box_img);
			mViewHolder.bankIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (BankViewHolder) convertView.getTag();
		}
		BankConfig bank = mBankList.get(position);
		String catalog = bank.getBank_char();
		// The first row always shows its header. Later rows hide it when their bank character ends
		// with the previous row's: "a" after "a" hides the header, while "b" after "a" shows "B".
		if (position == 0) {
			catalog = setLetter(catalog);
			mViewHolder.mCatalog.setVisibility(View.VISIBLE);
			mViewHolder.mCatalog.setText(catalog.toUpperCase());
		} else {
			String lastCatalog = mBankList.get(position - 1).getBank_char();
			if (catalog.endsWith(lastCatalog)) {
				mViewHolder.mCatalog.setVisibility(View.GONE);
			} else {
				catalog = setLetter(catalog);
				mViewHolder.mCatalog.setVisibility(View.VISIBLE);
				mViewHolder.mCatalog.setText(catalog.toUpperCase());
			}
		}

		if (bank.isSelect()) {
			mViewHolder.mImage.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.mImage.setVisibility(View.GONE);
		}
		// The icon is loaded through the shared ImageLoader into the reused image view on every
		// bind.
		ImageLoader.getInstance().displayImage(bank.getBank_icon_url(), mViewHolder.bankIcon, BitmapUtil.getDisplayImageOptions(-1));
		mViewHolder.mName.setText(bank.getBank_name());
		return convertView;
	}

	/**
	 * Both bounds are inclusive and must be valid indexes. For example, 3..5 adds the characters
	 * of rows 3, 4 and 5 before the set goes to the SideBar.
	 */
	public void setCerrBlod(int firstPosition, int lastPosition) {
		cataList.clear();
		for (int i = firstPosition; i <= lastPosition; i++) {
			BankConfig bank = mBankList.get(i);
			cataList.add(bank.getBank_char());
		}
		sideBar.setSelectedLetter(cataList);
	}

	/**
	 * Returns its input unchanged, so headers show the bank character as is, only uppercased.
	 */
	private String setLetter(String arr) {

		return arr;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The section is compared as a character code, so section 'B' matches the first bank whose
	 * uppercased character starts with B. It returns -1 when no bank matches, and an empty bank
	 * character throws here.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mBankList.size(); i++) {
			String first = mBankList.get(i).getBank_char();
			char firstChar = first.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	/**
	 * Clears every flag, then sets the one at the given position, which must be in range.
	 */
	public void setPositon(int position){
		for (int i = 0; i < mBankList.size(); i++) {
			mBankList.get(i).setSelect(false);
		}
		mBankList.get(position).setSelect(true);
		cataList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Returns the first bank whose flag is set, or null when none is.
	 */
	public BankConfig getBankConfig(){
		for (int i = 0; i < mBankList.size(); i++) {
			if(mBankList.get(i).isSelect()){
				return mBankList.get(i);
			}
		}
		return null;
	}
}

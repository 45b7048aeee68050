/*
 * Picks the number of adults and children for an order with minus and plus buttons for each group,
 * and shows the per-person price of each group. The view never changes the counts itself. A tap
 * only reports the current count to the matching listener. The caller decides the new value and
 * writes it back with setAdultNum or setChildNum, which update both the stored count and its
 * label. getAdultNum and getChildNum return whatever was last set, starting at 0.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;

/**
 * 人数选择
 */
public class PeopleNumView extends LinearLayout implements View.OnClickListener{
	private TextView mChildPriceText,mAdultNum,mChildNum,people_pic;
	/**
	 * Count last set through setAdultNum; it is 0 until then, and no range is enforced here.
	 */
	private int mAdultPeopleNum;
	private int mChildPeopleNum;
	/**
	 * The child price text and childLayout are hidden or shown together by setChildSHow.
	 */
	private LinearLayout mChildAdd,mChildSub,childLayout;
	private OnAdultSubNumListener adultSubNumListener;
	private OnAdultAddNumListener adultAddNumListener;
	private OnChildAddNumListener childAddNumListener;
	private OnChildSubNumListener childSubNumListener;

	public PeopleNumView(Context context) {
		super(context);
		initView(context);
	}
	
	public PeopleNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PeopleNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View mander = LayoutInflater.from(context).inflate(R.layout.layout_people_num, null);
		addView(mander);
		people_pic = (TextView) mander.findViewById(R.id.people_pic);
		mChildPriceText = (TextView) mander.findViewById(R.id.child_nem);
		LinearLayout mAdultSub = (LinearLayout) mander.findViewById(R.id.substract_adult_button);
		mAdultNum = (TextView) mander.findViewById(R.id.num_adult_text);
		LinearLayout mAdultAdd = (LinearLayout) mander.findViewById(R.id.add_adult_button);
		mChildSub = (LinearLayout) mander.findViewById(R.id.substart_child_num);
		mChildNum = (TextView) mander.findViewById(R.id.child_num_text);
		mChildAdd = (LinearLayout) mander.findViewById(R.id.add_child_num);
		childLayout = (LinearLayout) mander.findViewById(R.id.child_layout_num);
		
		// All four buttons share this view's onClick, which tells them apart by id.
		mAdultSub.setOnClickListener(this);
		mAdultAdd.setOnClickListener(this);
		mChildSub.setOnClickListener(this);
		mChildAdd.setOnClickListener(this);
	}
	
	public interface OnGetMoreListListener {
		public abstract void getMorelist();
	}
	
	/**
	 * Each of these callbacks receives the count as it was before the tap, not a new value.
	 */
	public interface OnAdultSubNumListener {
		public abstract void adultSubNum(int num);
	}
	
	public interface OnAdultAddNumListener {
		public abstract void adultAddNum(int num);
	}
	
	public interface OnChildAddNumListener {
		public abstract void childAddNum(int num);
	}
	
	public interface OnChildSubNumListener {
		public abstract void childSunNum(int num);
	}
	
	public int getAdultNum() {
		return mAdultPeopleNum;
	}
	
	public int getChildNum() {
		return mChildPeopleNum;
	}
	
	/**
	 * 设置成人人数
	 * @param adultNum
	 */
	public void setAdultNum(int adultNum) {
		mAdultPeopleNum = adultNum;
		// Prefixing an empty string turns the int into its decimal text, so 2 becomes "2".
		mAdultNum.setText(""+mAdultPeopleNum);
	}
	
	/**
	 * 设置儿童人数
	 * @param childNum
	 */
	public void setChildNum(int childNum) {
		mChildPeopleNum = childNum;
		mChildNum.setText(""+mChildPeopleNum);
	}
	
	public void setChildPrice(String priceString) {
		// An input of "150" shows "儿童价￥150/人".
		mChildPriceText.setText("儿童价￥"+priceString+"/人");
	}
	
	public void setPoplePrice(String peoplePrice) {
		people_pic.setText("成人价￥"+peoplePrice+"/人");
	}
	
	public void setPeopleSHow(boolean isPeopleShow){
		if (isPeopleShow) {
			people_pic.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the adult price's space in the layout. setChildSHow uses GONE
			// instead, which lets the rows below move up.
			people_pic.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setChildSHow(boolean isShow) {
		if (isShow) {
			mChildPriceText.setVisibility(View.VISIBLE);
			childLayout.setVisibility(View.VISIBLE);
		}else {
			mChildPriceText.setVisibility(View.GONE);
			childLayout.setVisibility(View.GONE);
		}
	}
	
	public void setAdultSunListener(OnAdultSubNumListener listener) {
		this.adultSubNumListener = listener;
	}
	
	public void setAdultAddListener(OnAdultAddNumListener listener) {
		this.adultAddNumListener = listener;
	}
	
	public void setChildSunListener(OnChildSubNumListener listener) {
		this.childSubNumListener = listener;
	}
	
	public void setChildAddListener(OnChildAddNumListener listener) {
		this.childAddNumListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A tap on a button with no listener registered does nothing, and ids not matched fall to
		// default.
		switch (v.getId()) {
		case R.id.substract_adult_button:
			// Passes the current adult count, say 2. A listener that wants 1 must call
			// setAdultNum(1) itself, and no lower bound is checked here.
			if (adultSubNumListener != null)
				adultSubNumListener.adultSubNum(mAdultPeopleNum);
			break;
			
		case R.id.add_adult_button:
			if (adultAddNumListener != null)
				adultAddNumListener.adultAddNum(mAdultPeopleNum);
			break;
		case R.id.substart_child_num:
			if (childSubNumListener != null)
				childSubNumListener.childSunNum(mChildPeopleNum);
			break;
		case R.id.add_child_num:
			if (childAddNumListener != null)
				childAddNumListener.childAddNum(mChildPeopleNum);
			break;

		default:
			break;
		}
	}
}

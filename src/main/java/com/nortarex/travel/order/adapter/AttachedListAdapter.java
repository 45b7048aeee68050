/*
 * Shows a list of PriceIncludes add-on products. Each row has a name, a price, a quantity, an
 * optional description link and minus/plus buttons. Clicks never change data here: they pass the
 * row's product to whichever listener is set at click time, leaving the caller to update it and
 * call notifyState or a list setter to redraw. Binding a row also writes the shown quantity back
 * into its product.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.PriceIncludes;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachedListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PriceIncludes> mList;
	private OnProductDescListener descListener;
	private OnAddProductListener addProductListener;
	private OnSubProductListener subProductListener;

	public AttachedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<PriceIncludes>();
	}

	/**
	 * Keeps the caller's list itself, not a copy. A null list leaves the current one in place, but
	 * the view is refreshed anyway; mList is never null after construction.
	 */
	public void setProducList(List<PriceIncludes> list) {
		if (mList != null && list != null) {
			mList = list;
		}
		notifyDataSetChanged();
	}
	/**
	 * Behaves exactly like setProducList.
	 */
	public void nodifyProducList(List<PriceIncludes> priceCalendars) {
		if (mList != null && priceCalendars != null) {
			mList = priceCalendars;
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

	public void setAddProductNumListener(OnAddProductListener listener) {
		addProductListener = listener;
	}

	public void setSubProductNumListener(OnSubProductListener listener) {
		subProductListener = listener;
	}

	public void setDescProductListener(OnProductDescListener listener) {
		descListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_attached_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mProductName = (TextView) convertView.findViewById(R.id.product_name);
			mViewHolder.mDescView = (TextView) convertView.findViewById(R.id.desc_product);
			mViewHolder.mPriceView = (TextView) convertView.findViewById(R.id.price_product);
			mViewHolder.mProductNum = (TextView) convertView.findViewById(R.id.num_pro_text);
			mViewHolder.mSunButton = (ImageButton) convertView.findViewById(R.id.substract_button);
			mViewHolder.mAddButton = (ImageButton) convertView.findViewById(R.id.add_button);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final PriceIncludes product = mList.get(position);
		if (product != null) {
			mViewHolder.mProductName.setText(product.getName());
			mViewHolder.mPriceView.setText("￥ " + product.getPrice());
			// When userBuyRestriction is exactly "1", the row shows useNum instead of num.
			if (!CommonUtils.isEmpty(product.getUserBuyRestriction()) && product.getUserBuyRestriction().equals("1")) {
				mViewHolder.mProductNum.setText(product.getUseNum() + "");
			} else {
				mViewHolder.mProductNum.setText(product.getNum() + "");
			}
			// Syncs num with what is displayed. Example: restriction "1", useNum 2 and num 5 shows
			// 2 and sets num to 2, so later binds show 2 either way.
			product.setNum(Integer.parseInt(mViewHolder.mProductNum.getText().toString()));
			if (!CommonUtils.isEmpty(product.getDesc())) {
				// setFlags replaces the paint's whole flag set with the underline flag alone.
				mViewHolder.mDescView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				mViewHolder.mDescView.setText("说明");
				mViewHolder.mDescView.setTextColor(Color.parseColor("#5a5e60"));
				mViewHolder.mDescView.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mDescView.setVisibility(View.GONE);
			}
			// Listeners are set on every bind so a recycled row reports its current product. The
			// listener fields are read on click, so they may be set after binding.
			mViewHolder.mDescView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (descListener != null) {
						descListener.showProDest(product);
					}

				}
			});
			mViewHolder.mSunButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (subProductListener != null) {
						subProductListener.subProNum(product);
					}

				}
			});
			mViewHolder.mAddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (addProductListener != null) {
						addProductListener.addProNum(product);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached in the row's tag so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView mProductName;
		TextView mPriceView;
		TextView mDescView;
		TextView mProductNum;
		ImageButton mSunButton;
		ImageButton mAddButton;
	}

	/**
	 * The argument is not used; every row is redrawn.
	 */
	public void notifyState(PriceIncludes product) {
		notifyDataSetChanged();
	}

	public interface OnAddProductListener {
		public void addProNum(PriceIncludes product);
	}

	public interface OnSubProductListener {
		public void subProNum(PriceIncludes product);
	}

	public interface OnProductDescListener {
		public void showProDest(PriceIncludes product);
	}

}

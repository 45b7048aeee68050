/*
 * Shows product comments as read-only list rows. Each row takes a ProductComment from the
 * inherited list and shows its star rating, text, date, nickname and avatar. The divider under the
 * last row is hidden. Child views are cached in a ViewHolder kept in the row's tag, so they are
 * looked up by id only when a row is first inflated.
 */
package com.nortarex.travel.activity.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.product.bean.ProductComment;
import com.nortarex.travel.base.AdapterBase;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.util.BitmapHelp;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductCommentListAdapter extends AdapterBase<ProductComment>
{

	private Context context;
	private LayoutInflater inflater;

	public ProductCommentListAdapter(Context context)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returning false for every position makes each row unselectable and unclickable.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public View getExView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// With no recycled row, a new one is inflated and its children are cached in a ViewHolder.
		// A recycled row reuses its tag, and its fields are overwritten below.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_productcomment_item, null);
			holder = new ViewHolder();
			holder.mCommentScore = (RatingBar) convertView.findViewById(R.id.rb_commentScore);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_commentContent);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mNickName = (TextView) convertView.findViewById(R.id.tv_Nickname);
			holder.mHeadIcon = (CircleImageView) convertView.findViewById(R.id.civ_userHead);
			holder.mDivider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Fields are set only for a non-null entry. For a null entry the row keeps whatever a
		// recycled view last displayed.
		if (mList.get(position) != null)
		{
			// An empty or null star string becomes 0 stars. Any other value must parse as a float,
			// for example "4.5" gives four and a half stars, or parseFloat throws
			// NumberFormatException.
			holder.mCommentScore.setRating(Float.parseFloat(TextUtils.isEmpty(mList.get(position).getStar()) ? "0.0"
			: mList.get(position).getStar()));
			holder.mContent.setText(TextUtils.isEmpty(mList.get(position).getDetail()) ? ""
			: mList.get(position).getDetail());
			holder.mDate.setText(TextUtils.isEmpty(mList.get(position).getCreate_time()) ? ""
			: mList.get(position).getCreate_time());
			holder.mNickName.setText(TextUtils.isEmpty(mList.get(position).getNickname()) ? ""
			: mList.get(position).getNickname());
			// The display options are built with the default head icon resource, used for the
			// avatar image.
			ImageLoader.getInstance().displayImage(mList.get(position).getAvatar_url(), holder.mHeadIcon, BitmapHelp.getDsiPlayOption(context, R.drawable.v_default_head_icon));
		}

		// Setting VISIBLE in the else branch matters because a recycled view may have been the
		// last row before. For example, with 5 items position 4 hides its divider and positions 0
		// to 3 show it.
		if (position == mList.size() - 1)
		{
			holder.mDivider.setVisibility(View.GONE);
		} else
		{
			holder.mDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder
	{
		RatingBar mCommentScore;
		TextView mNickName;
		TextView mContent;
		TextView mDate;
		CircleImageView mHeadIcon;
		View mDivider;
	}

}

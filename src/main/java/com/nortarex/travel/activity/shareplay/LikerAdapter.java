/*
 * Feeds an AbsListView with one round avatar image per URL string. setDatas replaces the whole
 * list in place and notifies observers. getView reuses recycled cells through a ViewHolder kept in
 * the view tag, then passes the URL to the shared ImageLoader with the BitmapHelp liker options.
 */
package com.nortarex.travel.activity.shareplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nortarex.travel.R;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.util.BitmapHelp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

public class LikerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Created once in the constructor and only refilled by setDatas, so it stays non-null after
	 * construction.
	 */
	private List<String> imgUrlList;

	public LikerAdapter(Context mContext) {

		this.mContext = mContext;
		imgUrlList = new ArrayList<String>();

	}

	public void setDatas(List<String> list) {
		imgUrlList.clear();
		imgUrlList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgUrlList == null ? 0 : imgUrlList.size();
	}

	@Override
	public String getItem(int position) {
		return imgUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.play_liker_item, null);
			// Inflating with a null parent drops the layout's own root size, so each cell is given
			// a fixed 40dp square here.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Utils.dipToPx(mContext, 40), Utils.dipToPx(mContext, 40));
			convertView.setLayoutParams(params);
			holder = new ViewHolder();
			holder.likerIv = (CircleImageView) convertView.findViewById(R.id.liker_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgUrl = getItem(position);

		// Runs on every bind, not only for new cells, so a recycled cell is pointed at the URL for
		// its new position.
		ImageLoader.getInstance().displayImage(imgUrl, holder.likerIv, BitmapHelp.getLikerDisplayConfig(mContext));
		return convertView;

	}

	class ViewHolder {
		private CircleImageView likerIv;

	}

}

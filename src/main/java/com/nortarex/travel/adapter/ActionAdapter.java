/*
 * Adapter for a list of TTdInfo items, where each row shows a remote image and the item's name.
 * setDatas replaces the rows and addDatas appends to them, and both redraw the list. The image
 * height is fixed once, when a row view is first inflated, at half the screen width minus a 10dp
 * margin.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.ttd.TTdInfo;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.UrlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseAdapter {

	private Context context;
	private List<TTdInfo> datas=new ArrayList<TTdInfo>();
	public ActionAdapter(Context context ) {
		super();
		this.context = context;
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list do
	 * not affect the rows.
	 */
	public void setDatas(List<TTdInfo> list){
		datas.clear();
		datas.addAll(list);
		
		
		this.notifyDataSetChanged();
	}
	
	public void addDatas(List<TTdInfo> list){
		datas.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public TTdInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_action, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Sets the height to (screen width − 10dp in pixels) / 2. If screenW is 1080 and
			// dip2pix returns 30, the image is 525 px tall and fills the row width.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (Constant.screenW - BitmapUtil.dip2pix(context, 10))  /2);
			holder.actionImg.setLayoutParams(param);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		TTdInfo entity = getItem(position);
		// The image is requested on every bind, so a recycled row's image is replaced with the one
		// for the current position.
		ImageLoader.getInstance().displayImage(UrlUtil.getNormalUrl(entity), holder.actionImg, BitmapHelp.getDisplayConfig(context));
		holder.actionTitle.setText(entity.getName());
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.action_text)
		TextView actionTitle;
		@ViewInject(R.id.action_icon)
		ImageView actionImg;
	}

}

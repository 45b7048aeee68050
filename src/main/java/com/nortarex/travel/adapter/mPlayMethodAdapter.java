/*
 * Feeds a two-column grid of play-method cards, each with a cover picture, an icon, the author's
 * avatar and login name, a destination, and like and comment counts. Each card's top and bottom
 * frames get a height derived from the screen width. Each item's padding depends on whether it
 * sits in the left or the right column. setDatas replaces the held list and addDatas appends to
 * it, and both refresh the view.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.mPlayMethod;
import com.nortarex.travel.util.BitmapUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的玩法
 */
public class mPlayMethodAdapter extends BaseAdapter {
	private Context context;
	private List<mPlayMethod> datas;
	private int itemHeight;
	private int margin;
	public mPlayMethodAdapter(Context context) {
		this.context=context;
		datas=new ArrayList<mPlayMethod>();
		margin=(int)context.getResources().getDimension(R.dimen.Margin);
		// Constant.screenW is read once here, so it must hold the screen width before the adapter
		// is built; the height is five eighths of half that width in integer math, so 1080 gives
		// 540*5/8 = 337 pixels.
		itemHeight=Constant.screenW/2*5/8;
	}
	
	/**
	 * Items are copied into the adapter's own list; a null list changes nothing and triggers no
	 * refresh.
	 */
	public void setDatas(List<mPlayMethod> list) {
		if(list!=null){
			datas.clear();
			datas.addAll(list);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * The new items go after the existing ones, as when loading a further page.
	 */
	public void addDatas(List<mPlayMethod> list) {
		datas.addAll(list);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}

	@Override
	public mPlayMethod getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_playmethod, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Heights are set once at inflation, and recycled rows keep them.
			holder.myPlayMethodTop.getLayoutParams().height=itemHeight;
			holder.myPlayMethodBottom.getLayoutParams().height=itemHeight;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FrameLayout rootLayout=(FrameLayout) convertView;
		//如果是左边item
		if(position%2==0){
			rootLayout.setPadding(margin, margin, 0, 0);
		}else{
			rootLayout.setPadding(margin, margin, margin, 0);
		}
		
		mPlayMethod entity=getItem(position);
		// Each image has its own placeholder: a plain color for the cover and the icon, and a
		// default head icon for the avatar.
		ImageLoader.getInstance().displayImage(entity.getPicture(), holder.myPlayMethodPic,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		ImageLoader.getInstance().displayImage(entity.getApp_icon_url(), holder.ivPlaywayIcon,
				BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
		ImageLoader.getInstance().displayImage(entity.getAvatar_url(), holder.myPlayMethodHead,
				BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));
		holder.myPlayMethodName.setText(entity.getName());
		holder.myPlayMethodPlace.setText(entity.getDestination_name());
		holder.myPlayMethodLike.setText(entity.getLike_num());
		holder.myPlayMethodComment.setText(entity.getComment_count());
		holder.myPlayMethodUserName.setText(entity.getLogin_name());
		return convertView;
	}
	
	/**
	 * 存放具体的布局控件
	 */
	class ViewHolder {
		/**
		 * ViewUtils.inject fills each annotated field with the view of that id from the inflated
		 * row.
		 */
		@ViewInject(R.id.myPlayMethodLayout)
		LinearLayout myPlayMethodLayout;
		@ViewInject(R.id.myPlayMethodTop)
		FrameLayout myPlayMethodTop;
		@ViewInject(R.id.myPlayMethodPic)
		ImageView myPlayMethodPic;
		@ViewInject(R.id.ivPlaywayIcon)
		ImageView ivPlaywayIcon;
		@ViewInject(R.id.myPlayMethodBottom)
		FrameLayout myPlayMethodBottom;
		@ViewInject(R.id.myPlayMethodHead)
		ImageView myPlayMethodHead;
		@ViewInject(R.id.myPlayMethodName)
		TextView myPlayMethodName;
		@ViewInject(R.id.myPlayMethodPlace)
		TextView myPlayMethodPlace;
		@ViewInject(R.id.myPlayMethodLike)
		TextView myPlayMethodLike;
		@ViewInject(R.id.myPlayMethodComment)
		TextView myPlayMethodComment;
		@ViewInject(R.id.myPlayMethodUserName)
		TextView myPlayMethodUserName;
	}

}

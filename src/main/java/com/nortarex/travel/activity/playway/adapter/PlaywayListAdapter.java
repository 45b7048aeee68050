/*
 * Feeds the main list of play entries, where each row shows a cover picture sized to the screen
 * width, an app icon, a location, the entry name, the author's round avatar and name, and like and
 * comment counts. Cover and icon load with the options passed in, and avatars with options
 * carrying a default head icon. setData replaces the rows and addData appends. Every row slides in
 * with an animation when it is bound.
 */
package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.bean.PlayWayEntity;
import com.nortarex.travel.animation.Techniques;
import com.nortarex.travel.animation.YoYo;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩法列表Adapter
 */
public class PlaywayListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<PlayWayEntity> mList;
    private int itemHeight;

    public PlaywayListAdapter(Context context, DisplayImageOptions displayOption) {
        inflater = LayoutInflater.from(context);
        this.options = displayOption;
        mList = new ArrayList<PlayWayEntity>();
        // The cover is five-eighths of the screen width tall, for example 675px on a 1080px
        // screen.
        itemHeight = Constant.screenW * 5 / 8;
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_playlist_item, null);
            holder = new ViewHolder();
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_playway);
            holder.ivPlaywayIcon = (ImageView) convertView.findViewById(R.id.ivPlaywayIcon);
            // Applied only when the row is first inflated. Recycled rows keep this height.
            holder.playView.getLayoutParams().height = itemHeight;
            holder.mLocationTView = (TextView) convertView.findViewById(R.id.text_location);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.nick_image);
            holder.mPlayNameView = (TextView) convertView.findViewById(R.id.name_play);
            holder.mLoginName = (TextView) convertView.findViewById(R.id.login_name);
            holder.mCommentNum = (TextView) convertView.findViewById(R.id.num_comment);
            holder.mLikeNum = (TextView) convertView.findViewById(R.id.num_like);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        PlayWayEntity playWayEntity = mList.get(position);
        // A null entry leaves the recycled row's previous text and images in place.
        if (playWayEntity != null) {
            holder.mLocationTView.setText(playWayEntity.getDestination_name());
            holder.mPlayNameView.setText(playWayEntity.getName());
            holder.mLoginName.setText(playWayEntity.getLogin_name());
			// Empty counts are shown as blank text.
			holder.mLikeNum.setText(!CommonUtils.isEmpty(playWayEntity.getLike_num()) ? playWayEntity.getLike_num() : "");
            holder.mCommentNum.setText(!CommonUtils.isEmpty(playWayEntity.getComment_count()) ? playWayEntity.getComment_count() : "");

            ImageLoader.getInstance().displayImage(playWayEntity.getPicture(), holder.playView, options);
            ImageLoader.getInstance().displayImage(playWayEntity.getApp_icon_url(), holder.ivPlaywayIcon, options);
			// The avatar options are fetched from BitmapUtil on every bind rather than cached in a
			// field.
			ImageLoader.getInstance().displayImage(playWayEntity.getAvatar_url(), holder.circleImageView, BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon));

        }
        // Runs a one-second slide-up on every bind, including rows recycled during scrolling.
        YoYo.with(Techniques.SlideInUp).duration(1000L).playOn(convertView);
        return convertView;
    }

    public void setData(List<PlayWayEntity> list) {
        // A null list is ignored but the list is still refreshed. The caller's list object is
        // kept, so addData later appends into it.
        if (mList != null && list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addData(List<PlayWayEntity> list) {
        if (mList != null && list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        ImageView playView;
        TextView mLocationTView, mPlayNameView, mLoginName;
        CircleImageView circleImageView;

		LinearLayout mLikeLayout;
		TextView mLikeNum;//点赞数量
		TextView mCommentNum;//评论数量
        ImageView ivPlaywayIcon;
    }

}

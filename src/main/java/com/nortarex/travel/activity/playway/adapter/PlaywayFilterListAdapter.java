/*
 * Feeds a list of play entries for a filtered result, with each row showing a cover picture, an
 * app icon, an address, the author's round avatar and name, like and comment counts, and the entry
 * name. Cover and icon use the options passed in, while avatars use options with a default head
 * icon built once in the constructor. setData replaces the rows and addData appends, and every row
 * slides in with an animation when it is bound.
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
public class PlaywayFilterListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private List<PlayWayEntity> mList;
    private DisplayImageOptions headDisplayOption;
    public PlaywayFilterListAdapter(Context context, DisplayImageOptions displayOption) {
        inflater = LayoutInflater.from(context);
        this.options = displayOption;
        mList = new ArrayList<PlayWayEntity>();
        // Built once here and shared by all rows rather than recreated in each getView call.
        headDisplayOption= BitmapUtil.getDisplayImageOptions(R.drawable.v_default_head_icon);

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
            try {
                // An inflation exception is caught and printed here.
                convertView = inflater.inflate(R.layout.adapter_filter_list_play, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder = new ViewHolder();
            holder.mPlayImageView = (ImageView) convertView.findViewById(R.id.image_play);
            holder.ivPlaywayIcon = (ImageView) convertView.findViewById(R.id.ivPlaywayIcon);
            holder.mAddressTView = (TextView) convertView.findViewById(R.id.address_text);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.nick_image);
            holder.mLoginName = (TextView) convertView.findViewById(R.id.name_text);
            holder.mCommentNum = (TextView) convertView.findViewById(R.id.num_comment);
            holder.mLikeNum = (TextView) convertView.findViewById(R.id.num_like);

            holder.mContentView = (TextView) convertView.findViewById(R.id.content);
            holder.mLine = convertView.findViewById(R.id.v_list_hr);
            holder.mRootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
            // The row height is a third of the screen width, for example 360px on a 1080px screen.
            // It is set only when the row is first inflated.
            holder.mRootLayout.getLayoutParams().height = Constant.screenW / 3;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        PlayWayEntity entity = mList.get(position);
        if (entity != null) {
            holder.mAddressTView.setText(entity.getDestination_name());
            holder.mLoginName.setText(entity.getLogin_name());
            // Empty counts and names are shown as blank text rather than whatever the entity
            // holds.
            holder.mLikeNum.setText(!CommonUtils.isEmpty(entity.getLike_num()) ? entity.getLike_num() : "");
            holder.mCommentNum.setText(!CommonUtils.isEmpty(entity.getComment_count()) ? entity.getComment_count() : "");
            holder.mContentView.setText(!CommonUtils.isEmpty(entity.getName())? entity.getName() : "");

            ImageLoader.getInstance().displayImage(entity.getPicture(), holder.mPlayImageView, options);
            ImageLoader.getInstance().displayImage(entity.getApp_icon_url(), holder.ivPlaywayIcon, options);
            ImageLoader.getInstance().displayImage(entity.getAvatar_url(), holder.circleImageView, headDisplayOption);

        }
        // The divider is hidden only on the last row. Recycled rows have it switched back on,
        // because the view may have been the last row before.
        if (position == mList.size() - 1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
        // Runs a one-second slide-up on every bind, including rows recycled while scrolling, not
        // just on first display.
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

        ImageView mPlayImageView;
        TextView mLoginName, mContentView, mAddressTView;
        CircleImageView circleImageView;
        LinearLayout mRootLayout;
        TextView mCommentNum;//评论数量
        TextView mLikeNum;//点赞数量
        ImageView ivPlaywayIcon;
        View mLine;
    }

}

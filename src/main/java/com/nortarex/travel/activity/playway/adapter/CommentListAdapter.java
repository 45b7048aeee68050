/*
 * Feeds a list of play-entry comments, where each row shows the commenter's round avatar, name,
 * time and comment text. Avatars load through Universal Image Loader with the options passed to
 * the constructor. setDatas replaces the rows and addDatas appends more. Both refresh the list.
 */
package com.nortarex.travel.activity.playway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.playway.bean.PlaywayComment;
import com.nortarex.travel.customview.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PlaywayComment> mList;
    private DisplayImageOptions normalOption;

    public CommentListAdapter(Context context, DisplayImageOptions displayOption) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<PlaywayComment>();
        normalOption = displayOption;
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

        // The position doubles as the id, so ids are not stable across replacement or appends.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child lookups are done once per inflated row and cached in the ViewHolder tag for reuse
        // when rows are recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_comment_item, null);
            holder = new ViewHolder();
            holder.mNickImage = (CircleImageView) convertView.findViewById(R.id.nick_image);
            holder.mNickName = (TextView) convertView.findViewById(R.id.nick_name);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time_text);
            holder.mContent = (TextView) convertView.findViewById(R.id.play_context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        PlaywayComment comment = mList.get(position);
        // A null entry leaves the recycled row showing whatever it displayed before.
        if (comment != null) {
            holder.mNickName.setText(comment.getLogin_name());
            holder.mTimeView.setText(comment.getCreate_time());
            holder.mContent.setText(comment.getComment());
            ImageLoader.getInstance().displayImage(comment.getAvatar_url(), holder.mNickImage, normalOption);
        }
        return convertView;
    }

    public void setDatas(List<PlaywayComment> list) {
        // A null list is ignored but the list is still refreshed. The caller's list object itself
        // is kept, so a later addDatas appends into it.
        if (mList != null && list != null) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<PlaywayComment> list) {
        if (mList != null && list != null) {
            // Appends in place to the current list, which may be the caller's list set by
            // setDatas.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {

        CircleImageView mNickImage;
        TextView mNickName;
        TextView mTimeView;
        TextView mContent;

    }


}

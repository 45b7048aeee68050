/*
 * Binds play-favorite messages to list rows. Each row shows the commenter's avatar, name and time,
 * a red dot while unread, and the message followed by the play name in double quotes. setData
 * adopts the caller's list object, so the caller can keep adding to it and then redraw with
 * notifyDataSetChanged; it also toggles an empty-state text. A tap on a row's item layout is
 * forwarded with that row's bean to the registered OnPushActionListener, and taps do nothing until
 * a listener is set.
 */
package com.nortarex.travel.activity.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.push.bean.BoxPlaywayBean;
import com.nortarex.travel.customview.CircleImageView;
import com.nortarex.travel.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectPlaywayListAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list and is only ever replaced by a non-null one, so getCount never sees
     * null.
     */
    private List<BoxPlaywayBean> list;

    /**
     * Implemented by the hosting screen to react to a tapped row.
     */
    public interface OnPushActionListener{
        void pushAction(BoxPlaywayBean bean);
    }

    private OnPushActionListener mListener;

    public CollectPlaywayListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        list = new ArrayList<BoxPlaywayBean>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Rows are reused. A new row is inflated and its child views cached in a ViewHolder tag
        // only when no recycled view is passed in.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.adapter_collect_playway, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mRedPointImage = (ImageView)convertView.
                    findViewById(R.id.unread_image);
            mViewHolder.mUserPhoto = (CircleImageView)convertView.
                    findViewById(R.id.uer_photo);
            mViewHolder.mNameTextView = (TextView)convertView.
                    findViewById(R.id.name_user);
            mViewHolder.mTimeTextView = (TextView)convertView.
                    findViewById(R.id.time_user);
            mViewHolder.mContentTextView = (TextView)convertView.
                    findViewById(R.id.content_text);
            mViewHolder.mItemLayout = (RelativeLayout)convertView.
                    findViewById(R.id.item_layout);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        final BoxPlaywayBean bean = list.get(position);
        if(bean != null){
            ImageLoader.getInstance().displayImage(bean.getComment_user_avatar(), mViewHolder.mUserPhoto,
                    BitmapUtil.getDisplayImageOptions(R.drawable.v_logo));

            // Both visibility states are set on every bind, because a recycled row may still show
            // the previous item's dot. INVISIBLE keeps the dot's space in the layout.
            if(bean.getIs_read() == 0){
                mViewHolder.mRedPointImage.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.mRedPointImage.setVisibility(View.INVISIBLE);
            }

            mViewHolder.mNameTextView.setText(bean.getComment_user());
            mViewHolder.mTimeTextView.setText(bean.getCreate_time());
            // Example: msg liked and play name Lake walk are shown as liked"Lake walk".
            mViewHolder.mContentTextView.setText(bean.getMsg() +"\""+bean.getPlay_name()+"\"");
            // A fresh listener is set on each bind, so a recycled row forwards the bean it
            // currently shows rather than the one it was created for.
            mViewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.pushAction(bean);
                    }
                }
            });
        }

        return convertView;
    }

    public void setOnPushActionListener(OnPushActionListener listener){
        mListener = listener;
    }

    static class ViewHolder{
        ImageView mRedPointImage;
        CircleImageView mUserPhoto;
        TextView mNameTextView;
        TextView mTimeTextView;
        TextView mContentTextView;
        RelativeLayout mItemLayout;
    }

    /**
     * Adopts the given list object without copying it; a null argument keeps the current list. The
     * empty text is shown with a fixed message when the resulting count is 0, and hidden
     * otherwise.
     */
    public void setData(List<BoxPlaywayBean> mList, TextView noListText) {
        if (list != null && mList != null) {
            list = mList;
        }
        if (getCount() == 0) {
            noListText.setVisibility(View.VISIBLE);
            noListText.setText("暂时没有消息哦");
        } else {
            noListText.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the given items to the adapter's current list. A null argument only triggers a
     * redraw.
     */
    public void addData(List<BoxPlaywayBean> mList) {
        if (list != null && mList != null) {
            list.addAll(mList);
        }
        notifyDataSetChanged();
    }
}

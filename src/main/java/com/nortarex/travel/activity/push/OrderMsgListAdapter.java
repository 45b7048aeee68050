/*
 * Binds order service messages to rows drawn as a timeline. Each row shows a time, the message
 * text, a read marker and a nested list of plays built from the message's play_topic_list.
 * Messages whose is_read is exactly "1" get a gray dot and gray text; all others get a red dot and
 * darker text. The first row swaps the dot for a larger icon and shifts its padding and top line.
 * Every bind builds a new PlaywayAdapter for the nested list.
 */
package com.nortarex.travel.activity.push;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.push.bean.OrderMsgBean;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderMsgListAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater inflater;
    private List<OrderMsgBean> mList;

    public OrderMsgListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<OrderMsgBean>();
    }

    /**
     * Adopts the caller's list object without copying it; a null argument keeps the current list.
     */
    public void setData(List<OrderMsgBean> list) {
        if (list != null && mList != null) {
            mList = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.adapter_order_msg, null);
            holder = new ViewHolder();
            holder.mTopLine = (TextView)convertView.findViewById(R.id.first_line);
            holder.mReadView = (ImageView)convertView.findViewById(R.id.read_icon);
            holder.mTimeView = (TextView)convertView.findViewById(R.id.create_time);
            holder.mContentView = (TextView)convertView.findViewById(R.id.content_msg);
            holder.mPlaywayList = (CustomListView)convertView.findViewById(R.id.lv_playway);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        OrderMsgBean bean = mList.get(position);
        if(bean != null){
            holder.mTimeView.setText(bean.getCreate_time());
            holder.mContentView.setText(bean.getMsg());
            // Any is_read value other than "1", including an empty one, is treated as unread.
            if(!CommonUtils.isEmpty(bean.getIs_read()) && bean.getIs_read().equals("1")){
                holder.mReadView.setImageResource(R.drawable.v_gray_point);
                holder.mTimeView.setTextColor(Color.parseColor("#878d8f"));
                holder.mContentView.setTextColor(Color.parseColor("#878d8f"));
            }else{
                holder.mReadView.setImageResource(R.drawable.v_red_point);
                holder.mTimeView.setTextColor(Color.parseColor("#5a5e60"));
                holder.mContentView.setTextColor(Color.parseColor("#5a5e60"));
            }

            //列表中的第一项
            if(position == 0){
                // Row 0 uses a 26dp icon, 6dp padding and a 12dp top-line margin; other rows use a
                // 13dp dot, 12dp padding and a 6dp margin. Padding plus margin is 18dp in both
                // cases (6+12 and 12+6). Both branches set size, padding and margin, and the dot
                // image is always set above, so a row recycled from position 0 gets its normal
                // look back.
                holder.mReadView.setImageResource(R.drawable.v_small_icon);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.mReadView.getLayoutParams();
                rp.height = CommonUtils.dip2px(mContext, 26);
                rp.width = CommonUtils.dip2px(mContext, 26);
                holder.mReadView.setLayoutParams(rp);
                convertView.setPadding(CommonUtils.dip2px(mContext, 6), 0, 0, 0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTopLine.getLayoutParams();
                layoutParams.leftMargin = CommonUtils.dip2px(mContext, 12);
                holder.mTopLine.setLayoutParams(layoutParams);
            }else{
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.mReadView.getLayoutParams();
                rp.height = CommonUtils.dip2px(mContext, 13);
                rp.width = CommonUtils.dip2px(mContext, 13);
                holder.mReadView.setLayoutParams(rp);
                convertView.setPadding(CommonUtils.dip2px(mContext, 12), 0, 0, 0);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mTopLine.getLayoutParams();
                layoutParams.leftMargin = CommonUtils.dip2px(mContext, 6);
                holder.mTopLine.setLayoutParams(layoutParams);
            }

            // A new nested adapter is made on every bind, so a recycled row never shows another
            // message's plays.
            PlaywayAdapter mAdapter = new PlaywayAdapter(mContext);
            holder.mPlaywayList.setAdapter(mAdapter);
            mAdapter.setData(bean.getPlay_topic_list());
        }

        return convertView;
    }

    static class ViewHolder{
        TextView mContentView;
        TextView mTopLine;
        ImageView mReadView;
        TextView mTimeView;
        CustomListView mPlaywayList;
    }
}

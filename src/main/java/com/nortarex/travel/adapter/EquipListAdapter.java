/*
 * Shows service facilities as list rows, each with a text description and an icon. The icon is
 * found by resource name from the item's title, with '-' changed to '_', and the rows use the view
 * holder pattern to reuse their child views.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.active.TermsData;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;

/**
 * 服务设施
 */
public class EquipListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the caller's list in setData, so the adapter and the caller share one list
     * object.
     */
    private ArrayList<TermsData> mList;
    private LayoutInflater inflater;

    public EquipListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mList = new ArrayList<TermsData>();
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
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.equip_item, null);
            mHolder = new ViewHolder();
            mHolder.mEquipName = (TextView) convertView
                    .findViewById(R.id.equip_name);
            mHolder.mEquipIcon = (ImageView) convertView
                    .findViewById(R.id.equip_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Nothing is bound when the list is empty or the item is null, so a recycled row keeps
        // whatever it showed before.
        if (mList != null && mList.size() > 0) {
            TermsData mTermsData = mList.get(position);
            if (mTermsData != null) {
                mHolder.mEquipName.setText(mTermsData.getDesc());
                // When the title is empty, no icon is set and the image keeps its previous
                // content.
                if (!CommonUtils.isEmpty(mTermsData.getTitle())) {
                    String title = mTermsData.getTitle();
                    // resource names cannot contain '-'
                    if (title.contains("-")) {
                        // For example, a title "a-b" is looked up as "a_b".
                        title = title.replace("-", "_");
                    }
                    mHolder.mEquipIcon.setImageResource(BitmapUtil
                            .getImgByName(title));
                }
            }
        }
        return convertView;
    }

    /**
     * A null argument keeps the current list, but notifyDataSetChanged still runs; otherwise the
     * caller's list itself becomes the data.
     */
    public void setData(ArrayList<TermsData> equipDatas) {
        if (mList != null && equipDatas != null)
            mList = equipDatas;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView mEquipName;
        ImageView mEquipIcon;
    }
}

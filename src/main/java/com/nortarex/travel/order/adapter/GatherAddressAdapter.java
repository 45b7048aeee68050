/*
 * Shows a list of gathering points. Each row has a selection icon, a label made from the travel
 * type and the address, a time, a description and a location button. The host fills the list with
 * setData. setSelectItem flags one entry, getSelectItem scans for that flag, and getView turns the
 * flag into the icon image. Taps on a row's icon or location button go to the two listener
 * interfaces, which the host registers through the setters and which decide what a tap does.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.GatherAddress;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GatherAddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount works before any data arrives. setData swaps in the caller's own
     * list, so flag changes made here are visible to the caller as well.
     */
    private List<GatherAddress> mList;
    private OnChangeSelectorListener changeSelectorListener;
    private OnLocationItemListener locationItemListener;

    public GatherAddressAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
    }

    /**
     * A null list keeps the current entries, but the view is still refreshed.
     */
    public void setData(List<GatherAddress> list) {
        if (mList != null && list != null) {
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
        ViewHolder mViewHolder = null;
        // Each row is inflated once and its child views are cached in a ViewHolder set as the tag,
        // so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_gather_address, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mSelectIcon = (Button) convertView.findViewById(R.id.select_icon);
            mViewHolder.mAddressView = (TextView) convertView.findViewById(R.id.address_text);
            mViewHolder.mLocationButton = (ImageButton) convertView.findViewById(R.id.location_button);

            mViewHolder.mGatherTime = (TextView) convertView.findViewById(R.id.gather_time);
            mViewHolder.mGatherAddress = (TextView) convertView.findViewById(R.id.gather_address);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final GatherAddress address = mList.get(position);
        if (address != null) {
            if (address.isSelect()) {
                mViewHolder.mSelectIcon.setBackgroundResource(R.drawable.v_select_icon_down);
            } else {
                mViewHolder.mSelectIcon.setBackgroundResource(R.drawable.v_select_icon);
            }
            // With a travel type the label reads "type - address"; without one it is the address
            // alone.
            if (!CommonUtils.isEmpty(address.getTravelType())) {
                mViewHolder.mAddressView.setText(address.getTravelType() + " - " + address.getAddress());
            } else {
                mViewHolder.mAddressView.setText(address.getAddress());
            }
            // When the time is empty the text view is cleared, so a recycled row never keeps the
            // time of whatever row used it before.
            if (!CommonUtils.isEmpty(address.getTime())) {
                mViewHolder.mGatherTime.setText(address.getTime());
            } else {
                mViewHolder.mGatherTime.setText("");
            }
            mViewHolder.mGatherAddress.setText(address.getAddressDesc());
            // Both listeners are replaced on every bind and capture this row's entry, so a
            // recycled view reports the item it now shows, not the one it was created for. The
            // icon tap only reports the entry; the flag and image change only when the host calls
            // setSelectItem.
            mViewHolder.mSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeSelectorListener != null) {
                        changeSelectorListener.changeItem(address);
                    }
                }
            });
            mViewHolder.mLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locationItemListener != null) {
                        locationItemListener.locationItem(address);
                    }
                }
            });
        }
        return convertView;
    }

    public void setChangeSelectorListener(OnChangeSelectorListener changeSelectorListener) {
        this.changeSelectorListener = changeSelectorListener;
    }

    public void setLocationItemListener(OnLocationItemListener locationItemListener) {
        this.locationItemListener = locationItemListener;
    }

    /**
     * Clears every flag first, then sets it on each entry whose id equals the given one's, so the
     * previous choice is always dropped. If no id matches, nothing stays selected.
     */
    public void setSelectItem(GatherAddress selectGatherAddres) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelect(false);
            }
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(selectGatherAddres.getId())) {
                    mList.get(i).setSelect(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged entry in list order, or null when the list is empty or nothing is
     * flagged.
     */
    public GatherAddress getSelectItem() {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelect()) {
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    static class ViewHolder {
        Button mSelectIcon;
        TextView mAddressView;
        TextView mGatherTime;
        TextView mGatherAddress;
        ImageButton mLocationButton;
    }

    /**
     * Receives the entry of the row whose select icon was tapped.
     */
    public interface OnChangeSelectorListener {
        void changeItem(GatherAddress address);
    }

    /**
     * Receives the entry of the row whose location button was tapped.
     */
    public interface OnLocationItemListener {
        void locationItem(GatherAddress address);
    }
}

/*
 * Backs the traveller list on the order form. Each row shows a name, a bracketed traveller type,
 * an ID text and a delete button. setTraveller replaces the list, addTravellers extends it while
 * dropping repeated ids, deleteTraveller removes by id, and geTravellers hands the same list back.
 * A tap on a delete button only reports the traveller to the registered OnDeleteTravellerListener,
 * and the host decides whether to call deleteTraveller. setIsShowLine sets the flag that getView
 * reads to hide or show every delete button.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.util.CommonUtils;

import java.util.ArrayList;

/**
 * @ClassName: OrderTravellerListAdapter
 * @Description: 下单界面游客列表适配器
 */
public class OrderTravellerListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    //游客
    private ArrayList<Traveller> mList;
    //删除游客监听
    private OnDeleteTravellerListener deleteTravellerListener;
    //为true时隐藏删除按钮
    private boolean isDelete;

    public OrderTravellerListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<Traveller>();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_traveller_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mDeleteItem = (ImageButton) convertView.findViewById(R.id.delete_traveller);
            mViewHolder.mTravellerName = (TextView) convertView.findViewById(R.id.traveller_name);
            mViewHolder.mTravellerType = (TextView) convertView.findViewById(R.id.traveller_type);
            mViewHolder.mCardType = (TextView) convertView.findViewById(R.id.traveller_no);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final Traveller traveller = mList.get(position);
        if (traveller != null) {
            mViewHolder.mTravellerName.setText(traveller.getName());
            // Uses whichever of the two parts exist. Type and number together give "type number",
            // a single part is shown on its own, and with neither the field is cleared so a
            // recycled row shows no stale value.
            if (!CommonUtils.isEmpty(traveller.getIdtype_name()) && !CommonUtils.isEmpty(traveller.getId_number())) {
                mViewHolder.mCardType.setText(traveller.getIdtype_name() + " " + traveller.getId_number());
            } else {
                if (!CommonUtils.isEmpty(traveller.getIdtype_name())) {
                    mViewHolder.mCardType.setText(traveller.getIdtype_name());
                } else if (!CommonUtils.isEmpty(traveller.getId_number())) {
                    mViewHolder.mCardType.setText(traveller.getId_number());
                } else {
                    mViewHolder.mCardType.setText("");
                }
            }
            if (!CommonUtils.isEmpty(traveller.getTravellerTypeName())) {
                // The type is wrapped as " (type)" with a leading space so it follows the name. An
                // empty type clears the field.
                mViewHolder.mTravellerType.setText(" (" + traveller.getTravellerTypeName() + ")");
            } else {
                mViewHolder.mTravellerType.setText("");
            }
            // Rebound on each bind so the callback carries the traveller this row currently shows.
            mViewHolder.mDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteTravellerListener != null) {
                        deleteTravellerListener.deleteTraveller(traveller);
                    }
                }
            });
        }
        // Sits outside the null check so every row, even one without a traveller, follows the
        // current flag.
        if (isDelete) {
            mViewHolder.mDeleteItem.setVisibility(View.GONE);
        } else {
            mViewHolder.mDeleteItem.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageButton mDeleteItem;
        TextView mTravellerName;
        TextView mCardType;
        TextView mTravellerType;
    }

    /**
     * @Description: 设置删除游客监听
     */
    public void setOnDeleteTravellerListenre(OnDeleteTravellerListener deleteTravellerListener) {
        this.deleteTravellerListener = deleteTravellerListener;
    }

    /**
     * @Description: 设置游客信息
     */
    public void setTraveller(ArrayList<Traveller> travellers) {
        // Keeps the caller's list itself, not a copy. A null argument keeps the current list but
        // still refreshes.
        if (travellers != null && mList != null) {
            mList = travellers;
        }
        notifyDataSetChanged();
    }

    /*
     * 删除选中的游客
     */
    public void deleteTraveller(Traveller traveller) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                // Entries match on id, not on object identity.
                if (mList.get(i).getId().equals(traveller.getId())) {
                    mList.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @Description: 添加游客，并过滤掉重复的游客
     */
    public void addTravellers(ArrayList<Traveller> traveller) {
        // Appends first. Then, for each index, it looks ahead for the same id, removes the earlier
        // copy and steps i back so the shifted slot is checked again. For example, ids [A, B] plus
        // [B, C] become [A, B, B, C]. At i = 1 the later B matches and the first B is removed,
        // leaving [A, B, C] with the B object from the added list.
        if (traveller != null && mList != null) {
            mList.addAll(traveller);
            for (int i = 0; i < mList.size(); i++) {
                for (int j = i + 1; j < mList.size(); j++) {
                    if (mList.get(i).getId().equals(mList.get(j).getId())) {
                        //当a和b相等时，删掉前者a
                        mList.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置是否隐藏删除按钮
     */
    public void setIsShowLine(boolean isShow) {
        isDelete = isShow;
    }

    /**
     * 获取所有得到游客信息
     */
    public ArrayList<Traveller> geTravellers() {
        // Returns the live list, so changes the caller makes show up after the next refresh.
        return mList;
    }

    /**
     * 游客删除监听事件
     */
    public interface OnDeleteTravellerListener {
        void deleteTraveller(Traveller traveller);

    }
}

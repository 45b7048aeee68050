/*
 * Backs a luggage checklist shown in a PinnedSectionListView. Each LugguageEntity is either a
 * section title or a checkable item. getItemViewType maps titles to view type 0, which
 * isItemViewTypePinned reports as pinned, and items to view type 1. getView inflates the matching
 * layout and binds the name, the checked state and whether the checkbox is shown. setItemCheckOn
 * flips one item's state and redraws.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.activity.ttd.LugguageEntity;
import com.nortarex.travel.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行李适配器
 */
public class LugguageAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<LugguageEntity> list;
    public LugguageAdapter(Context context){
        this.context = context;
        // Created once and never replaced; setData and getList both work on this same instance.
        list = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return list == null?0:list.size();
    }
    
    /**
     * Copies the elements into the existing list without redrawing, so the caller must trigger
     * notifyDataSetChanged. Passing null makes addAll throw.
     */
    public void setData(List<LugguageEntity> lugList){
        list.clear();
        list.addAll(lugList);
    }

    @Override
    public LugguageEntity getItem(int position) {
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LugguageEntity entity = getItem(position);
        ViewHolder holder;
        // The layout is picked from the entity's type. Reuse stays consistent because ListView
        // only passes back a convertView of the same view type, so a title holder only has title,
        // and an item holder only has name and checkBox.
        if (convertView == null) {
            holder = new ViewHolder();
            if(entity.getType()){
                convertView = View.inflate(context, R.layout.item_lugguage_title, null);
                holder.title = (TextView) convertView.findViewById(R.id.lugg_title);
            }else {
                convertView = View.inflate(context, R.layout.item_lugguage_content, null);
                holder.name = (TextView) convertView.findViewById(R.id.lugg_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.lugg_checkbox);
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        if(entity != null){
            if(entity.getType()){
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(entity.getName());
            }else{
                holder.name.setText(entity.getName());
                // Checked items are drawn in light grey, unchecked ones in dark text. Both
                // branches reset the colour and checkbox for recycled rows.
                if(entity.getIsCheckOn()){
                    holder.name.setTextColor(Color.rgb(198,198,198));
                    holder.checkBox.setChecked(true);
                }else {
                    holder.name.setTextColor(Color.rgb(41,47,56));
                    holder.checkBox.setChecked(false);
                }
                // Custom items have no checkbox and a horizontally centred name; all others show
                // the checkbox with the name vertically centred.
                if(entity.getIsCustom()){
                    holder.checkBox.setVisibility(View.GONE);
                    holder.name.setGravity(Gravity.CENTER);
                }else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.name.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }
        return convertView;
    }

    public List<LugguageEntity> getList(){
        return list;
    }

    /**
     * A position at or beyond the list size is ignored. Otherwise the flag is inverted and the
     * list redraws.
     */
    public void setItemCheckOn(int position){
        if(list != null && list.size() > position){
            LugguageEntity entity = list.get(position);
            boolean state = entity.getIsCheckOn();
            entity.setIsCheckOn(!state);
            notifyDataSetChanged();
        }
    }

    /**
     * Only view type 0, the title rows, stick to the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Titles map to 0 and items to 1. The values must stay within 0 to getViewTypeCount() minus 1
     * for ListView recycling to work.
     */
    @Override
    public int getItemViewType(int position) {
        boolean type = getItem(position).getType();
        return type?0:1;
    }

    class ViewHolder{
        TextView title;
        TextView name;
        CheckBox checkBox;
    }
}

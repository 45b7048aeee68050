/*
 * Lists KnowItem entries as collapsible rows, each with a title and a description. Tapping the
 * title area toggles the description's visibility and an up/down arrow, and records the new state
 * in the entry's show flag. Row views come from an xUtils-injected holder reused across rows.
 * setDatas replaces and addDatas appends the entries, each followed by a redraw.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.tipplay.KnowItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PlanItemAdapter extends BaseAdapter {
    private Context context;
    private List<KnowItem> datas;

    public PlanItemAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<KnowItem>();
    }

    /**
     * Clears the current entries first; a null list makes addAll throw.
     */
    public void setDatas(List<KnowItem> list) {
        datas.clear();
        datas.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<KnowItem> list) {
        datas.addAll(list);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    public KnowItem getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tip_plan_comm, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener can reach it. The listener is set again on every
        // bind, so a recycled row toggles the entry it currently shows, not the one it was created
        // for.
        final KnowItem entity = getItem(position);
        holder.title.setText(entity.getTitle());
        holder.desc.setText(entity.getDesc());

        // Final copy of the holder so the listener can reach the same views.
        final ViewHolder holder1 = holder;
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expanded entry is collapsed: its description is hidden, the down arrow is
                // shown and the flag is cleared. Otherwise the reverse happens.
                if (entity.isShow()) {
                    holder1.desc.setVisibility(View.GONE);
                    holder1.tagImg.setImageResource(R.drawable.know_down);
                    entity.setShow(false);
                } else {
                    holder1.tagImg.setImageResource(R.drawable.know_up);
                    holder1.desc.setVisibility(View.VISIBLE);
                    entity.setShow(true);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.desc_layout)
        LinearLayout titleLayout;

        @ViewInject(R.id.desc)
        TextView desc;

        @ViewInject(R.id.desc_title)
        TextView title;

        @ViewInject(R.id.desc_tag)
        ImageView tagImg;
    }
}

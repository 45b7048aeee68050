/*
 * Supplies a list view with a user menu of eight fixed entries, ids 1 to 8 in display order, all
 * built in the constructor. Each row gets an alternating background color, the entry's name and,
 * for ids 3, 4 and 5 only, an optional badge driven by the entry's unread count. Row views are
 * inflated once and reused through a holder that xUtils fills by annotation injection. setDatas
 * and addDatas replace or extend the backing list and trigger a redraw, so callers can swap in
 * entries with updated unread counts.
 */
package com.nortarex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.user.MenuItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页菜单adapter
 */
public class MenuUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created in the constructor, so it is never null here, though getCount still guards against
     * null.
     */
    private List<MenuItem> datas;

    /**
     * The ids set here matter because getView picks the badge behavior by id, not by position or
     * name.
     */
    public MenuUserAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<MenuItem>();
        MenuItem persion = new MenuItem();
        persion.setId(1);
        persion.setName("个人资料");

        MenuItem travel = new MenuItem();
        travel.setId(2);
        travel.setName("常用旅客管理");

        MenuItem inbox = new MenuItem();
        inbox.setId(3);
        inbox.setName("收件箱");

        MenuItem voucher = new MenuItem();
        voucher.setId(4);
        voucher.setName("代金卷");

        MenuItem active = new MenuItem();
        active.setId(5);
        active.setName("精彩活动");

        MenuItem pic = new MenuItem();
        pic.setId(6);
        pic.setName("每日美图");

        MenuItem commit = new MenuItem();
        commit.setId(7);
        commit.setName("欢迎吐槽");

        MenuItem about = new MenuItem();
        about.setId(8);
        about.setName("关于来这游");


        datas.add(persion);
        datas.add(travel);
        datas.add(inbox);
        datas.add(voucher);
        datas.add(active);
        datas.add(pic);
        datas.add(commit);
        datas.add(about);
    }

    /**
     * Replaces every entry, including the eight defaults, with the given list; a null list makes
     * addAll throw.
     */
    public void setDatas(List<MenuItem> list) {
        datas.clear();
        datas.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addDatas(List<MenuItem> list) {
        datas.addAll(list);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    public MenuItem getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_main_menu, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both colors are read on every bind. Even positions get dialog_bg and odd positions get
        // user_list_item_bg_color, so row 0 uses dialog_bg and row 1 the other color.
        int selectColor = context.getResources().getColor(R.color.user_list_item_bg_color);
        int unSelectColor = context.getResources().getColor(R.color.dialog_bg);
        if (position % 2 == 0) {
            holder.menuBg.setBackgroundColor(unSelectColor);
        } else {
            holder.menuBg.setBackgroundColor(selectColor);
        }
        MenuItem entity = getItem(position);
        holder.menuText.setText(entity.getName());
        // Id 3 writes the unread count as text on a round badge; a count of 0 or less hides the
        // badge.
        if (entity.getId() == 3) {
            if (entity.getUnReadCount() > 0) {
                holder.menuTag.setText(entity.getUnReadCount() + "");
                holder.menuTag.setVisibility(View.VISIBLE);
                holder.menuTag.setBackgroundResource(R.drawable.circle_unread_bg);
            } else {
                holder.menuTag.setVisibility(View.GONE);
            }

        } else if (entity.getId() == 5) {
            // Id 5 shows only an icon background for a positive count and does not set the count
            // as text.
            if (entity.getUnReadCount() > 0) {
                holder.menuTag.setBackgroundResource(R.drawable.category_pop_selected);
                holder.menuTag.setVisibility(View.VISIBLE);
            } else {
                holder.menuTag.setVisibility(View.GONE);
            }
        } else if (entity.getId() == 4) {
            // Id 4 likewise shows an icon background when its count is positive.
            if (entity.getUnReadCount() > 0) {
                holder.menuTag.setBackgroundResource(R.drawable.vouchers_rmb_icon);
                holder.menuTag.setVisibility(View.VISIBLE);
            } else {
                holder.menuTag.setVisibility(View.GONE);
            }
        } else {
            // Other ids hide the badge, since a recycled row may still show one from an earlier
            // entry.
            holder.menuTag.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.main_menu_bg)
        RelativeLayout menuBg;
        @ViewInject(R.id.main_menu_text)
        TextView menuText;
        @ViewInject(R.id.main_menu_tag)
        TextView menuTag;
    }
}

/*
 * Binds destination beans to list rows that show an image, a name and an experience count, reusing
 * inflated rows through a ViewHolder kept as the view tag.
 */
package com.nortarex.travel.activity.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.product.Mudi;
import com.nortarex.travel.util.BitmapUtil;
import com.nortarex.travel.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MudiProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned list backing the rows; it is never reassigned after construction, only cleared and
     * refilled.
     */
    private List<Mudi.MudiBean> datas;

    public MudiProductAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Replaces the whole list. A null list is ignored and the current rows stay in place.
     */
    public void setDatas(List<Mudi.MudiBean> list) {
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Appends to the current rows and refreshes the list without clearing anything first.
     */
    public void addDatas(List<Mudi.MudiBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Mudi.MudiBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_product_mudi, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            // The image height is fixed once per inflated row at 198/621 of the screen width.
            // Multiplying before dividing keeps integer precision: for example, width 1080 gives
            // 213840 / 621 = 344 pixels.
            holder.iv_product.getLayoutParams().height = Constant.screenW * 198 / 621;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Mudi.MudiBean bean = datas.get(position);
        holder.title.setText(bean.getName());
        // The count line wraps getGoods_num in a fixed text template. Typefaces are set on every
        // bind, so recycled rows get them too.
        holder.tv_price.setText("含" + bean.getGoods_num() + "个体验");
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.iv_product, BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor));
        holder.title.setTypeface(CommonUtils.getTypeface(context));
        holder.tv_price.setTypeface(CommonUtils.getTypeface(context));
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.iv_product)
        ImageView iv_product;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.tv_price)
        TextView tv_price;
    }
}

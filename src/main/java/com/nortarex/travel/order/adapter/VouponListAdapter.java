/*
 * Shows voucher rows and tracks which voucher the user has applied. setData appends only entries
 * whose isSelect value is "1", addToTop inserts one at the front, and clear empties the list. The
 * isEnable flag marks the applied voucher. notifyItem toggles it for a tapped coupon code and
 * switches it off everywhere else, notifyList switches it on for the first code match, and
 * getEnsureItem returns the first enabled entry. getView colors each row by use status and swaps
 * its background, badge and status text according to isEnable.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.entity.user.VouchersDetail;
import com.nortarex.travel.util.CommonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VouponListAdapter
 */
public class VouponListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<VouchersDetail> mList;

    public VouponListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_voupon_item, null);
            holder = new ViewHolder();
            // xUtils fills the holder's @ViewInject fields from the inflated row using their ids,
            // so no manual findViewById calls are needed.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VouchersDetail entity = mList.get(position);
        if (entity != null) {
            // Use status "0" gets one color for four texts and a separate color for the status.
            // Any other value, including null, gives all five texts the second color.
            if ("0".equals(entity.getUse_status())) {//可用

                holder.voucherDate.setTextColor(Color.parseColor("#878d8f"));
                holder.voucherName.setTextColor(Color.parseColor("#878d8f"));
                holder.voucherPrice.setTextColor(Color.parseColor("#878d8f"));
                holder.voucherUsed.setTextColor(Color.parseColor("#878d8f"));
                holder.voucherStatus.setTextColor(Color.parseColor("#ff4861"));

            } else {//不可用
                holder.voucherDate.setTextColor(Color.parseColor("#b3babc"));
                holder.voucherName.setTextColor(Color.parseColor("#b3babc"));
                holder.voucherPrice.setTextColor(Color.parseColor("#b3babc"));
                holder.voucherUsed.setTextColor(Color.parseColor("#b3babc"));
                holder.voucherStatus.setTextColor(Color.parseColor("#b3babc"));
            }
            // Enabled rows switch to the selected background, show the badge image and hide the
            // status text. Other rows show the status text, and its color then depends on
            // isSelect, overriding the color set just above.
            if (entity.getIsEnable()) {
                holder.mBottomLayout.setBackgroundResource(R.drawable.v_voucher_selected);
                holder.mUseredImageView.setVisibility(View.VISIBLE);
                holder.voucherStatus.setVisibility(View.GONE);
            } else {
                holder.mBottomLayout.setBackgroundResource(R.drawable.voucher_bg);
                holder.mUseredImageView.setVisibility(View.GONE);
                if (entity.isSelect().equals("1")) {

                    holder.voucherStatus.setVisibility(View.VISIBLE);
                    holder.voucherStatus.setTextColor(Color.parseColor("#5a5e60"));
                } else {
                    holder.voucherStatus.setVisibility(View.VISIBLE);
                    holder.voucherStatus.setTextColor(Color.parseColor("#878d8f"));
                }
            }

            // The validity text joins the start and end times with "-" after a fixed prefix.
            holder.voucherDate.setText("有效期：" + entity.getStart_time() + "-" + entity.getEnd_time());
            holder.voucherName.setText(entity.getCoupon_name());
            // A non-empty reduction other than "0" gives a threshold text of the form 满X减Y, for
            // example 满100减20 for a reduction of 100 and a face value of 20. Otherwise only the
            // face value is shown.
            if (!CommonUtils.isEmpty(entity.getFull_reduction()) && !(entity.getFull_reduction().equals("0"))) {
                holder.voucherPrice.setText(Html.fromHtml("满" + entity.getFull_reduction() + "减" + entity.getFace_value()));
            } else {
                holder.voucherPrice.setText(entity.getFace_value() + "");
            }
            holder.voucherUsed.setText("编码：" + entity.getCoupon_code());
        }
        return convertView;
    }

    /**
     * 设置数据
     */
    public void setData(List<VouchersDetail> vouchersDetails) {
        // Adds to the existing entries instead of replacing them, so clear must run first for a
        // fresh list. Entries whose isSelect is not "1" are skipped. A null argument only
        // refreshes.
        if (vouchersDetails != null && mList != null) {
            for (int i = 0; i < vouchersDetails.size(); i++) {
                if (vouchersDetails.get(i).isSelect().equals("1")) {

                    mList.add(vouchersDetails.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 选择选项
     */
    public void notifyItem(VouchersDetail vouchers) {
        // Skips the loop, and only refreshes, when the list is empty or the voucher is null or has
        // no code. The matching row toggles, so tapping the applied voucher again leaves none
        // applied. Every other row is switched off, which keeps at most one enabled when codes are
        // distinct.
        if (mList != null && mList.size() > 0 && vouchers != null && !CommonUtils.isEmpty(vouchers.getCoupon_code())) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getCoupon_code().equals(vouchers.getCoupon_code())) {
                    mList.get(i).setIsEnable(!mList.get(i).getIsEnable());
                } else {
                    mList.get(i).setIsEnable(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中项
     */
    public VouchersDetail getEnsureItem() {
        // Returns the first enabled entry in list order, or null when none is enabled.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getIsEnable()) {
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 添加内容到队列顶部
     */
    public void addToTop(VouchersDetail vouchers) {
        if (mList != null) {
            // Index 0 puts the new voucher at the top of the list.
            mList.add(0, vouchers);
        }
        notifyDataSetChanged();
    }

    /**
     * 将编码相同的代金券设为选中
     */
    public void notifyList(VouchersDetail vouchers) {
        // Unlike notifyItem, other entries keep their flags and only the first code match is
        // switched on. Nothing is refreshed when the list is empty or the voucher is null.
        if (mList != null && mList.size() > 0 && vouchers != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getCoupon_code().equals(vouchers.getCoupon_code())) {
                    mList.get(i).setIsEnable(true);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // The refresh runs even when the list was already empty.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        @ViewInject(R.id.item_voucher_bg)
        LinearLayout mBottomLayout;
        @ViewInject(R.id.item_voucher_date)
        TextView voucherDate;
        @ViewInject(R.id.item_voucher_name)
        TextView voucherName;
        @ViewInject(R.id.item_voucher_price)
        TextView voucherPrice;
        @ViewInject(R.id.item_voucher_used)
        TextView voucherUsed;
        @ViewInject(R.id.item_voucher_status)
        TextView voucherStatus;
        @ViewInject(R.id.used_item)
        ImageView mUseredImageView;
    }
}

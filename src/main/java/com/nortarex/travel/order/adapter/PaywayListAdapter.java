/*
 * Lists payment options. Each row has an icon loaded through Universal Image Loader, a name and a
 * tick for the default. The selection lives in each PayConfig's is_default string: modify resets
 * every entry to "0" and marks entries with a matching name "1", getView shows the tick for "1",
 * and getSelectedPConfig returns the first "1" entry. The WeChat row is shown only when
 * PayActivity reports the WeChat app as installed and supported.
 */
package com.nortarex.travel.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.order.bean.PayConfig;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.weixin.PayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PaywayListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PayConfig> mList;
    /**
     * Kept for the WeChat availability check that runs during getView.
     */
    private Context context;

    public PaywayListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<PayConfig>();
        this.context = context;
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_pay_item, null);
            mHolder = new ViewHolder();
            mHolder.mPayIcon = (ImageView) convertView.findViewById(R.id.pay_icon);
            mHolder.mSelectedView = (ImageView) convertView.findViewById(R.id.is_default);
            mHolder.mPaywayView = (TextView) convertView.findViewById(R.id.pay_name);
            mHolder.taobao_layout = (RelativeLayout) convertView.findViewById(R.id.taobao_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        PayConfig config = mList.get(position);
        if (config != null) {
            mHolder.mPaywayView.setText(config.getPay_name());
            // An empty is_default is treated like "0" and hides the tick.
            if (!CommonUtils.isEmpty(config.getIs_default())) {
                if (config.getIs_default().equals("1")) {
                    mHolder.mSelectedView.setVisibility(View.VISIBLE);
                    mHolder.mSelectedView.setBackgroundResource(R.drawable.v_ensure_icon);
                } else if (config.getIs_default().equals("0")) {
                    mHolder.mSelectedView.setVisibility(View.GONE);
                }
            } else {
                mHolder.mSelectedView.setVisibility(View.GONE);
            }
            // Loads the icon from the config's URL through the shared ImageLoader instance.
            ImageLoader.getInstance().displayImage(config.getIcon_url(), mHolder.mPayIcon);
        }

        // This runs outside the null check, so a null config hides the row; pay_way may be null.
        if (config == null) {
            mHolder.taobao_layout.setVisibility(View.GONE);
        } else if ("wechat".equals(config.getPay_way())) {
            if (PayActivity.getInstance().isWXAppInstalledAndSupported(context)) {
                mHolder.taobao_layout.setVisibility(View.VISIBLE);
            } else {
                mHolder.taobao_layout.setVisibility(View.GONE);
            }
        } else {
            mHolder.taobao_layout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /*
     * 设置数据
     */
    public void setData(List<PayConfig> configs) {
        // Uses the caller's list directly. A null argument keeps the current list but still
        // refreshes.
        if (mList != null && configs != null) {
            mList = configs;
        }
        notifyDataSetChanged();
    }

    /*
     * 选中那种支付方式
     */
    public void modify(PayConfig payway) {
        // Matching is by pay_name, so the argument does not have to be an object from this list,
        // and every entry sharing that name gets marked. For example, names [A, B] with payway
        // named B end with flags ["0", "1"].
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setIs_default("0");
            }
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getPay_name().equals(payway.getPay_name())) {
                    mList.get(i).setIs_default("1");
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的支付方式
     */
    public PayConfig getSelectedPConfig() {
        // Returns the first entry flagged "1" in list order, or null when there is none or the
        // list is empty.
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if ("1".equals(mList.get(i).getIs_default())) {
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 获取列表
     */
    public List<PayConfig> getList() {
        // Hands out the live list, not a copy.
        return mList;
    }

    static class ViewHolder {
        // 支付图标
        ImageView mPayIcon;
        // 支付方式
        TextView mPaywayView;
        // 选中图片
        ImageView mSelectedView;
        // 支付项布局，微信不可用时隐藏
        RelativeLayout taobao_layout;
    }

}

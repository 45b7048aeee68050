/*
 * Shows the purchase records of one tour group in a list. onCreate attaches an empty adapter and
 * calls initData. initData posts the group_id from the launching intent, along with the session
 * and paging values, under the method name ranger.tourGroup.getGroupPurChase. The reply comes back
 * through onSuccess, where Gson turns it into a GroupPurchase and its list replaces the adapter
 * rows. A failed request only shows its message in a toast, and the back bar closes the screen.
 */
package com.nortarex.travel.activity.company;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 采购明细表Activity
 */
public class PurchaseDetailsActivity extends NetWorkActivity {
    /**
     * Passed to sendConnection and handed back as where in onSuccess, which is how the reply to
     * this request is recognised.
     */
    private final static int REQUEST_PURCHASE_LIST = 1;
    @ViewInject(R.id.purchase_details_lv)
    private ListView purchase_details_lv;
    @ViewInject(R.id.purchase_details_back)
    private LinearLayout purchase_details_back;
    private PurchaseDetailsAdapter purchaseDetailsAdapter;
    /**
     * Created in initData and used by onSuccess, so initData must run before any reply is parsed.
     */
    private Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_purchase_details);
        // The adapter is attached before the request goes out, so the list starts empty and fills
        // in when the reply arrives.
        purchaseDetailsAdapter = new PurchaseDetailsAdapter(this);
        purchase_details_lv.setAdapter(purchaseDetailsAdapter);
        initData();
    }

    @OnClick({R.id.purchase_details_back})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.purchase_details_back:
                finish();
                break;
        }
    }
    //获取采购单列表的数据
    private void initData() {
        gson = new Gson();
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        // Requests only page 1 with 20 rows. The launching intent must carry a group_id extra, or
        // getExtras() or get() yields null and toString() throws.
        setBodyParams(new String[]{
                        "session", "currentPage", "pageSize","group_id"},
                new String[]{
                        userBean.getSession(),"1", "20",getIntent().getExtras().get("group_id").toString()});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.tourGroup.getGroupPurChase"},
                REQUEST_PURCHASE_LIST, true, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where){
            case REQUEST_PURCHASE_LIST:
                Log.i("Tag==purchase", result.toString());
                // Gson maps the whole reply text onto GroupPurchase, whose list holds one bean per
                // row.
                GroupPurchase groupPurchase = gson.fromJson(result.toString(), GroupPurchase.class);
                Log.i("Tag==GroupPurchase", groupPurchase.getList().toString());
                // setDatas ignores a null list, so in that case the rows from an earlier reply
                // stay on screen.
                purchaseDetailsAdapter.setDatas(groupPurchase.getList());
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(this, result);
    }

    //采购单的Adapter
    class PurchaseDetailsAdapter extends BaseAdapter
    {
        /**
         * Created once and never reassigned; only clear and addAll change it, so every method can
         * read it without a null check.
         */
        private List<GroupPurchase.GroupPurchaseBean> purchaseLists = new ArrayList<GroupPurchase.GroupPurchaseBean>();
        private Context context;
        public PurchaseDetailsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces all rows. A null argument changes nothing, while an empty list clears the
         * screen.
         */
        public void setDatas(List<GroupPurchase.GroupPurchaseBean> glist) {
            if (glist != null) {
                purchaseLists.clear();
                purchaseLists.addAll(glist);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends after the existing rows without a null check. For example, 20 rows plus a page
         * of 20 gives getCount() 40.
         */
        public void addDatas(List<GroupPurchase.GroupPurchaseBean> glist) {
            purchaseLists.addAll(glist);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return purchaseLists != null ? purchaseLists.size() : 0;
        }

        @Override
        public GroupPurchase.GroupPurchaseBean getItem(int position) {
            return purchaseLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since the beans supply no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row layout is inflated only when no recycled view is offered. Its holder is filled
            // by ViewUtils.inject and stored in the view tag, so later reuse skips both steps.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_purchase_details, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupPurchase.GroupPurchaseBean groupPurchaseBean = getItem(position);
            holder.tvProductName.setText(groupPurchaseBean.getProduct_name());
            holder.tvUseDate.setText(groupPurchaseBean.getUse_date());
            // The quantity is shown after a fixed label, so use_num "3" displays as "数量:3".
            holder.tvUseNum.setText("数量:"+groupPurchaseBean.getUse_num());
            holder.tvTotalPrice.setText(groupPurchaseBean.getTotal_price());
            return convertView;
        }
        /**
         * ViewUtils.inject fills these fields from the row layout ids named in the annotations.
         */
        class ViewHolder{
            @ViewInject(R.id.purchase_product_name)
            TextView tvProductName;//采购项目
            @ViewInject(R.id.purchase_use_date)
            TextView tvUseDate;//日期
            @ViewInject(R.id.purchase_use_num)
            TextView tvUseNum;//数量
            @ViewInject(R.id.purchase_total_price)
            TextView tvTotalPrice;//总金额
        }
    }
}

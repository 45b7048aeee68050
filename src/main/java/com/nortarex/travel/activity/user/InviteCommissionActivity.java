/*
 * Shows the signed-in user's invite commissions as a total amount and a list of rows with phone
 * number, commission and date. On creation it posts the stored session to the incomeRelation
 * method, and pulling the list down sends the same request under a second request code. Both
 * replies go through onSuccess, which writes the total and rebuilds the adapter as a fixed header
 * row followed by the parsed items, so repeated refreshes replace rows rather than append them.
 * Failures show the message as a toast and, for a refresh, stop the pull indicator.
 */
package com.nortarex.travel.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCommissionActivity extends NetWorkActivity {

    /**
     * Request codes passed to sendConnection and handed back as where: 1 is the first load and 2
     * is a pull-to-refresh, and only 2 has a refresh indicator to stop.
     */
    private static final int REQUEST_INVITE_COMMISSION = 1;
    private static final int REQUEST_INVITE_COMMISSION_R = 2;

    @ViewInject(R.id.invite_commission_lv)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.invite_commission_total)
    private TextView total;

    private Gson gson;

    private InviteCommissionAdapter icAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_commission);
        icAdapter = new InviteCommissionAdapter(this);
        // The header row is in place before any data arrives, so the list is not blank while the
        // first request runs.
        icAdapter.setDatas(initList());
        pullToRefreshListView.setAdapter(icAdapter);
        // A cache colour hint of 0 is fully transparent, so the list does not paint a solid colour
        // behind rows while scrolling.
        pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
        pullToRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        initData();
        pullToRefreshListView.setOnRefreshListener(listener);
    }


    /**
     * Builds a one-row list that holds the column titles in the bean's own fields, so the header
     * is drawn by the same row layout as the data; each call returns a new list, which setDatas
     * copies.
     */
    private List<InviteCommissionBean> initList() {
        List<InviteCommissionBean> inviteCommissionBeans = new ArrayList<InviteCommissionBean>();
        inviteCommissionBeans.add(new InviteCommissionBean("手机号", "佣金", "日期"));
        return inviteCommissionBeans;
    }

    private void initData() {
        // onSuccess parses with this instance, so it must exist before any reply can arrive; it is
        // created here, just before the first request is sent.
        gson = new Gson();
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        // The session from the stored user is the only body field, and the method name travels as
        // a separate parameter.
        setBodyParams(new String[]{"session"},new String[]{userBean.getSession()});
        sendConnection(HttpRequest.HttpMethod.POST,Constant.BASE_URL,new String[]{"method"},new String[]{"ranger.user.incomeRelation"},REQUEST_INVITE_COMMISSION,true,true);
    }

    @OnClick(R.id.close_btn)
    public void onClick(View v) {
        this.finish();
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where) {
            case REQUEST_INVITE_COMMISSION:
                Log.i("========",result.toString());
                try {
                    // If the reply has no register_commission_total, get throws JSONException and
                    // the rows below stay as they were.
                    total.setText("¥" + result.get("register_commission_total").toString());
                    // Gson fills only the items array from the same reply, and other keys are
                    // ignored.
                    InviteCommission inviteCommission = gson.fromJson(result.toString(), InviteCommission.class);
                    // Resetting to the header before appending means a later reply with 3 items
                    // shows 4 rows, not 3 more on top of the old ones.
                    icAdapter.setDatas(initList());
                    icAdapter.addDatas(inviteCommission.getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_INVITE_COMMISSION_R:
                // The indicator is stopped before parsing, so it ends even when the parsing below
                // throws.
                pullToRefreshListView.onRefreshComplete();
                try {
                    total.setText("¥" + result.get("register_commission_total").toString());
                    InviteCommission inviteCommission = gson.fromJson(result.toString(), InviteCommission.class);
                    icAdapter.setDatas(initList());
                    icAdapter.addDatas(inviteCommission.getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        // Here result is the failure message text, and it is shown as it is.
        ToastUtil.show(this,result);
        if (where == REQUEST_INVITE_COMMISSION_R) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            UserEntity userBean = SharePrenceUtil.getUserEntity(context);
            setBodyParams(new String[]{"session"},new String[]{userBean.getSession()});
            sendConnection(HttpRequest.HttpMethod.POST,Constant.BASE_URL,new String[]{"method"},new String[]{"ranger.user.incomeRelation"},REQUEST_INVITE_COMMISSION_R,true,true);
        }
    };

    /**
     * Gson target for the reply; the field name items must match the JSON key.
     */
    class InviteCommission implements Serializable {

        private List<InviteCommissionBean> items;

        public List<InviteCommissionBean> getItems() {
            return items;
        }

        public void setItems(List<InviteCommissionBean> items) {
            this.items = items;
        }
    }

    /**
     * Keeps its own list and fills it by copying, so later changes to a caller's list do not reach
     * the rows.
     */
    public class InviteCommissionAdapter extends BaseAdapter {
        /** 上下文 */
        private Context context;
        private List<InviteCommissionBean> inviteCommissionBeans = new ArrayList<InviteCommissionBean>();

        public InviteCommissionAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list is ignored and keeps the current rows; otherwise the rows are replaced and
         * the view is redrawn.
         */
        public void setDatas(List<InviteCommissionBean> glist) {
            if (glist != null) {
                inviteCommissionBeans.clear();
                inviteCommissionBeans.addAll(glist);
                notifyDataSetChanged();
            }
        }

        /**
         * Appends after the existing rows, such as the header, without clearing them.
         */
        public void addDatas(List<InviteCommissionBean> glist) {
            inviteCommissionBeans.addAll(glist);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (inviteCommissionBeans != null) ? inviteCommissionBeans.size() : 0;
        }

        @Override
        public InviteCommissionBean getItem(int position) {
            return inviteCommissionBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row already carries its ViewHolder as its tag, so inflation and view
            // injection run only for new rows.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_invite_commission,
                        null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InviteCommissionBean inviteCommissionBean = getItem(position);

            // All three values are plain strings set straight into the views; the commission gets
            // no currency sign here, unlike the total.
            holder.tvPhoneNum.setText(inviteCommissionBean.getMobile_number());
            holder.tvDate.setText(inviteCommissionBean.getCreate_time());
            holder.tvCommission.setText(inviteCommissionBean.getCommission());
            return convertView;
        }

        /**
         * ViewUtils.inject fills these fields from the annotated view ids of the inflated row.
         */
        class ViewHolder {
            @ViewInject(R.id.lv_invite_commission_phone)
            TextView tvPhoneNum;
            @ViewInject(R.id.lv_invite_commission_date)
            TextView tvDate;
            @ViewInject(R.id.lv_invite_commission_yj)
            TextView tvCommission;
        }
    }
}

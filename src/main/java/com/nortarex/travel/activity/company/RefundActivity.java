/*
 * Lists the refund records of a tour group and leads on to adding a refund or viewing one.
 * initData posts the session, page 1 of 20, the group_id and type "1" under
 * ranger.collectionRefund.index, and onSuccess loads the parsed list into a
 * CollectionRefundAdapter. When the reply has no list and the mark extra is "yes", work_status
 * decides the next step: status "2" or "3" shows a toast and closes the screen, and any other
 * status opens NewRefundActivity. Tapping a row or the add bar forwards group_id and work_status,
 * then finishes this screen. The launching intent must supply group_id, work_status and mark.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.company.adapter.CollectionRefund;
import com.nortarex.travel.activity.company.adapter.CollectionRefundAdapter;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import org.json.JSONObject;

/**
 * 退款单Activity
 */
public class RefundActivity extends NetWorkActivity {
    @ViewInject(R.id.refund_lv)
    private ListView refund_lv;
    @ViewInject(R.id.refund_back)
    private LinearLayout refund_back;
    @ViewInject(R.id.refund_new_add)
    private LinearLayout refund_new_add;
    private CollectionRefundAdapter refundAdapter;
    private final static int REQUEST_REFUND_LIST = 1;
    private Gson gson;
    /**
     * The last parsed reply. onItemClick indexes its list by row position, which matches the
     * adapter rows because the adapter was given that same list; it stays null until the first
     * reply.
     */
    private CollectionRefund collectionRefund;
    public RefundActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_refund);
        refundAdapter = new CollectionRefundAdapter(this);
        refund_lv.setAdapter(refundAdapter);
        initData();
    }

    @OnClick({R.id.refund_back,R.id.refund_new_add})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_back:
                finish();
                break;
            case R.id.refund_new_add:
                // Both extras are copied on so the next screen can issue its own group requests.
                // finish() then takes this list off the back stack.
                Intent newRefundIntent = new Intent(RefundActivity.this,NewRefundActivity.class);
                newRefundIntent.putExtra("group_id", getIntent().getExtras().get("group_id").toString());
                newRefundIntent.putExtra("work_status", getIntent().getExtras().get("work_status").toString());
                startActivity(newRefundIntent);
                finish();
                break;
        }
    }

    @OnItemClick(R.id.refund_lv)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent singleIntent = new Intent(RefundActivity.this, RefundSingleActivity.class);
        // Position i maps to list index i of the stored reply.
        Log.i("single_id",collectionRefund.getList().get(position).getId());
        singleIntent.putExtra("id",collectionRefund.getList().get(position).getId());
        singleIntent.putExtra("group_id", getIntent().getExtras().get("group_id").toString());
        singleIntent.putExtra("work_status", getIntent().getExtras().get("work_status").toString());
        startActivity(singleIntent);
        finish();
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where){
            case REQUEST_REFUND_LIST:
                Log.i("REFUND",result.toString());
                collectionRefund = gson.fromJson(result.toString(), CollectionRefund.class);
                // When the list is null and mark is anything other than "yes", nothing happens and
                // the adapter keeps its earlier rows.
                if(collectionRefund.getList() != null){
                    refundAdapter.setDatas(collectionRefund.getList());
                }else{
                    if(getIntent().getExtras().get("mark").equals("yes")){
                        // This test and the one below are exact opposites on work_status, so
                        // exactly one of them runs. For example, status "1" skips the toast and
                        // opens NewRefundActivity.
                        if (getIntent().getExtras().getString("work_status").equals("2") || getIntent().getExtras().getString("work_status").equals("3")){
                            ToastUtil.show(mContext, "当前工单无退款记录");
                            finish();
                        }
                        // Any status other than "2" or "3" means there is nothing to list, so the
                        // user goes straight to the new-refund form instead of staying on an empty
                        // list.
                        if (!getIntent().getExtras().getString("work_status").equals("2") && !getIntent().getExtras().getString("work_status").equals("3")) {
                            Intent newRefundIntent = new Intent(RefundActivity.this,NewRefundActivity.class);
                            newRefundIntent.putExtra("group_id", getIntent().getExtras().get("group_id").toString());
                            newRefundIntent.putExtra("work_status", getIntent().getExtras().get("work_status").toString());
                            startActivity(newRefundIntent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(this, result);
    }

    private void initData() {
        gson = new Gson();
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[]{
                        "session", "currentPage", "pageSize","group_id","type"},
                new String[]{
                        userBean.getSession(),"1", "20",getIntent().getExtras().get("group_id").toString(),"1"});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.collectionRefund.index"},
                REQUEST_REFUND_LIST, true, false);
    }

    /**
     * Reloads when the stopped screen comes back into view. notifyDataSetChanged redraws the
     * current rows while the new request is still pending.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        refundAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Under mark "yes", work statuses "2" and "3" hide the add bar so no new refund can be
        // started from this screen.
        if (getIntent().getExtras().get("mark").equals("yes")) {
            String  workStatus = getIntent().getExtras().getString("work_status");
            if(workStatus.equals("2")||workStatus.equals("3")){
                refund_new_add.setVisibility(View.GONE);
            }
        }
        // mark "del" is set by RefundSingleActivity after a deletion; the list is fetched again
        // and the add bar is hidden.
        if (getIntent().getExtras().get("mark").equals("del")) {
            initData();
            refundAdapter.notifyDataSetChanged();
            refund_new_add.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows one refund record and lets the user delete it. initData posts the session and the record
 * id under ranger.collectionRefund.view, and onSuccess writes the product, project and traveller
 * onto the screen. The delete button posts the same two values under
 * ranger.collectionRefund.delete. Both replies arrive in onSuccess and are told apart by request
 * codes 1 and 2. After a delete, a fresh RefundActivity is opened with mark "del" and this screen
 * closes.
 */
package com.nortarex.travel.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortarex.travel.R;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 退款单单个列表Activity
 */
public class RefundSingleActivity extends NetWorkActivity {
    @ViewInject(R.id.refund_single_goos)
    private TextView tv_goods;
    @ViewInject(R.id.refund_single_back)
    private LinearLayout title_back;
    @ViewInject(R.id.refund_single_project)
    private TextView tv_project;
    @ViewInject(R.id.refund_single_traveller)
    private TextView tv_traveller;
    @ViewInject(R.id.refund_single_other)
    private TextView tv_extra;
    @ViewInject(R.id.refund_single_del)
    private Button btDel;
    /**
     * The two codes must differ, since onSuccess is the only place that tells the view reply from
     * the delete reply.
     */
    private final static int REQUEST_REFUND_SINGLE = 1;
    private final static int REQUEST_REFUND_SINGLE_DEL = 2;
    private Gson gson;
    public RefundSingleActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_single_details);
        initData();
    }

    private void initData() {
        // Only the view branch of onSuccess parses with gson; the delete branch uses the raw reply
        // for logging only.
        gson = new Gson();
        UserEntity userBean = SharePrenceUtil.getUserEntity(context);
        setBodyParams(new String[]{
                        "session","id"},
                new String[]{
                        userBean.getSession(),getIntent().getExtras().get("id").toString()});
        sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                new String[]{"method"},
                new String[]{"ranger.collectionRefund.view"},
                REQUEST_REFUND_SINGLE, true, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {
        switch (where){
            case REQUEST_REFUND_SINGLE:
                Log.i("COLLECTSINGLE",result.toString());
                // Gson matches the reply keys to CollectionSingle's snake_case field names.
                CollectionSingle collectionSingle = gson.fromJson(result.toString(), CollectionSingle.class);
                // A null product name leaves whatever text the layout already shows.
                if (collectionSingle.getProduct_name() != null){
                    tv_goods.setText(collectionSingle.getProduct_name());
                }
                if(collectionSingle.getCard_type_name() != null){
                    // For card type "其他" the free-text remark is shown instead; for example,
                    // remark "签证费" would appear in place of "其他". A null card type leaves the
                    // field unchanged.
                    if (collectionSingle.getCard_type_name().equals("其他")){
                        tv_project.setText(collectionSingle.getRemark());
                    }else {
                        tv_project.setText(collectionSingle.getCard_type_name());
                    }
                }
                tv_traveller.setText(collectionSingle.getTraveller_name());
                // lock_status "1" hides the delete button, so a locked record cannot be removed
                // from this screen. The reply must include lock_status, or equals() is called on
                // null and throws.
                if(collectionSingle.getLock_status().equals("1")){
                    btDel.setVisibility(View.GONE);
                }
                break;
            case REQUEST_REFUND_SINGLE_DEL:
                Log.i("where",""+where);
                Log.i("DEL",result.toString());
                // RefundActivity finished itself when it opened this screen, so a new instance is
                // started rather than returning to one. mark "del" makes its onResume reload the
                // list and hide the add bar.
                Intent delIntent = new Intent(RefundSingleActivity.this,RefundActivity.class);
                delIntent.putExtra("mark","del");
                delIntent.putExtra("group_id", getIntent().getExtras().get("group_id").toString());
                delIntent.putExtra("work_status", getIntent().getExtras().get("work_status").toString());
                startActivity(delIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        ToastUtil.show(this, result);
    }

    @OnClick({R.id.refund_single_back,R.id.refund_single_del})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.refund_single_back:
                finish();
                break;
            case R.id.refund_single_del:
                // setBodyParams is called again before this sendConnection so that the delete
                // request carries the session and record id.
                UserEntity userBean = SharePrenceUtil.getUserEntity(context);
                setBodyParams(new String[]{
                                "session","id"},
                        new String[]{
                                userBean.getSession(),getIntent().getExtras().get("id").toString()});
                sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                        new String[]{"method"},
                        new String[]{"ranger.collectionRefund.delete"},
                        REQUEST_REFUND_SINGLE_DEL, true, true);
                break;
        }
    }
    /**
     * Gson target for the view reply; each field name matches a key in the JSON.
     */
    class CollectionSingle {
        private String id;
        private String product_id;
        private String product_name;
        private String card_type_name;
        private String traveller_name;
        private String money;
        private String remark;
        private String lock_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getCard_type_name() {
            return card_type_name;
        }

        public void setCard_type_name(String card_type_name) {
            this.card_type_name = card_type_name;
        }

        public String getTraveller_name() {
            return traveller_name;
        }

        public void setTraveller_name(String traveller_name) {
            this.traveller_name = traveller_name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLock_status() {
            return lock_status;
        }

        public void setLock_status(String lock_status) {
            this.lock_status = lock_status;
        }
    }
}

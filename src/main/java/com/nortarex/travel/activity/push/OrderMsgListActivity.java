/*
 * Shows the service messages for one order in a list that cannot be refreshed. The order id comes
 * from the orderId extra, or from paramer when orderId is empty. The trips extra is sent as
 * model_action, or an empty string when it is missing. One request is made when the screen is
 * created, and its items are handed to OrderMsgListAdapter; a failure only shows the server's
 * message as a toast.
 */
package com.nortarex.travel.activity.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nortarex.travel.R;
import com.nortarex.travel.activity.push.bean.OrderMsgBean;
import com.nortarex.travel.base.NetWorkActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.CommonUtils;
import com.nortarex.travel.util.NortarexStatistics;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nortarex.travel.util.ToastUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderMsgListActivity extends NetWorkActivity{
    /**
     * Request code echoed back to onSuccess as where.
     */
    private final static int GET_ORDER_MSG_LIST = 21;

    @ViewInject(R.id.playway_list)
    private PullToRefreshListView refreshListView;

    /**
     * Value of the trips extra, never null here, because an absent or empty extra becomes the
     * empty string.
     */
    private String status;
    private OrderMsgListAdapter adapter;

    private List<OrderMsgBean> mList = new ArrayList<OrderMsgBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_playway);

        setText(true, "服务消息");
        setLeftIC(true, R.drawable.back_button);

        String orderID = getIntent().getStringExtra("orderId");
        if(TextUtils.isEmpty(getIntent().getStringExtra("trips"))){
            status = "";
        }else{
            status = getIntent().getStringExtra("trips");
        }
        // Falls back to the paramer extra when orderId is absent or empty.
        if(TextUtils.isEmpty(orderID)){
            orderID = getIntent().getStringExtra("paramer");
        }

        adapter = new OrderMsgListAdapter(this);
        refreshListView.setAdapter(adapter);
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Mode DISABLED turns off both pull directions, so this list loads only once.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Records a view event for this screen before the request is sent.
        NortarexStatistics.onEvent(OrderMsgListActivity.this, "servicemsg_view");

        requestOrderMsgList(orderID, status);
    }

    private void requestOrderMsgList(String orderId, String status){
        // Nothing is requested when no user is logged in, which leaves the list empty.
        if(SharePrenceUtil.isLogin(context)){

            UserEntity userBean = SharePrenceUtil.getUserEntity(context);
            setBodyParams(new String []{"session", "order_id", "model_action"},
                    new String[]{userBean.getSession(), orderId, status});
            sendConnection(HttpRequest.HttpMethod.POST, Constant.BASE_URL,
                    new String[]{"method"}, new String[]{"ranger.appPushMsg.getOrderMsgList"}, GET_ORDER_MSG_LIST, true, false);
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where, boolean fromCache) {

        switch (where) {
            case GET_ORDER_MSG_LIST:
                if(result != null){
                    JSONArray array = result.optJSONArray("list");
                    // The adapter is updated only when the reply has at least one item. On this
                    // single load, an empty reply leaves the list empty.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if(object != null){
                                OrderMsgBean bean = new OrderMsgBean(object);
                                mList.add(bean);
                            }
                        }
                        adapter.setData(mList);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where) {
        if (!CommonUtils.isEmpty(result)) {
            ToastUtil.show(OrderMsgListActivity.this, result);
        }
    }

    /**
     * Bound by the view-injection library to clicks on the finish view, and closes the screen.
     */
    @OnClick(R.id.finish)
    public void onFinish(View view){
        finish();
    }

}

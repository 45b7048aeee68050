/*
 * Renders one order: its status, its total, and the main goods' name, number, purchase date, price
 * name and head count. A list adapter shows any additional products. setOrderMsg fills all of this
 * from an OrderDetailEntity and decides whether the action button and the extra-product block
 * appear. The button's click goes to a pay listener set by the host. isShowPayButton can change
 * the button's visibility afterwards, so whichever of the two is called later decides it.
 */
package com.nortarex.travel.order.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.travel.R;
import com.nortarex.travel.customview.CustomListView;
import com.nortarex.travel.order.adapter.OrderSubproductListAdapter;
import com.nortarex.travel.order.bean.OrderDetailEntity;
import com.nortarex.travel.order.bean.OrderGoods;
import com.nortarex.travel.util.CommonUtils;

/**
 * 备注：订单详情自定义view
 */
public class OrderDetailView extends LinearLayout {

    private TextView mOrderId;
    private TextView mOrderState;
    private TextView mOrderName;
    private TextView mOrderPrice;
    private TextView mOrderTime;
    private TextView mOrderPeoNum;
    private TextView mOrderType;
    private Button mOrderButton;
    private CustomListView mSubProductList;
    private LinearLayout mSubProductLayout;

    /**
     * Created once per view and given new data on each setOrderMsg that has extra products; when a
     * later order has none, only the block is hidden and the old data stays.
     */
    private OrderSubproductListAdapter listAdapter;
    private OnPayOrderListener payOrderListener;

    public OrderDetailView(Context context) {
        super(context);
        initView(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_detail, null);
        this.addView(view);

        listAdapter = new OrderSubproductListAdapter(context);

        mOrderId = (TextView) view.findViewById(R.id.order_id);
        mOrderState = (TextView) view.findViewById(R.id.order_state);
        mOrderName = (TextView) view.findViewById(R.id.order_name);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // turned back on right after.
        mOrderName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mOrderName.getPaint().setAntiAlias(true);
        mOrderTime = (TextView) view.findViewById(R.id.order_time);
        mOrderPrice = (TextView) view.findViewById(R.id.order_price);
        mOrderButton = (Button) view.findViewById(R.id.order_button);
        mOrderType = (TextView) view.findViewById(R.id.order_type);
        mOrderPeoNum = (TextView) view.findViewById(R.id.order_people_num);
        mSubProductList = (CustomListView) view.findViewById(R.id.sub_products);
        mSubProductLayout = (LinearLayout) view.findViewById(R.id.pro_layout);

        mSubProductList.setAdapter(listAdapter);

        mOrderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (payOrderListener != null) {
                    payOrderListener.payOrder();
                }
            }
        });
    }

    public void setOnPayOrderListener(OnPayOrderListener listener){
        payOrderListener = listener;
    }

    public void isShowPayButton(boolean show) {
        if (show) {
            mOrderButton.setVisibility(VISIBLE);
        } else {
            mOrderButton.setVisibility(GONE);
        }
    }

    /**
     * orderDetailEntity must not be null; it is dereferenced straight away.
     */
    public void setOrderMsg(OrderDetailEntity orderDetailEntity, boolean isShowPriceDetail){
        mOrderState.setText(orderDetailEntity.getStatus_name());

        // An empty total leaves the previous price text in place instead of clearing it.
        if (!CommonUtils.isEmpty(orderDetailEntity.getGrand_total())) {

            mOrderPrice.setText("￥" + orderDetailEntity.getGrand_total());
        }
        // The button shows only when the caller asks for it and the entity supplies a label;
        // isShowPriceDetail true with an empty label still hides it.
        if (isShowPriceDetail && !CommonUtils.isEmpty(orderDetailEntity.getNext_button_name())) {
            mOrderButton.setVisibility(VISIBLE);
            mOrderButton.setText(orderDetailEntity.getNext_button_name());
        } else {
            mOrderButton.setVisibility(GONE);
        }

        // A null product list and an empty one both hide the block.
        if (orderDetailEntity.getAdditionalProducts() != null) {
            if (orderDetailEntity.getAdditionalProducts().size()>0) {
                mSubProductLayout.setVisibility(VISIBLE);
                listAdapter.setData(orderDetailEntity.getAdditionalProducts());

            } else {
                mSubProductLayout.setVisibility(GONE);
            }
        } else {
            mSubProductLayout.setVisibility(GONE);
        }

        OrderGoods goods = orderDetailEntity.getGoods();
        // Without goods, the name, number, date, type and head count keep whatever they showed
        // before.
        if (goods != null) {
            mOrderName.setText(goods.getProduct_name());
            mOrderId.setText("订单编号：" + goods.getOrder_increment_id());

            mOrderTime.setText(goods.getPurchase_date());
            mOrderType.setText(goods.getPrice_name());
            // The two counts are joined into one line, so 2 adults and 1 child give 2成人 1儿童.
            mOrderPeoNum.setText(goods.getAdult_qty() + "成人 " + goods.getChild_qty() + "儿童");
        }
    }

    public interface OnPayOrderListener {
        public void payOrder();
    }
}

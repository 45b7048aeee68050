/*
 * Wraps a JSON object in an OrderDetailEntity; on null input no entity is built, so
 * getOrderDetailEntity then returns null.
 */
package com.nortarex.travel.order.jsonparse;

import com.nortarex.travel.order.bean.OrderDetailEntity;

import org.json.JSONObject;

/**
 * 备注：订单详情解析类
 */
public class OrderDetailParse {

    private OrderDetailEntity orderDetailEntity;

    public OrderDetailParse(JSONObject result){
        if (result != null) {
            orderDetailEntity = new OrderDetailEntity(result);
        }
    }

    public OrderDetailEntity getOrderDetailEntity() {
        return orderDetailEntity;
    }
}

/*
 * Serializable holder for four finance totals of a group: borrowed money, service money, refunds
 * and collections. Being Serializable, it can travel in Intent extras or a Bundle.
 */
package com.nortarex.travel.activity.company;

import java.io.Serializable;

/**
 * 财务汇总数据
 **/
public class ShCaiwu implements Serializable {
    /**
     * Amounts are kept as strings with no numeric parsing, so they display exactly as they were
     * set.
     */
    private String borrow_money;
    private String serve_money;
    private String refund;
    private String collection;

    public String getBorrow_money() {
        return borrow_money;
    }

    public void setBorrow_money(String borrow_money) {
        this.borrow_money = borrow_money;
    }

    public String getServe_money() {
        return serve_money;
    }

    public void setServe_money(String serve_money) {
        this.serve_money = serve_money;
    }

    public String getRefund() {
        return refund;
    }

    public void setRefund(String refund) {
        this.refund = refund;
    }

    public String getCollection() {

        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }
}

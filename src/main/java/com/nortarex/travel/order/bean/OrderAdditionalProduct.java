/*
 * Represents one add-on item bought with an order, with its quantities, subtotal, date, name,
 * portion count and unit name, all kept as strings. The JSON constructor copies each matching key
 * into its field, and OrderDetailEntity builds one of these for each object in its
 * additional_product array.
 */
package com.nortarex.travel.order.bean;

import org.json.JSONObject;

public class OrderAdditionalProduct {
    private String sub_product_id;//id
    /**
     * Kept as text exactly as sent, for example "2", so no range or number format is enforced
     * here.
     */
    private String adult_qty;//成人
    private String child_qty;//儿童
    private String sub_total;//金额
    private String purchase_date;//日期
    private String sub_product_name;//子产品名字
    private String portion_num;//份数
    private String unit_name;//单位名称

    /**
     * A null object throws NullPointerException on the first optString call. A missing key yields
     * an empty string, so quantities such as adult_qty must be checked for emptiness before a
     * caller parses them as numbers.
     */
    public OrderAdditionalProduct(JSONObject jsonObject) {
        setSub_product_id(jsonObject.optString("sub_product_id"));
        setAdult_qty(jsonObject.optString("adult_qty"));
        setChild_qty(jsonObject.optString("child_qty"));
        setSub_total(jsonObject.optString("sub_total"));
        setPurchase_date(jsonObject.optString("purchase_date"));
        setSub_product_name(jsonObject.optString("sub_product_name"));
        setPortion_num(jsonObject.optString("portion_num"));
        setUnit_name(jsonObject.optString("unit_name"));
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getPortion_num() {
        return portion_num;
    }

    public void setPortion_num(String portion_num) {
        this.portion_num = portion_num;
    }

    public String getSub_product_id() {
        return sub_product_id;
    }

    public void setSub_product_id(String sub_product_id) {
        this.sub_product_id = sub_product_id;
    }

    public String getAdult_qty() {
        return adult_qty;
    }

    public void setAdult_qty(String adult_qty) {
        this.adult_qty = adult_qty;
    }

    public String getChild_qty() {
        return child_qty;
    }

    public void setChild_qty(String child_qty) {
        this.child_qty = child_qty;
    }

    public String getSub_total() {
        return sub_total;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getSub_product_name() {
        return sub_product_name;
    }

    public void setSub_product_name(String sub_product_name) {
        this.sub_product_name = sub_product_name;
    }
}

/*
 * Holds one coupon's code, rule name and amount as strings, filled either from a JSON object or
 * left null by the no-argument constructor for callers to set.
 */
package com.nortarex.travel.order.bean;

import org.json.JSONObject;

public class Coupon {
    private String coupon_code;
    private String coupon_rule_name;
    private String coupon_amount;

    /**
     * The object must not be null, since optString is called on it directly; missing keys give
     * empty strings.
     */
    public Coupon(JSONObject jsonObject) {
        setCoupon_code(jsonObject.optString("coupon_code"));
        setCoupon_rule_name(jsonObject.optString("coupon_rule_name"));
        setCoupon_amount(jsonObject.optString("coupon_amount"));
    }

    public Coupon() {
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_rule_name() {
        return coupon_rule_name;
    }

    public void setCoupon_rule_name(String coupon_rule_name) {
        this.coupon_rule_name = coupon_rule_name;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }
}

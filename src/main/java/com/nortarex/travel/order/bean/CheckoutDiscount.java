/*
 * Parses the checkout discount JSON into one object holding the totals before and after discount,
 * the two rule strings for combining coupons with fund, a default-selected voucher, the raw
 * selectable-discount array, the list of available vouchers and the available fund amount. All
 * parsing happens once in the constructor, and the getters then read those fields while the
 * setters let callers overwrite them. mVoucherCode is never read from the JSON, so it stays null
 * until setmVoucherCode is called.
 */
package com.nortarex.travel.order.bean;

import com.nortarex.travel.entity.user.VouchersDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券实体类
 */
public class CheckoutDiscount {
    private String checkout_origin_total;
    /**
     * Starts empty and is only appended to by the constructor, so a response without
     * discount_info.coupon leaves an empty list rather than null.
     */
    private ArrayList<VouchersDetail> voucherList = new ArrayList<>();
    private String rules_coupon_fund;
    private String rules_fund_coupon;
    private String checkout_discount_after_total;
    /**
     * Stays 0 when discount_info.fund is absent, through the int default, and optInt also yields 0
     * when the key is missing inside fund.
     */
    private int current_available_fund;
    /**
     * Null unless default_select.coupon is a JSON object; then it carries only coupon_code and
     * face_value, with the other voucher fields left unset.
     */
    private VouchersDetail defaultVouchersDetail;
    /**
     * Kept as received rather than converted to objects; null when select_discount is absent or
     * not an array.
     */
    private JSONArray discountArray;
    private String mVoucherCode;//优惠券、隆迪币 选中的状态

    public CheckoutDiscount(JSONObject jsonObject) {
        // A null response leaves every field at its default: the strings and default voucher null,
        // the voucher list empty and the fund 0.
        if (jsonObject != null) {
            setCheckout_origin_total(jsonObject.optString("checkout_origin_total"));
            setCheckout_discount_after_total(jsonObject.optString("checkout_discount_after_total"));
            // Nested objects are checked for null because optJSONObject returns null when the key
            // is missing or holds a non-object, while string fields read with optString become an
            // empty string rather than null when missing.
            JSONObject useRulesOption = jsonObject.optJSONObject("use_rules_option");
            if (useRulesOption != null) {
                JSONObject coupon = useRulesOption.optJSONObject("coupon");
                if (coupon != null) {
                    // The names cross over: coupon.fund feeds rules_coupon_fund and fund.coupon
                    // feeds rules_fund_coupon.
                    setRules_coupon_fund(coupon.optString("fund"));
                }
                JSONObject fund = useRulesOption.optJSONObject("fund");
                if (fund != null) {
                    setRules_fund_coupon(fund.optString("coupon"));
                }
            }
            JSONObject default_select = jsonObject.optJSONObject("default_select");
            if (default_select != null) {
                JSONObject coupon =  default_select.optJSONObject("coupon");
                if (coupon != null) {
                    defaultVouchersDetail = new VouchersDetail();
                    defaultVouchersDetail.setCoupon_code(coupon.optString("coupon_code"));
                    defaultVouchersDetail.setFace_value(coupon.optString("face_value"));
                    setDefaultVouchersDetail(defaultVouchersDetail);
                }
            }
            discountArray = jsonObject.optJSONArray("select_discount");
            if (discountArray != null && discountArray.length() > 0) {
            }
            JSONObject discountInfo = jsonObject.optJSONObject("discount_info");
            if (discountInfo != null) {
                JSONArray couponArray = discountInfo.optJSONArray("coupon");
                if (couponArray != null && couponArray.length() > 0) {
                    // Entries that are not JSON objects are skipped, so an array of 3 items with
                    // one string in it yields 2 vouchers, the rest kept in array order.
                    for (int i = 0; i < couponArray.length(); i++) {
                        JSONObject object = couponArray.optJSONObject(i);
                        if (object != null) {
                            VouchersDetail  vouchersDetail = new VouchersDetail();
                            vouchersDetail.setId(object.optString("id"));
                            vouchersDetail.setFace_value(object.optString("face_value"));
                            vouchersDetail.setS_name(object.optString("s_name"));
                            vouchersDetail.setEnd_time(object.optString("end_time"));
                            vouchersDetail.setUse_status(object.optString("use_status"));
                            vouchersDetail.setSelect(object.optString("is_select"));
                            vouchersDetail.setStart_time(object.optString("start_time"));
                            vouchersDetail.setCoupon_code(object.optString("coupon_code"));
                            vouchersDetail.setCoupon_name(object.optString("coupon_name"));
                            vouchersDetail.setFull_reduction(object.optString("full_reduction"));
                            voucherList.add(vouchersDetail);
                        }
                    }
                    setVoucherList(voucherList);
                }
                JSONObject fund = discountInfo.optJSONObject("fund");
                if (fund != null) {
                    setCurrent_available_fund(fund.optInt("current_available_fund"));
                }
            }
        }
    }

    public JSONArray getDiscountArray() {
        return discountArray;
    }

    public VouchersDetail getDefaultVouchersDetail() {
        return defaultVouchersDetail;
    }

    public void setDefaultVouchersDetail(VouchersDetail defaultVouchersDetail) {
        this.defaultVouchersDetail = defaultVouchersDetail;
    }

    public String getmVoucherCode() {
        return mVoucherCode;
    }

    public void setmVoucherCode(String mVoucherCode) {
        this.mVoucherCode = mVoucherCode;
    }

    public String getCheckout_origin_total() {
        return checkout_origin_total;
    }

    public void setCheckout_origin_total(String checkout_origin_total) {
        this.checkout_origin_total = checkout_origin_total;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's state.
     */
    public ArrayList<VouchersDetail> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(ArrayList<VouchersDetail> voucherList) {
        this.voucherList = voucherList;
    }

    public String getRules_coupon_fund() {
        return rules_coupon_fund;
    }

    public void setRules_coupon_fund(String rules_coupon_fund) {
        this.rules_coupon_fund = rules_coupon_fund;
    }

    public String getRules_fund_coupon() {
        return rules_fund_coupon;
    }

    public void setRules_fund_coupon(String rules_fund_coupon) {
        this.rules_fund_coupon = rules_fund_coupon;
    }

    public String getCheckout_discount_after_total() {
        return checkout_discount_after_total;
    }

    public void setCheckout_discount_after_total(String checkout_discount_after_total) {
        this.checkout_discount_after_total = checkout_discount_after_total;
    }

    public int getCurrent_available_fund() {
        return current_available_fund;
    }

    public void setCurrent_available_fund(int current_available_fund) {
        this.current_available_fund = current_available_fund;
    }
}

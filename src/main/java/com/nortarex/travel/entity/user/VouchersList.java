/*
 * Pairs a total coupon count with a list of VouchersDetail; total is set separately, so it need
 * not equal the list's size.
 */
package com.nortarex.travel.entity.user;

import java.util.List;

/**
 * 优惠券
 */
public class VouchersList {

    private int total; //总个数
    private List<VouchersDetail> vouchersList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VouchersDetail> getVouchersList() {
        return vouchersList;
    }

    public void setVouchersList(List<VouchersDetail> coupons) {
        this.vouchersList = coupons;
    }
}

/*
 * Carries one coupon's data as string fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens twelve string fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two lists must
 * change together or values land in the wrong fields. isEnable is kept only in memory: it is not
 * written, so a copy rebuilt from a Parcel has it false.
 */
package com.nortarex.travel.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券详细内容
 */
public class VouchersDetail implements Parcelable {

    private String id; //内容id
    private String coupon_code;  //优惠券代码
    private String face_value;  //优惠券面额
    private String use_status; //'使用情况 0未使用 1已被使用',
    private String end_time;  //结束时间
    private String start_time;   //开始时间
    private String coupon_name; //优惠券名字
    private String web_css;  //优惠券背景颜色样式
    private String s_name;//商家
    private String is_select;//是否选择优惠券，0否1是
    private boolean isEnable; //是否可用优惠券
    private String full_reduction;
    private String coupon_rule;

    public String getCoupon_rule() {
        return coupon_rule;
    }

    public void setCoupon_rule(String coupon_rule) {
        this.coupon_rule = coupon_rule;
    }

    public String getFull_reduction() {
        return full_reduction;
    }

    public void setFull_reduction(String full_reduction) {
        this.full_reduction = full_reduction;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Returns the raw is_select string ("0" or "1" per its field note) rather than a boolean, so
     * callers must compare the text themselves.
     */
    public String isSelect() {
        return is_select;
    }

    /**
     * Writes is_select directly; the value is not checked against "0" or "1".
     */
    public void setSelect(String select) {
        is_select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getFace_value() {
        return face_value;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getUse_status() {
        return use_status;
    }

    public void setUse_status(String use_status) {
        this.use_status = use_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getWeb_css() {
        return web_css;
    }

    public void setWeb_css(String web_css) {
        this.web_css = web_css;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which matches this class because only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order below is the wire format, with id first and coupon_rule twelfth; the Parcel
        // constructor reads in exactly this sequence.
        dest.writeString(id);
        dest.writeString(coupon_code);
        dest.writeString(face_value);
        dest.writeString(use_status);
        dest.writeString(end_time);
        dest.writeString(start_time);
        dest.writeString(coupon_name);
        dest.writeString(web_css);
        dest.writeString(s_name);
        dest.writeString(is_select);
        dest.writeString(full_reduction);
        dest.writeString(coupon_rule);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, for example
     * when a coupon is passed in an Intent extra.
     */
    public static final Parcelable.Creator<VouchersDetail> CREATOR = new Parcelable.Creator<VouchersDetail>() {

        @Override
        public VouchersDetail createFromParcel(Parcel source) {
            return new VouchersDetail(source);
        }

        @Override
        public VouchersDetail[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Android then fills element
            // by element.
            return new VouchersDetail[size];
        }
    };

    public VouchersDetail(Parcel source) {
        // A null Parcel leaves every field null instead of throwing.
        if (source != null) {
            id = source.readString();
            coupon_code = source.readString();
            face_value = source.readString();
            use_status = source.readString();
            end_time = source.readString();
            start_time = source.readString();
            coupon_name = source.readString();
            web_css = source.readString();
            s_name = source.readString();
            is_select = source.readString();
            full_reduction = source.readString();
            coupon_rule = source.readString();

        }
    }

    /**
     * Leaves every string field null and isEnable false until setters are called.
     */
    public VouchersDetail() {

    }
}

/*
 * Holds an activity summary for list display as ten string fields, filled either from JSON through
 * setJSONObject or from a Parcel when Android passes it between components. writeToParcel and the
 * Parcel constructor handle the same ten fields in the same order, so adding or reordering a field
 * means changing both. Unlike WonderfulDetail, join_number is kept as a string and only a single
 * thumbnail URL is stored.
 */
package com.nortarex.travel.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 精彩活动实体
 */
public class WonderfulEntity implements Parcelable {
    private String id;
    private String title;
    private String desc;
    private String thumb_url;  //图片
    private String activity_type;  //活动类型 1成人 2儿童
    private String activity_price;  //活动价
    private String activity_original_price ;  //原价
    /**
     * A string here, so a count read from JSON keeps its text form, for example "12", and needs
     * parsing before any arithmetic.
     */
    private String join_number;   //报名人数
    private String activity_start_time;   //开始时间
    private String activity_end_time;    //结束时间
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getThumb_url() {
        return thumb_url;
    }
    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
    public String getActivity_type() {
        return activity_type;
    }
    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }
    public String getActivity_price() {
        return activity_price;
    }
    public void setActivity_price(String activity_price) {
        this.activity_price = activity_price;
    }
    public String getActivity_original_price() {
        return activity_original_price;
    }
    public void setActivity_original_price(String activity_original_price) {
        this.activity_original_price = activity_original_price;
    }
    public String getJoin_number() {
        return join_number;
    }
    public void setJoin_number(String join_number) {
        this.join_number = join_number;
    }
    public String getActivity_start_time() {
        return activity_start_time;
    }
    public void setActivity_start_time(String activity_start_time) {
        this.activity_start_time = activity_start_time;
    }
    public String getActivity_end_time() {
        return activity_end_time;
    }
    public void setActivity_end_time(String activity_end_time) {
        this.activity_end_time = activity_end_time;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried, since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written first and activity_end_time tenth; the Parcel constructor must read in
        // this exact order.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(thumb_url);
        dest.writeString(activity_type);
        dest.writeString(activity_price);
        dest.writeString(activity_original_price);
        dest.writeString(join_number);
        dest.writeString(activity_start_time);
        dest.writeString(activity_end_time);
    }
    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WonderfulEntity> CREATOR = new Parcelable.Creator<WonderfulEntity>() {
        @Override
        public WonderfulEntity createFromParcel(Parcel source) {
            return new WonderfulEntity(source);
        }

        @Override
        public WonderfulEntity[] newArray(int size) {
            return new WonderfulEntity[size];
        }
    };

    public WonderfulEntity(Parcel source){
        // With a null Parcel all fields stay null, unlike the no-argument constructor, which sets
        // them to empty strings.
        if(source != null){
            setId(source.readString());
            setTitle(source.readString());
            setDesc(source.readString());
            setThumb_url(source.readString());
            setActivity_type(source.readString());
            setActivity_price(source.readString());
            setActivity_original_price(source.readString());
            setJoin_number(source.readString());
            setActivity_start_time(source.readString());
            setActivity_end_time(source.readString());
        }
    }
    /**
     * Sets every field to "" so getters never return null on a fresh instance, which lets display
     * code use the values without null checks.
     */
    public WonderfulEntity(){
        setId("");
        setTitle("");
        setDesc("");
        setThumb_url("");
        setActivity_type("");
        setActivity_price("");
        setActivity_original_price("");
        setJoin_number("");
        setActivity_start_time("");
        setActivity_end_time("");
    }
        /**
         * Overwrites all ten fields from the given object; optString returns "" for a missing key,
         * so earlier values are cleared, not kept. The argument must be non-null, because the
         * first optString call would throw a NullPointerException.
         */
        public void setJSONObject(JSONObject jsonobject) {
        setId(jsonobject.optString("id"));
        setTitle(jsonobject.optString("title"));
        setDesc(jsonobject.optString("desc"));
        setThumb_url(jsonobject.optString("thumb_url"));
        setActivity_type(jsonobject.optString("activity_type"));
        setActivity_price(jsonobject.optString("activity_price"));
        setActivity_original_price(jsonobject.optString("activity_original_price"));
        setJoin_number(jsonobject.optString("join_number"));
        setActivity_start_time(jsonobject.optString("activity_start_time"));
        setActivity_end_time(jsonobject.optString("activity_end_time"));
    }
}

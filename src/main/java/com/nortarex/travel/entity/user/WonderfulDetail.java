/*
 * Builds an activity-detail record from a JSON object and exposes each value through getters and
 * setters. The constructor reads flat keys with optString and optInt, copies each entry of the
 * "images" array into mImageList in array order, and then reads a nested "callback" object and its
 * inner "param" object. Missing top-level string keys become empty strings and a missing
 * join_number becomes 0. Fields under a missing callback or param object stay null, so callers see
 * two different empty states.
 */
package com.nortarex.travel.entity.user;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精彩活动详情
 */
public class WonderfulDetail {
    private String id;
    private String title;
    private String desc;
    /**
     * Starts as an empty list, so getmImageList returns a non-null list even when the JSON has no
     * images, unless setmImageList is given null.
     */
    private List<String> mImageList = new ArrayList<String>();  //图片
    private String activity_type;  //活动类型 1成人 2儿童
    private String activity_price;   //活动价
    private String activity_original_price; //原价
    private int join_number;  //报名人数
    private String activity_link_type;   //类型说明 0:URL 1:酒店ID
    private String activity_link_param; // 跳转链接
    private String activity_rules;  //活动规则
    private String activity_start_time;  //开始时间
    private String activity_end_time;  //结束时间
    private String callbackUrl;
    private String callbackC;
    private String callbackA;
    private String callbackParamId;
    /**
     * A null argument skips all parsing: strings stay null, join_number stays 0 and mImageList
     * stays empty.
     */
    public WonderfulDetail(JSONObject json){
        if(json != null){
            setId(json.optString("id"));
            setTitle(json.optString("title"));
            setDesc(json.optString("desc"));
            // optJSONArray returns null when "images" is absent or not an array, and the check
            // below turns that into an empty image list.
            JSONArray arrayimg = json.optJSONArray("images");
            if(arrayimg != null){
                for(int x = 0;x <arrayimg.length();x++){
                    // Entries are appended, not replaced, so the list keeps the JSON order; for
                    // example ["a.jpg","b.jpg"] gives index 0 a.jpg and index 1 b.jpg.
                    String url = arrayimg.optString(x);
                    mImageList.add(url);
                }
            }
            setActivity_type(json.optString("activity_type"));
            setActivity_price(json.optString("activity_price"));
            setActivity_original_price(json.optString("activity_original_price"));
            // optInt yields 0 when the key is missing or its value cannot be read as a number, so
            // 0 can mean either no sign-ups or no data.
            setJoin_number(json.optInt("join_number"));
            setActivity_link_type(json.optString("activity_link_type"));
            setActivity_link_param(json.optString("activity_link_param"));
            setActivity_rules(json.optString("activity_rules"));
            setActivity_start_time(json.optString("activity_start_time"));
            setActivity_end_time(json.optString("activity_end_time"));
            // If "callback" is absent or not an object, callbackUrl, callbackC, callbackA and
            // callbackParamId all remain null rather than empty strings.
            final JSONObject callback = json.optJSONObject("callback");
            if(callback != null){
                setCallbackUrl(callback.optString("url"));
                setCallbackC(callback.optString("c"));
                setCallbackA(callback.optString("a"));
            // Only looked up inside an existing callback; for {"callback":{"url":"u"}} the url is
            // "u", c and a are "", and callbackParamId stays null.
            final JSONObject callbackparam = callback.optJSONObject("param");
            if(callbackparam != null){
                setCallbackParamId(callbackparam.optString("id"));
            }
            }
        }
    }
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

    public List<String> getmImageList() {
        return mImageList;
    }

    /**
     * Replaces the list reference itself, so later changes to the passed list show through
     * getmImageList.
     */
    public void setmImageList(List<String> mImageList) {
        this.mImageList = mImageList;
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

    public int getJoin_number() {
        return join_number;
    }

    public void setJoin_number(int join_number) {
        this.join_number = join_number;
    }

    public String getActivity_link_type() {
        return activity_link_type;
    }

    public void setActivity_link_type(String activity_link_type) {
        this.activity_link_type = activity_link_type;
    }

    public String getActivity_link_param() {
        return activity_link_param;
    }

    public void setActivity_link_param(String activity_link_param) {
        this.activity_link_param = activity_link_param;
    }

    public String getActivity_rules() {
        return activity_rules;
    }

    public void setActivity_rules(String activity_rules) {
        this.activity_rules = activity_rules;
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

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getCallbackC() {
        return callbackC;
    }

    public void setCallbackC(String callbackC) {
        this.callbackC = callbackC;
    }

    public String getCallbackA() {
        return callbackA;
    }

    public void setCallbackA(String callbackA) {
        this.callbackA = callbackA;
    }

    public String getCallbackParamId() {
        return callbackParamId;
    }

    public void setCallbackParamId(String callbackParamId) {
        this.callbackParamId = callbackParamId;
    }
}

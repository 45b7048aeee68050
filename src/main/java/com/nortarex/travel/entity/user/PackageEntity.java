/*
 * Builds a package from a JSON response string with parsePakcageByNet, and otherwise holds package
 * strings behind getters and setters. Inside a data object, the parser reads name, is_comment,
 * tel, three values taken by position from the detail array, and plan. item_status, status_name,
 * longitude, latitude, ttd_type and ttd_id are filled only through setters. Parsing never throws:
 * on any failure it returns whatever had been set before it.
 */
package com.nortarex.travel.entity.user;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageEntity {

    private String name;// 套餐名称
    private String plan;// 方案
    private String price;// 签约价格
    private String date;// 出行日期
    private String desc;// 成团确认
    private String item_status;// 套餐状态
    private String status_name;// 套餐状态名称
    private String tel;// 联系电话
    private String is_comment;
    private String longitude;
    private String latitude;
    private String ttd_type;
    private String ttd_id;

    /**
     * -----------------------------
     * 接受网络解析传入的数据
     * -----------------------------
     */
    public static PackageEntity parsePakcageByNet(String json) {

        // Created before the try, so text that is not JSON still yields an empty entity rather
        // than an exception.
        PackageEntity pE = new PackageEntity();
        try {
            JSONObject object = new JSONObject(json);
            // A response without a data key returns the empty entity.
            if (object.has("data")) {
                JSONObject data = object.getJSONObject("data");
                if (data.has("name")) {
                    pE.setName(data.getString("name"));
                }
                if (data.has("is_comment")) {
                    pE.setIs_comment(data.getString("is_comment"));
                }
                if (data.has("tel")) {
                    pE.setTel(data.getString("tel"));
                }
                if (data.has("detail")) {
                    // The detail array is read by position, not by key: element 0 gives price, 1
                    // gives date and 2 gives desc, each from its desc key. With only two elements
                    // getJSONObject(2) throws, so price and date are set while desc and plan stay
                    // null.
                    JSONArray detail = data.getJSONArray("detail");
                    JSONObject price = detail.getJSONObject(0);
                    if (price.has("desc")) {
                        pE.setPrice(price.getString("desc"));
                    }
                    JSONObject date = detail.getJSONObject(1);
                    if (date.has("desc")) {
                        pE.setDate(date.getString("desc"));
                    }
                    JSONObject desc = detail.getJSONObject(2);
                    if (desc.has("desc")) {
                        pE.setDesc(desc.getString("desc"));
                    }
                }
                // Read after detail, so a failure while reading detail also leaves plan unset.
                if (data.has("plan")) {
                    pE.setPlan(data.getString("plan"));
                }
            }

        } catch (Exception e) {
        }
        return pE;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTtd_type() {
        return ttd_type;
    }

    public void setTtd_type(String ttd_type) {
        this.ttd_type = ttd_type;
    }

    public String getTtd_id() {
        return ttd_id;
    }

    public void setTtd_id(String ttd_id) {
        this.ttd_id = ttd_id;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    @Override
    public String toString() {
        return "PackageEntity [name=" + name + ", plan=" + plan + ", price="
                + price + ", date=" + date + ", desc=" + desc + ", item_status="
                + item_status + ", status_name=" + status_name + ", tel=" + tel
                + ", is_comment=" + is_comment + ", longitude=" + longitude
                + ", latitude=" + latitude + ", ttd_type=" + ttd_type
                + ", ttd_id=" + ttd_id + "]";
    }

}

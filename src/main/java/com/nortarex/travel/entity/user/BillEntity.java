/*
 * Turns one bill JSON object into a BillEntity, and otherwise holds bill and order strings behind
 * getters and setters. parseBillEntity reads only bank_account, tel, order_stauts, summary,
 * bill_detail and total_bill, in that order. Each entry of either list becomes a TitleValue built
 * from the entry's title and desc strings. The remaining string fields are filled only through
 * their setters. Parsing never throws: any failure ends it early and the partly filled object is
 * returned.
 */
package com.nortarex.travel.entity.user;

import com.nortarex.travel.entity.product.TitleValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillEntity {

    private String bank_account;// 收款银行账号
    private String tel;// 联系电话
    private String order_stauts;// 订单状态
    private String bill_a;// 账单费用
    private String bill_pay_count;// 已付金额
    private String bill_has;// 应付金额
    /**
     * bill_id, order_id and order_time are never read by parseBillEntity, and toString leaves them
     * out together with bill_detail and both lists.
     */
    private String bill_id;
    private String order_id;
    private String order_time;
    private String bill_detail;
    
    /**
     * Null until parseBillEntity finds the matching key; then a list, possibly empty, stored only
     * after every element has been converted.
     */
    private List<TitleValue> summary;
    private List<TitleValue> total_bill;
    /**
     * -----------------------------
     * 总账单
     * -----------------------------
     */
    public static BillEntity parseBillEntity(JSONObject data) {

        // Created before the try so that a result is always returned, even when data is null and
        // the first has() call throws inside the try.
        BillEntity billE = new BillEntity();
        
        // Each key is checked with has() first, so an absent key leaves its field null without
        // raising. The single try still stops at the first failure, so fields read after it stay
        // null: for example, a total_bill value that is not an array makes getJSONArray throw, and
        // total_bill stays null while the earlier fields keep their values.
        try {
            if (data.has("bank_account")) {
                billE.setBank_account(data.getString("bank_account"));
            }
            if (data.has("tel")) {
                billE.setTel(data.getString("tel"));
            }
            if (data.has("order_stauts")) {
                billE.setOrder_stauts(data.getString("order_stauts"));
            }
            
            // optJSONArray yields null for a non-array value, so summary then becomes an empty
            // list and parsing continues, unlike total_bill below.
            if(data.has("summary")){
                //摘要
                JSONArray array = data.optJSONArray("summary");
                List<TitleValue> summaryList = new ArrayList<TitleValue>();
                if(array != null){
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject gives null for an element that is not an object; the
                        // optString call then throws, the catch ends parsing, and the list built
                        // so far is never stored because the setter runs only after the loop.
                        JSONObject tv = array.optJSONObject(i);
                        TitleValue temp = new TitleValue();
                        // optString gives an empty string for a missing title or desc, so each
                        // TitleValue gets non-null text.
                        temp.setTitle(tv.optString("title"));
                        temp.setDesc(tv.optString("desc"));
                        summaryList.add(temp);
                    }
                }
                billE.setSummary(summaryList);
            }
            
            if(data.has("bill_detail")){
                billE.setBill_detail(data.getString("bill_detail"));
            }
            
            if (data.has("total_bill")) {
                JSONArray array = data.getJSONArray("total_bill");
                List<TitleValue> billList = new ArrayList<TitleValue>();
                if(array != null){
                    for (int i = 0; i < array.length(); i++){
                        JSONObject tv = array.optJSONObject(i);
                        TitleValue temp = new TitleValue();
                        temp.setTitle(tv.optString("title"));
                        temp.setDesc(tv.optString("desc"));
                        billList.add(temp);
                    }
                }
                billE.setTotal_bill(billList);
            }
        } catch (Exception e) {
        }
        return billE;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getBill_detail() {
        return bill_detail;
    }

    public void setBill_detail(String bill_detail) {
        this.bill_detail = bill_detail;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOrder_stauts() {
        return order_stauts;
    }

    public void setOrder_stauts(String order_stauts) {
        this.order_stauts = order_stauts;
    }

    public String getBill_a() {
        return bill_a;
    }

    public void setBill_a(String bill_a) {
        this.bill_a = bill_a;
    }

    public String getBill_pay_count() {
        return bill_pay_count;
    }

    public void setBill_pay_count(String bill_pay_count) {
        this.bill_pay_count = bill_pay_count;
    }

    public String getBill_has() {
        return bill_has;
    }

    public void setBill_has(String bill_has) {
        this.bill_has = bill_has;
    }

    @Override
    public String toString() {
        return "BillEntity [bank_account=" + bank_account + ", tel=" + tel
                + ", order_stauts=" + order_stauts + ", bill_a=" + bill_a + ", bill_pay_count="
                + bill_pay_count + ", bill_has=" + bill_has + "]";
    }

    public List<TitleValue> getSummary() {
        return summary;
    }

    public void setSummary(List<TitleValue> summary) {
        this.summary = summary;
    }

    public List<TitleValue> getTotal_bill() {
        return total_bill;
    }

    public void setTotal_bill(List<TitleValue> total_bill) {
        this.total_bill = total_bill;
    }
    
}

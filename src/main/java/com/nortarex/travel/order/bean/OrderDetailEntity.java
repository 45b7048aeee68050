/*
 * Models one order's detail data, built either from the server's order JSON or from a Parcel when
 * passed between Android components. The JSON constructor fills the flat string and int fields
 * first, then derives the Contact from consignee, phone and email, and then parses travellers,
 * package sub-products, add-ons, goods, coupon and payment options into their own objects.
 * writeToParcel and the Parcel constructor carry only order_id, trip_start and grand_total, in
 * that order, so an entity rebuilt from a Parcel holds those three plus the defaults of the rest.
 * The status value goes to the inherited setStatus.
 */
package com.nortarex.travel.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortarex.travel.entity.product.Contact;
import com.nortarex.travel.entity.product.Traveller;
import com.nortarex.travel.entity.user.VouchersDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailEntity extends OrderStateEntity implements Parcelable {
    private String order_id;//订单号
    private String product_id;
    private String create_time;//创建时间
    private String trip_start;//出行时间
    private String trip_days;
    private String trip_nights;
    private String grand_total;//未付的总额
    /**
     * Read with optInt, so a missing or non-numeric fund_amount becomes 0.
     */
    private int fund_amount;//已付币
    private String special_needs;//特殊需求
    private String consignee;//联系人
    private String contact_phone;//联系手机
    private String contact_email;//联系邮箱
    private String subtotal;//实付总额
    private String is_invoice;
    private String product_url;
    private String tripDays;
    private String invoice;//发票
    private String status_name;
    private String next_button_name;//bottom buttons
    /**
     * Field initializers run in both constructors, so goods, the lists, contact and coupon start
     * non-null even for a Parcel-built entity; the JSON constructor replaces them only when the
     * matching JSON is present and, for arrays, non-empty.
     */
    private OrderGoods goods = new OrderGoods();//产品组
    private List<PayConfig> payConfig = new ArrayList<>();//支付信息
    private List<OrderSubProduct> subProducts = new ArrayList<>();//套餐
    private List<OrderAdditionalProduct> additionalProducts = new ArrayList<>();//加购
    private ArrayList<Traveller> travellers = new ArrayList<>();//出行人
    /**
     * Filled by the JSON constructor from consignee, contact_phone and contact_email rather than
     * from a nested JSON object.
     */
    private Contact contact = new Contact();//联系人信息
    /**
     * Only coupon_code and face_value are filled from the order's coupon object; other voucher
     * fields stay at their defaults.
     */
    private VouchersDetail coupon = new VouchersDetail();//优惠券信息
    /**
     * Filled from the JSON key have_msg_num.
     */
    private int msgNum;//消息数目
    private int unread_push_msg_num;//消息数目
    private String have_trip_info;//是否填写拉取拉取行程信息   0:没有 1:有
    private int comment_action;//是否跳转评论界面   0:否 1:是
    private int is_comment;//是否评论   0:否 1:是

    /**
     * Reads the three strings in the same order writeToParcel writes them; a field added to one
     * must be added at the same position in the other, or later reads get the wrong values. A null
     * Parcel leaves every field at its default.
     */
    public OrderDetailEntity(Parcel in) {
        if (in != null) {
            order_id = in.readString();
            trip_start = in.readString();
            grand_total = in.readString();
        }
    }

    /**
     * The object must not be null, since optString is called on it directly; a missing string key
     * gives an empty string and a missing int key gives 0.
     */
    public OrderDetailEntity(JSONObject jsonObject) {
        setOrder_id(jsonObject.optString("order_id"));
        setProduct_id(jsonObject.optString("product_id"));
        setStatus(jsonObject.optString("status"));
        setCreate_time(jsonObject.optString("create_time"));
        setTrip_start(jsonObject.optString("trip_start"));
        setTrip_days(jsonObject.optString("trip_days"));
        setTrip_nights(jsonObject.optString("trip_nights"));
        setGrand_total(jsonObject.optString("grand_total"));
        setSpecial_needs(jsonObject.optString("special_needs"));
        setConsignee(jsonObject.optString("consignee"));
        setContact_phone(jsonObject.optString("contact_phone"));
        setContact_email(jsonObject.optString("contact_email"));
        setSubtotal(jsonObject.optString("subtotal"));
        setIs_invoice(jsonObject.optString("is_invoice"));
        setProduct_url(jsonObject.optString("product_url"));
        setTripDays(jsonObject.optString("tripDays"));
        setInvoice(jsonObject.optString("invoice"));
        setStatus_name(jsonObject.optString("status_name"));
        setNext_button_name(jsonObject.optString("next_button_name"));
        setMsgNum(jsonObject.optInt("have_msg_num"));
        setFund_amount(jsonObject.optInt("fund_amount"));
        setUnread_push_msg_num(jsonObject.optInt("unread_push_msg_num"));
        setHave_trip_info(jsonObject.optString("have_trip_info"));
        // Both flags are read as ints where the field notes give 0 for no and 1 for yes, and a
        // missing key also produces 0, the no case.
        setComment_action(jsonObject.optInt("comment_action"));
        setIs_comment(jsonObject.optInt("is_comment"));

        // Runs after the setters above because it copies the consignee, phone and email already
        // stored; moved earlier it would copy nulls. It fills the Contact made by the field
        // initializer, and setContact stores that same instance.
        contact.setName(getConsignee());
        contact.setMobile(getContact_phone());
        contact.setEmail(getContact_email());
        setContact(contact);
        JSONArray travellerInfo = jsonObject.optJSONArray("traveller");
        // Travellers are replaced only when the array has entries; an absent or empty array keeps
        // the initial empty list. Non-object entries are skipped, so [object, "x", object] yields
        // 2 travellers.
        if (travellerInfo != null && travellerInfo.length() > 0) {
            ArrayList<Traveller> travellerArrayList = new ArrayList<>();
            for (int i = 0; i < travellerInfo.length(); i++) {
                JSONObject object = travellerInfo.optJSONObject(i);
                if (object != null) {
                    Traveller traveller = new Traveller();
                    traveller.setName(object.optString("traveller_name"));
                    traveller.setIdtype_name(object.optString("traveller_id_type"));
                    travellerArrayList.add(traveller);
                }
            }
            setTravellers(travellerArrayList);
        }
        JSONArray subArray = jsonObject.optJSONArray("sub_product");
        // Same pattern as travellers: each object entry becomes an OrderSubProduct built from that
        // JSON, in array order.
        if (subArray != null && subArray.length() > 0) {
            List<OrderSubProduct> orderSubProducts = new ArrayList<>();
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject subProduct = subArray.optJSONObject(i);
                if (subProduct != null) {
                    OrderSubProduct orderSubProduct = new OrderSubProduct(subProduct);
                    orderSubProducts.add(orderSubProduct);
                }
            }
            setSubProducts(orderSubProducts);
        }
        JSONArray addArray = jsonObject.optJSONArray("additional_product");
        // Add-on products follow the same rule, each object entry becoming an
        // OrderAdditionalProduct.
        if (addArray != null && addArray.length() > 0) {
            List<OrderAdditionalProduct> orderSubProducts = new ArrayList<>();
            for (int i = 0; i < addArray.length(); i++) {
                JSONObject subProduct = addArray.optJSONObject(i);
                if (subProduct != null) {
                    OrderAdditionalProduct orderSubProduct = new OrderAdditionalProduct(subProduct);
                    orderSubProducts.add(orderSubProduct);
                }
            }
            setAdditionalProducts(orderSubProducts);
        }
        JSONObject goodsO = jsonObject.optJSONObject("goods");
        // goods is replaced only when it is a JSON object; otherwise the empty OrderGoods from the
        // initializer remains.
        if (goodsO != null) {
            OrderGoods goods1 = new OrderGoods(goodsO);
            setGoods(goods1);
        }
        JSONObject couponO = jsonObject.optJSONObject("coupon");
        // A fresh VouchersDetail replaces the default only when coupon is an object, and carries
        // just its code and face value.
        if (couponO != null) {
            VouchersDetail coupon1 = new VouchersDetail();
            coupon1.setCoupon_code(couponO.optString("coupon_code"));
            coupon1.setFace_value(couponO.optString("face_value"));
            setCoupon(coupon1);
        }
        JSONArray payArray = jsonObject.optJSONArray("pay_config");
        // Each object in pay_config becomes a PayConfig; an absent or empty array leaves the
        // initial empty list.
        if (payArray != null && payArray.length() > 0) {
            List<PayConfig> payConfigs = new ArrayList<>();
            for (int i = 0; i < payArray.length(); i++) {
                JSONObject pay = payArray.optJSONObject(i);
                if (pay != null) {
                    PayConfig payConfig1 = new PayConfig(pay);
                    payConfigs.add(payConfig1);
                }
            }
            setPayConfig(payConfigs);
        }
    }

    public String getHave_trip_info() {
        return have_trip_info;
    }

    public void setHave_trip_info(String have_trip_info) {
        this.have_trip_info = have_trip_info;
    }

    public int getUnread_push_msg_num() {
        return unread_push_msg_num;
    }

    public void setUnread_push_msg_num(int unread_push_msg_num) {
        this.unread_push_msg_num = unread_push_msg_num;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public VouchersDetail getCoupon() {
        return coupon;
    }

    public void setCoupon(VouchersDetail coupon) {
        this.coupon = coupon;
    }

    /**
     * List getters return the stored list itself, so changes by the caller show up in this entity.
     */
    public List<OrderAdditionalProduct> getAdditionalProducts() {
        return additionalProducts;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getComment_action() {
        return comment_action;
    }

    public void setComment_action(int comment_action) {
        this.comment_action = comment_action;
    }

    public void setAdditionalProducts(List<OrderAdditionalProduct> additionalProducts) {
        this.additionalProducts = additionalProducts;
    }

    public List<PayConfig> getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(List<PayConfig> payConfig) {
        this.payConfig = payConfig;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTrip_start() {
        return trip_start;
    }

    public void setTrip_start(String trip_start) {
        this.trip_start = trip_start;
    }

    public String getTrip_days() {
        return trip_days;
    }

    public void setTrip_days(String trip_days) {
        this.trip_days = trip_days;
    }

    public String getTrip_nights() {
        return trip_nights;
    }

    public void setTrip_nights(String trip_nights) {
        this.trip_nights = trip_nights;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public String getSpecial_needs() {
        return special_needs;
    }

    public void setSpecial_needs(String special_needs) {
        this.special_needs = special_needs;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getTripDays() {
        return tripDays;
    }

    public void setTripDays(String tripDays) {
        this.tripDays = tripDays;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getNext_button_name() {
        return next_button_name;
    }

    public void setNext_button_name(String next_button_name) {
        this.next_button_name = next_button_name;
    }

    public OrderGoods getGoods() {
        return goods;
    }

    public void setGoods(OrderGoods goods) {
        this.goods = goods;
    }

    public List<OrderSubProduct> getSubProducts() {
        return subProducts;
    }

    public void setSubProducts(List<OrderSubProduct> subProducts) {
        this.subProducts = subProducts;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }

    public int getFund_amount() {
        return fund_amount;
    }

    public void setFund_amount(int fund_amount) {
        this.fund_amount = fund_amount;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, so it restores
     * only the three parcelled fields.
     */
    public static final Creator<OrderDetailEntity> CREATOR = new Creator<OrderDetailEntity>() {
        @Override
        public OrderDetailEntity createFromParcel(Parcel in) {
            return new OrderDetailEntity(in);
        }

        @Override
        public OrderDetailEntity[] newArray(int size) {
            return new OrderDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeString(trip_start);
        dest.writeString(grand_total);
    }
}

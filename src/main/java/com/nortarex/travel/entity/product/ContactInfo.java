package com.nortarex.travel.entity.product;

/**
 * 订单待补全数据中的联系人信息("contact_info")，由 Gson 生成；目前没有界面读取它的字段。
 */
public class ContactInfo {
}

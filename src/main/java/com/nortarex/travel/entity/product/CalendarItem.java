package com.nortarex.travel.entity.product;

/**
 * 价格日历某天下的一个分组("group")，由 Gson 生成；目前没有界面读取它的字段。
 */
public class CalendarItem {
}

package com.nortarex.travel.entity.ttd;

/**
 * 区域详情，由 Gson 从 "detail" 生成；目前没有界面读取它的字段。
 */
public class ZoneDetail {
}

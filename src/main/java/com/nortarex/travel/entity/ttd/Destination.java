package com.nortarex.travel.entity.ttd;

/**
 * 目的地列表中的一项，由 Gson 从服务器数据生成；目前没有界面读取它的字段。
 */
public class Destination {
}

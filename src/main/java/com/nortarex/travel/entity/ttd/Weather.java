package com.nortarex.travel.entity.ttd;

/**
 * 区域的天气，由 Gson 从 "weather" 生成；目前没有界面读取它的字段。
 */
public class Weather {
}

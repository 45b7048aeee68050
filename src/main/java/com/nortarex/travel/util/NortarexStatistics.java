/*
 * Forwards app lifecycle and custom events to Umeng's MobclickAgent, but only while
 * Constant.UMENG_LOG is true; when it is false every method here does nothing.
 */
package com.nortarex.travel.util;

import android.content.Context;

import com.nortarex.travel.config.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NortarexStatistics {
	public static void onResume(Context mContext){
		if(Constant.UMENG_LOG)
			MobclickAgent.onResume(mContext);
	}
	public static void onPause(Context mContext){
		if(Constant.UMENG_LOG)
			MobclickAgent.onPause(mContext);
	}
	public static void onEvent(Context mContext, String eventID){
		if(Constant.UMENG_LOG)
			MobclickAgent.onEvent(mContext, eventID);
	}
	/**
	 * The map's key-value pairs go along as attributes of the event.
	 */
	public static void onEvent(Context mContext, String eventID, HashMap<String, String> map){
		if(Constant.UMENG_LOG)
			MobclickAgent.onEvent(mContext, eventID, map);
	}
	
    /**
     * 事件开始统计（计算事件发生时长）
     *
     * @param mContext
     * @param eventId
     */
	public static void onEventBegin(Context mContext, String eventId){
		if(Constant.UMENG_LOG)
			MobclickAgent.onEventBegin(mContext, eventId);
	}
	
	/**
     * 事件结束统计（计算事件发生时长）
     *
     * @param mContext
     * @param eventId
     */
	public static void onEventEnd(Context mContext, String eventId){
		// Needs an earlier onEventBegin with the same eventId for a duration to be recorded.
		if(Constant.UMENG_LOG)
			MobclickAgent.onEventEnd(mContext, eventId);
	}
}

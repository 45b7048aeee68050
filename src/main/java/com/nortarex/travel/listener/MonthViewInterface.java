/*
 * Callbacks a month calendar view uses to ask its host for per-date money and holiday maps, report
 * the selected date, toggle scroll interception, read the start day and navigate.
 */
package com.nortarex.travel.listener;

import android.text.format.Time;

import java.util.HashMap;

/**
 * 月历控件 操作使用指定的接口
 *
 */

public interface MonthViewInterface {
	public HashMap<String, String> getDateMoney();
	/**
	 * 获取当月的节假日数据
	 * @return
	 */
	public HashMap<String, String> getHoliday();
	
	public void getSelectedDate(long time,boolean panDuan);
	

	/**
	 * scrollview
	 * 	功能：设置scrollview是否拦截事件
	 * @param is_intercept
	 */
	public void setScrollViewIntercept(boolean is_intercept);
	
	
	public int getStartDay();
	
	public boolean goTo(Time time, boolean animate, boolean setSelected);
}

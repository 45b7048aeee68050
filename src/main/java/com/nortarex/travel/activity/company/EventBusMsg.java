/*
 * Holds one string that EventBus subscribers compare against fixed values to decide what to do.
 */
package com.nortarex.travel.activity.company;

/**
 * EventBus实体类,也就是你要传递哪些消息或实体类,在post的时候调用(订阅者模式)
 * 
 */
public class EventBusMsg {
	private String mMsg;
	
	public EventBusMsg(String msg){
		mMsg=msg;
	}
	
	public String getMsg(){
		return mMsg;
	}
}

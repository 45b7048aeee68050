/*
 * Global settings and cross-screen flags kept in mutable static fields. Every screen shares them,
 * so a value set in one place is seen everywhere until it is changed again.
 */
package com.nortarex.travel.config;

import com.nortarex.travel.entity.ttd.UpdateEntity;

/**
 * 全局常量与跨界面的状态标记
 */
public class Constant {

	/** 接口地址，由启动器通过系统属性 nortarex.base_url 指向本机的服务 */
	public static String BASE_URL = System.getProperty("nortarex.base_url", "http://localhost:8080/router/rest");
	/** 旧接口的支付地址（请求只带 a=payment，c 在这里给出） */
	public static String PAY_URL = BASE_URL + "?c=Pay";
	/** 接口版本，sendConnection 发送后重置为 "1.0" */
	public static String V = "1.0";

	/** 屏幕宽高，NortarexApplication.onCreate 中赋值 */
	public static int screenW;
	/**
	 * Screen height in pixels, set together with screenW.
	 */
	public static int screenH;

	/** 检查更新的结果 */
	public static UpdateEntity updateBean;

	/** 是否有魅族 SmartBar */
	public static boolean hasSmartBar;
	/** 友盟统计开关 */
	public static boolean UMENG_LOG = false;
	/** 调试日志开关 */
	public static boolean LOG_OPEN = false;
	/** 登录页已打开（避免重复打开） */
	public static boolean SINGLE_MODELE;
	/** 行程列表需要刷新 */
	public static boolean REFRESH_FLAG;
	/** 首页是否在前台 */
	public static boolean is_home;
	/** 需要登录后再继续 */
	public static boolean NEED_LOGIN;

	/**
	 * Flags that tell another screen to reload or update its state. They are plain static
	 * booleans, false until something sets them.
	 */
	public static boolean needUpdateLike;
	public static boolean needUpdateHere;
	public static boolean needUpdateLikeList;
	public static boolean needUpdateOrderList;
	public static boolean needUpdateOrderStaue;
	public static boolean likeStatusAdd;
	public static boolean likeStatusRemove;
	public static boolean beenStatusAdd;
	public static boolean beenStatusRemove;
}

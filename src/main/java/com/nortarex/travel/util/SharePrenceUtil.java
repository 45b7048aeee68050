/*
 * Stores small pieces of app state as key/value pairs in Android SharedPreferences: a login flag,
 * one-shot flags, the user profile with its IM account fields, search history, selected city and
 * area, a muted group list, a location, an activity applyer and a product filter. Each static
 * method opens its preference file by name on every call and keeps no in-memory state. A save/get
 * pair therefore only meets when both use the same file name and key; otherwise the getter falls
 * back to its default. Objects are spread over flat keys field by field, except the product
 * filter, which is stored as one Gson JSON string.
 */
package com.nortarex.travel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortarex.travel.entity.active.Applyer;
import com.nortarex.travel.entity.im.Easemob;
import com.nortarex.travel.entity.product.ProductFilter;
import com.nortarex.travel.entity.user.UserEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * All values live in app-private SharedPreferences, and every write uses commit(), which blocks
 * until the value is on disk. Several unrelated keys share the "SP_USERENTITY" and "NORTAREX" files,
 * so renaming a file name moves all of its keys.
 */
public class SharePrenceUtil {

	/**
	 * Used as a preference file name, not as a key; the time itself sits under "WONDERFUL_TIME"
	 * inside that file.
	 */
	private static final String WODNERFUL_LAST_TIME = "wodnerful_last_time";
	/**
	 * Key inside the "SP_SENDMESSAGE" file.
	 */
	private static final String MESSAGE_SEND_TO_LEADER = "message_send_to_leader";
	/**
	 * Key inside the "group_list" file that holds the "@"-joined group IDs.
	 */
	private static final String NO_CHAT_GROUP_LIST = "no_chat_group_list";

	/**
	 * Mode 0 is Context.MODE_PRIVATE; this returns false until setLogin(true) has been committed.
	 */
	public static boolean isLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("NORTAREX", 0);
		return sp.getBoolean("HAS_LOGIN", false);
	}

	public static void setLogin(Context context, boolean islogin) {
		SharedPreferences sp = context.getSharedPreferences("NORTAREX", 0);
		sp.edit().putBoolean("HAS_LOGIN", islogin).commit();
	}

	/**
	 * Returns the flag as it was before this call and then sets it. For a given key the first call
	 * returns false and every later call returns true, so each key is an independent one-shot flag
	 * in the "NORTAREX" file.
	 */
	public static boolean getFirstUsed(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("NORTAREX", 0);
		boolean isFirstUsed = sp.getBoolean(key, false);
		if (!isFirstUsed) {
			sp.edit().putBoolean(key, true).commit();
		}
		return isFirstUsed;
	}
	
	/**
	 * Works like getFirstUsed but with the opposite default: the first call returns true and
	 * stores false, so every later call returns false.
	 */
	public static boolean isCheanUserData(Context context){
		SharedPreferences sp = context.getSharedPreferences("NORTAREX", 0);
		boolean isFirstUsed = sp.getBoolean("clean_user_data", true);
		if (isFirstUsed) {
			sp.edit().putBoolean("clean_user_data", false).commit();
		}
		return isFirstUsed;
	}

	/**
	 * 保存发送给领队的消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void saveMesSendToLeader(Context context, String message) {
		// Single slot: each save replaces the previously stored message.
		SharedPreferences.Editor editor = context.getSharedPreferences(
			 "SP_SENDMESSAGE", Context.MODE_PRIVATE).edit();
		editor.putString(MESSAGE_SEND_TO_LEADER, message);
		editor.commit();
	}

	/**
	 * 获取发送给领队的消息
	 * 
	 * @param context
	 * @return
	 */
	public static String getMesSendToLeader(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_SENDMESSAGE", Context.MODE_PRIVATE);
		// Returns "" when no message has been saved.
		final String message = sp.getString(MESSAGE_SEND_TO_LEADER, "");
		return message;
	}

	/**
	 * Kept in the "SP_USERENTITY" file next to the profile keys, though getUserEntity does not
	 * read it.
	 */
	public static void savePushMessageNum(Context context, int num) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
			"SP_USERENTITY", Context.MODE_PRIVATE).edit();
		editor.putInt("PUSH_MESSAGE_NUM", num);
		editor.commit();
	}

	public static int getPushMessageNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		// Defaults to 0 when no count has been saved.
		int num = sp.getInt("PUSH_MESSAGE_NUM", 0);
		return num;
	}

	/**
	 * 保存精彩游记的最大时间
	 * 
	 * @param context
	 * @param time
	 */
	public static void saveMaxTimeWonderful(Context context, long time) {
		Editor editor = context.getSharedPreferences(WODNERFUL_LAST_TIME,
			Context.MODE_PRIVATE).edit();
		editor.putLong("WONDERFUL_TIME", time);
		editor.commit();
	}

	/**
	 * 获取精彩游记的最大时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getMaxTimeWonderful(Context context) {
		SharedPreferences sp = context.getSharedPreferences(WODNERFUL_LAST_TIME,
			Context.MODE_PRIVATE);
		// 0 means no time has been saved yet.
		long time = sp.getLong("WONDERFUL_TIME", 0);
		return time;
	}

	/**
	 * 保存首页浮窗上次弹出的时间
	 * 
	 * @param context
	 * @param windowTime
	 */
	public static void saveWindowTime(Context context, String windowTime) {
		Editor editor = context.getSharedPreferences("SP_WINDOW_TIME",
			Context.MODE_PRIVATE).edit();
		// The file and the key share the name "SP_WINDOW_TIME"; getWindowTime reads the same pair.
		editor.putString("SP_WINDOW_TIME", windowTime);
		editor.commit();
	}

	/**
	 * 保存搜索历史
	 * 
	 * @param context
	 * @param hisSet
	 */
	public static void saveHistory(Context context, Set<String> hisSet) {
		Editor editor = context.getSharedPreferences("SP_SEARCH_HISTORY",
			Context.MODE_PRIVATE).edit();
		// Replaces the whole stored set with hisSet; under the SharedPreferences contract a null
		// set removes the key, after which getHistory returns null.
		editor.putStringSet("SP_SEARCH_HISTORY", hisSet);
		editor.commit();
	}

	/**
	 * 获取搜索历史
	 * 
	 * @param context
	 * @return
	 */
	public static Set<String> getHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_SEARCH_HISTORY",
			Context.MODE_PRIVATE);
		// Null when no history has been saved. A copy is returned: the callers change it and pass
		// it back to saveHistory, which stores nothing when handed the preferences' own set.
		Set<String> set = sp.getStringSet("SP_SEARCH_HISTORY", null);
		return set == null ? null : new java.util.HashSet<String>(set);
	}

	/**
	 * 获取首页浮窗上次弹出的时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getWindowTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_WINDOW_TIME",
			Context.MODE_PRIVATE);
		// The default is the string "0", not null, so a caller that parses it as a number gets 0
		// before any save.
		String str = sp.getString("SP_WINDOW_TIME", "0");
		return str;
	}

	/**
	 * 保存当前选中的城市
	 * 
	 * @param context
	 * @param city
	 */
	public static void saveSelectCity(Context context, String city) {
		Editor editor = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE).edit();
		// Shares "SP_USERENTITY" with the profile keys.
		editor.putString("DEST_SELECT_CITY", city);
		editor.commit();
	}

	/**
	 * 获取用户选定的城市
	 * 
	 * @param context
	 * @return
	 */
	public static String getSelectCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		String str = sp.getString("DEST_SELECT_CITY", "全部");
		return str;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param entity
	 */
	public static void saveUserEntity(Context context, UserEntity entity) {
		// Writes each profile field under its own key in one commit. A null getter result removes
		// that key under putString's contract, and getUserEntity then reads it back as "".
		SharedPreferences.Editor editor = context.getSharedPreferences(
			"SP_USERENTITY", Context.MODE_PRIVATE).edit();
		editor.putString("SP_USERENTITY_avatar", entity.getAvatar_url());
		editor.putString("SP_USERENTITY_city", entity.getCity());
		editor.putString("SP_USERENTITY_email", entity.getEmail());
		editor.putString("SP_USERENTITY_mobile", entity.getMobile_number());
		editor.putString("SP_USERENTITY_province", entity.getProvince());
		String session = entity.getSession();
		// The token is only overwritten by a non-empty session, so saving a profile that arrived
		// without a session keeps the stored token.
		if (!TextUtils.isEmpty(session))
			editor.putString("SP_USERENTITY_token", session);
		editor.putString("SP_USERENTITY_uid", entity.getEntity_id());
		editor.putString("SP_USERENTITY_type", entity.getType());

		editor.putString("user_nickname", entity.getNickname());
		String gender = entity.getGender();
		// The "gender" key gets "" for a null gender, while "user_gender" below stores the raw
		// value.
		gender = gender == null ? "" : gender;
		editor.putString("gender", gender);
		editor.putString("user_real_name", entity.getReal_name());
		editor.putString("user_hidden_mobile", entity.getHide_mobile());
		editor.putString("user_desc", entity.getIntro());
		editor.putString("user_birthday", entity.getBirthday());
		editor.putString("user_mobile_binding", entity.getBinding());
		editor.putString("user_gender", entity.getGender());
		editor.putString("driver_status", entity.getDriver_status());
		editor.putString("guide_status", entity.getGuide_status());
		editor.putString("is_inner", entity.getIs_inner());
		// A null bind_mobile leaves the previously stored value in place.
		if (entity.getBind_mobile() != null)
			editor.putString("bind_mobile", entity.getBind_mobile());

		Easemob ease = entity.getEasemob();
		// IM fields are only written when the entity carries them; otherwise the values from an
		// earlier save remain.
		if (ease != null) {
			editor.putString("im_easemob_id", ease.getEasemob_id());
			editor.putString("im_easemob_pwd", ease.getEasemob_pwd());
			editor.putString("im_nickname", ease.getNickname());
			editor.putString("im_org_name", ease.getOrg_name());
			editor.putString("im_app_name", ease.getApp_name());
		}
		editor.commit();
	}

	/**
	 * 更新手机号
	 * 
	 * @param context
	 * @param mobile
	 */
	public static void updateMobile(Context context, String mobile) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
			"SP_USERENTITY", Context.MODE_PRIVATE).edit();
		// Changes only the mobile key and leaves every other profile field as saved.
		editor.putString("SP_USERENTITY_mobile", mobile);
		editor.commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static UserEntity getUserEntity(Context context) {
		// Always returns a fresh, non-null entity, even when nothing was saved; absent string keys
		// come back as "".
		UserEntity entity = new UserEntity();
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		entity.setAvatar_url(sp.getString("SP_USERENTITY_avatar", ""));
		entity.setCity(sp.getString("SP_USERENTITY_city", ""));
		entity.setEmail(sp.getString("SP_USERENTITY_email", ""));
		entity.setMobile_number(sp.getString("SP_USERENTITY_mobile", ""));
		entity.setProvince(sp.getString("SP_USERENTITY_province", ""));
		entity.setSession(sp.getString("SP_USERENTITY_token", ""));
		entity.setEntity_id(sp.getString("SP_USERENTITY_uid", ""));
		entity.setType(sp.getString("SP_USERENTITY_type", ""));
		entity.setNickname(sp.getString("user_nickname", ""));
		// This value is replaced by the later read of "user_gender", so the entity's gender ends
		// up taken from that key, defaulting to "".
		entity.setGender(sp.getString("gender", null));
		entity.setReal_name(sp.getString("user_real_name", ""));
		entity.setHide_mobile(sp.getString("user_hidden_mobile", ""));
		entity.setIntro(sp.getString("user_desc", ""));
		entity.setBirthday(sp.getString("user_birthday", ""));
		entity.setBinding(sp.getString("user_mobile_binding", ""));
		entity.setGender(sp.getString("user_gender", ""));
		entity.setDriver_status(sp.getString("driver_status", ""));
		entity.setGuide_status(sp.getString("guide_status", ""));
		entity.setBind_mobile(sp.getString("bind_mobile", ""));
		entity.setIs_inner(sp.getString("is_inner", ""));

		// An IM object is attached even when no IM fields were saved, with every field "".
		Easemob ease = new Easemob();
		ease.setEasemob_id(sp.getString("im_easemob_id", ""));
		ease.setEasemob_pwd(sp.getString("im_easemob_pwd", ""));
		ease.setNickname(sp.getString("im_nickname", ""));
		ease.setOrg_name(sp.getString("im_org_name", ""));
		ease.setApp_name(sp.getString("im_app_name", ""));
		entity.setEasemob(ease);

		return entity;
	}

	/**
	 * 保存地址信息
	 * 
	 * @param context
	 * @param locationStr
	 */
	public static void saveLocationStr(Context context, String locationStr) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("user_location_str", locationStr);
		edit.commit();
	}

	/**
	 * 获取地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocationStr(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		// Defaults to the text "未知位置" rather than "" when nothing is saved.
		String locationStr = sp.getString("user_location_str", "未知位置");
		return locationStr;
	}

	/**
	 * 保存每日推荐图片地址
	 * 
	 * @param context
	 * @param picUrl
	 */
	public static void saveEverydayPic(Context context, String picUrl) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("every_day_pic", picUrl);
		edit.commit();
	}

	/**
	 * 获取每日推荐图片地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getEverydayPic(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		String pic = sp.getString("every_day_pic", "");
		return pic;
	}

	/**
	 * 保存当前选中的区域
	 * 
	 * @param context
	 * @param area
	 */
	public static void saveSelectArea(Context context, String area) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE).edit();
		editor.putString("DEST_SELECT_AREA", area);
		editor.commit();
	}

	/**
	 * 获取用户选定的区域，默认“全部”
	 * 
	 * @param context
	 * @return
	 */
	public static String getSelectArea(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		String str = sp.getString("DEST_SELECT_AREA", "全部");
		return str;
	}

	/**
	 * 保存抢购按钮的id
	 * 
	 * @param context
	 * @param shareId
	 */
	public static void saveShareDate(Context context, int shareId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE).edit();
		editor.putInt("share_btn_id", shareId);
		editor.commit();
	}

	/**
	 * 获取抢购按钮的id，没有时返回-1
	 * 
	 * @param context
	 * @return
	 */
	public static int getShareDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		int id = sp.getInt("share_btn_id", -1);
		return id;
	}
	
	/**
	 * 保存用户登陆渠道
	 * 
	 * @param context
	 * @param shareId
	 */
	public static void saveLoginChannel(Context context, String shareId) {
		SharedPreferences.Editor editor = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE).edit();
		editor.putString("login_channel", shareId);
		editor.commit();
	}

	/**
	 * 获取用户登陆渠道
	 * 
	 * @param context
	 * @return
	 */
	public static String getLoginChannel(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SP_USERENTITY",
			Context.MODE_PRIVATE);
		// The default is the string "-1", unlike the int -1 that getShareDate returns.
		String id = sp.getString("login_channel", "-1");
		return id;
	}

	/**
	 * 获取不能发送聊天的环信群组
	 * 
	 * @param context
	 * @return
	 */
	public static List<String> getNoChatGroupList(Context context) {
		// Splits the "@"-joined string written by saveNoChatGroupList, so group IDs must not
		// contain "@".
		SharedPreferences sp = context.getSharedPreferences("group_list",
			Context.MODE_PRIVATE);
		final String groupLiString = sp.getString(NO_CHAT_GROUP_LIST, "");
		List<String> list=new ArrayList<String>();
		if (!CommonUtils.isEmpty(groupLiString)) {
			String[] listArr;
			if(groupLiString.contains("@")){
				listArr=groupLiString.split("@");
			}else{
				listArr=new String[]{groupLiString};
			}
			// Copied into an ArrayList because Arrays.asList is fixed-size and the loop below
			// removes elements.
			list.addAll(Arrays.asList(listArr));
		}
		// 去除重复的群组
		if (list != null && list.size() > 0) {
			// Keeps the first occurrence of each ID in order; j-- rechecks the element that
			// shifted into the removed slot. Example: "a@b@a@a" splits to [a, b, a, a], and i=0
			// removes both later "a"s, leaving [a, b].
			for (int i = 0; i < list.size(); i++) {
				for (int j = i + 1; j < list.size(); j++) {
					if (list.get(i).equals(list.get(j))) {
						list.remove(j);
						j--;
					}
				}
			}
		}
		return list;
	}

	/**
	 * 保存不能发送聊天的环信群组
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveNoChatGroupList(Context context, List<String> list) {
		// Overwrites the whole stored list; a null or empty list stores an empty string.
		SharedPreferences.Editor editor = context.getSharedPreferences(
			"group_list", Context.MODE_PRIVATE).edit();
		StringBuffer buffer = new StringBuffer();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final String group = list.get(i);
				if (!CommonUtils.isEmpty(group)) {
					// Each kept ID gets a trailing "@", so ["g1", "g2"] builds "g1@g2@".
					buffer.append(group + "@");
				}
			}
			String string = buffer.toString();
			if (!CommonUtils.isEmpty(string) && string.length() > 1) {
				// Drops the last "@", giving "g1@g2".
				buffer.deleteCharAt(buffer.length() - 1);
			}
		}else if(list!=null&&list.size()==0){
		}
		editor.putString(NO_CHAT_GROUP_LIST, buffer.toString());
		editor.commit();
	}

	/**
	 * 保存用户地理位置
	 * 
	 * @param context
	 * @param lat
	 * @param lon
	 */
	public static void saveLocation(Context context, String lat, String lon) {
		// Coordinates are kept as strings exactly as passed, in their own "location" file.
		SharedPreferences sp = context.getSharedPreferences("location",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lat", lat);
		editor.putString("lon", lon);
		editor.commit();
	}

	/**
	 * 获取用户地理位置
	 * 
	 * @param context
	 * @return
	 */
	public static LonLat getLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences("location",
			Context.MODE_PRIVATE);
		String lat = sp.getString("lat", null);
		String lon = sp.getString("lon", null);
		// Returns null unless both coordinates are non-empty, so callers must check for null.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) return null;

		// LonLat is a non-static inner class, so an enclosing SharePrenceUtil instance is needed
		// to construct it.
		SharePrenceUtil tool = new SharePrenceUtil();
		return tool.new LonLat(lat, lon);
	}

	/**
	 * 返回经纬度封装类
	 */
	public class LonLat {
		private String lat;
		private String lon;

		public LonLat(String lat, String lon) {
			this.lat = lat;
			this.lon = lon;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLon() {
			return lon;
		}

		public void setLon(String lon) {
			this.lon = lon;
		}
	}

	/**
	 * 获取设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("NORTAREX",
			Context.MODE_PRIVATE);
		// Returns "" until saveDeviceId has run; the ID is kept in the "NORTAREX" file alongside
		// the login flag.
		String deviceNum = sp.getString("has_device_id", "");
		return deviceNum;
	}

	/**
	 * 保存设备id
	 * 
	 * @param context
	 * @param deviceId
	 */
	public static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences sp = context.getSharedPreferences("NORTAREX",
			Context.MODE_PRIVATE);
		sp.edit().putString("has_device_id", deviceId).commit();
	}
	
	
	/**
	 * 保存发起人
	 */
	
	public static void saveApplyer(Context context,Applyer applyer){
		// Holds a single applyer: each save overwrites every field of the previous one.
		SharedPreferences sp = context.getSharedPreferences("active_applyer", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("share_user_id", applyer.getUser_id());
		edit.putString("share_name", applyer.getName());
		edit.putString("share_nickname", applyer.getNickname());
		edit.putString("share_gender", applyer.getGender());
		edit.putString("share_avatar", applyer.getAvatar_url());
		edit.putString("share_join_time", applyer.getJoin_time());
		edit.putString("share_easemob_id", applyer.getEasemob_id());
		edit.putString("share_role_desc", applyer.getRole_desc());
		edit.putString("share_desc", applyer.getDesc());
		// Type is stored as an int, which getApplyer reads back with default 0.
		edit.putInt("share_type", applyer.getType());
		edit.commit();
	}

	
	/**
	 * 获取发起人
	 * @param context
	 * @return
	 */
	public static Applyer getApplyer(Context context){
		SharedPreferences sp = context.getSharedPreferences("active_applyer", Context.MODE_PRIVATE);
		// Returns a non-null applyer even when none was saved, with string fields "" and type 0.
		Applyer bean = new Applyer();
		bean.setUser_id(sp.getString("share_user_id", ""));
		bean.setName(sp.getString("share_name", ""));
		bean.setNickname(sp.getString("share_nickname", ""));
		bean.setGender(sp.getString("share_gender", ""));
		bean.setAvatar_url(sp.getString("share_avatar", ""));
		bean.setJoin_time(sp.getString("share_join_time", ""));
		bean.setEasemob_id(sp.getString("share_easemob_id", ""));
		bean.setRole_desc(sp.getString("share_role_desc", ""));
		bean.setDesc(sp.getString("share_desc", ""));
		bean.setType(sp.getInt("share_type", 0));
		return bean;
	}
	
	
	/**
	 *  保存phone临时号码
	 * @param context
	 * @param phoneNumber
	 */
	public static void saveTempPhoneNumber(Context context, String phoneNumber) {
		// Single slot in its own file; getTempPhoneNumber returns "" until this has been called.
		SharedPreferences sp = context.getSharedPreferences("temp_phone",Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("temp_phone_number", phoneNumber);
		edit.commit();
	}

	/**
	 *  获取phone临时号码
	 * @param context
	 * @return
	 */
	public static String getTempPhoneNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences("temp_phone",Context.MODE_PRIVATE);
		String phoneNum = sp.getString("temp_phone_number","");
		return phoneNum;
	}
	/**
	 * 获取保存的筛选信息，没有时返回新的筛选对象
	 * @param ctx
	 * @return
	 */
	public static ProductFilter getProductAllFilter(Context ctx) {
		ProductFilter filter = null;
		// The whole filter sits under the single key "*" in its own file.
		String jsonFilters = ctx.getSharedPreferences("SP_PRODUCt_FILTER",Context.MODE_PRIVATE).getString("*", null);
		if (jsonFilters != null) {
			filter = new Gson().fromJson(jsonFilters, ProductFilter.class);
		}
		// Never returns null: a missing key, or JSON that Gson parses to null, yields a new empty
		// ProductFilter.
		return filter == null ? new ProductFilter() : filter;
	}

	public static void saveProductFilters(Context ctx,ProductFilter pFilter) {

		SharedPreferences sp = ctx.getSharedPreferences("SP_PRODUCt_FILTER",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Serialises the whole filter and overwrites the previous one; getProductAllFilter reads
		// the same file and key, so the file name's casing must match exactly.
		editor.putString("*", new Gson().toJson(pFilter));
		editor.commit();
	}
	
}

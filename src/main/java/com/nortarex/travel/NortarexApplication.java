/*
 * Holds process-wide state for the app. On creation it records the screen size into Constant, sets
 * up the shared ImageLoader with an unlimited disk cache, and builds the static userAgent string
 * from the package version name. It keeps its own list of open screens: screens push and pop
 * themselves through addActivity and removeActivity, and findActivity, destoryTarger and finishAll
 * trim that list. Login stores the UserEntity and the login flag through SharePrenceUtil; logout
 * overwrites them with an empty entity, removes the saved token key and clears the in-memory
 * contact map. getInstance returns null until onCreate has run.
 */
package com.nortarex.travel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.nortarex.travel.activity.im.ChatActivity;
import com.nortarex.travel.config.Constant;
import com.nortarex.travel.entity.im.Easemob;
import com.nortarex.travel.entity.im.User;
import com.nortarex.travel.entity.user.UserEntity;
import com.nortarex.travel.util.BitmapHelp;
import com.nortarex.travel.util.SharePrenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：屏幕尺寸、图片加载、UserAgent，界面栈，登录/登出处理
 */
public class NortarexApplication extends Application {

	/**
	 * Set in onCreate, so every static access through getInstance depends on the application
	 * object having been created first.
	 */
	private static NortarexApplication instance;
	/**
	 * Built once in onCreate from the system http.agent property (or "Android"), then "
	 * NortarexTravel/" and the versionName, which falls back to "1.0" when the package lookup
	 * throws.
	 */
	public static String userAgent;

	/** 为 true 时 MainActivity 回到首页标签 */
	public boolean toSee;

	/**
	 * Ordered bottom to top: index size-1 is the most recently added screen. Only the methods in
	 * this class remove entries.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Keyed by chat account and emptied on logout by IMLoginout. getContactList hands out this
	 * live map, not a copy.
	 */
	private final Map<String, User> contactList = new HashMap<String, User>();

	public interface LoginSuccessListener {
		void loginSuccess();
	}

	public static NortarexApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Cached once at start-up into Constant so other code can read the screen width and height
		// without a Context.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constant.screenW = dm.widthPixels;
		Constant.screenH = dm.heightPixels;
		// 默认配置，磁盘缓存放在 nortarex_image 目录（“清除缓存”按该目录计算大小）
		File imageCache = new File(BitmapHelp.getCachePath("nortarex_image", this));
		// The singleton ImageLoader must be initialised before any image is displayed, and
		// application onCreate runs before any screen.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imageCache)).build());
		// Fallback used when the package lookup throws.
		String version = "1.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userAgent = System.getProperty("http.agent", "Android") + " NortarexTravel/" + version;
	}

	/** 每日美图的保存目录 */
	public File getBeautyCache() {
		File dir = new File(StorageUtils.getCacheDirectory(this), "beaty_path");
		// Created on first call, including any missing parent directories.
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	// ---------------- 界面栈 ----------------

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		// Iterates a copy so the loop survives any removeActivity call made while screens finish;
		// the list is cleared afterwards in any case.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 回到栈中最近的 cls 界面：关闭它上面的所有界面并返回它；栈中没有时只关闭最上面的界面，返回 null
	 */
	public Activity findActivity(Class<?> cls) {
		// Searches from the top down, so with duplicates the most recent instance of cls wins.
		// Example: with stack [A, B, C, B] and cls B, i is 3, nothing is closed and the top B is
		// returned; with cls A, positions 3, 2 and 1 are finished and A is returned.
		for (int i = activities.size() - 1; i >= 0; i--) {
			// Exact class match: an instance of a subclass of cls does not count.
			if (activities.get(i).getClass() == cls) {
				Activity target = activities.get(i);
				for (int j = activities.size() - 1; j > i; j--) {
					activities.remove(j).finish();
				}
				return target;
			}
		}
		// When cls is absent only the top screen is closed; an empty stack just yields null.
		if (!activities.isEmpty())
			activities.remove(activities.size() - 1).finish();
		return null;
	}

	/**
	 * 返回到 cls 界面：栈中有就关闭它上面的界面；没有就只关闭最上面的界面（新开的 cls 没有要显示的订单或产品）
	 */
	public void backActivity(Class<?> cls, Context context) {
		findActivity(cls);
	}

	/** 关闭栈中所有 cls 界面 */
	public void destoryTarger(Class<?> cls) {
		// Works on a copy so removing from activities inside the loop does not throw
		// ConcurrentModificationException. Every matching instance is finished, not only the
		// topmost one.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() == cls) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}

	// ---------------- 登录 ----------------

	public void loginSuccessHandler(UserEntity entity) {
		// The user entity is saved before the login flag is set.
		SharePrenceUtil.saveUserEntity(this, entity);
		SharePrenceUtil.setLogin(this, true);
	}

	public void loginSuccessHandler(UserEntity entity, Activity activity, LoginSuccessListener listener) {
		loginSuccessHandler(entity);
		// A null listener just skips the callback.
		if (listener != null)
			listener.loginSuccess();
	}

	/** 退出登录：清除保存的用户（含 token 与 im_* 值）和登录状态；context 可为 null */
	public void loginOutHandler(Context context) {
		// Falls back to the application context, so logout works from places that have no screen.
		Context ctx = context == null ? this : context;
		// Overwrites the saved user with a blank one; setting an Easemob object means the saved
		// entity carries one rather than none.
		UserEntity empty = new UserEntity();
		empty.setEasemob(new Easemob());
		SharePrenceUtil.saveUserEntity(ctx, empty);
		// saveUserEntity 不会写空的 session，这里单独清掉
		ctx.getSharedPreferences("SP_USERENTITY", Context.MODE_PRIVATE).edit().remove("SP_USERENTITY_token").commit();
		SharePrenceUtil.setLogin(ctx, false);
		IMLoginout();
	}

	// ---------------- 即时通讯（环信） ----------------

	/** 退出聊天账号：清空本地联系人 */
	public void IMLoginout() {
		contactList.clear();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/** 当前用户的环信账号 */
	public String getUserName() {
		// Read from the saved user on every call, so the result changes as soon as login or logout
		// saves a new entity.
		return SharePrenceUtil.getUserEntity(this).getEasemob().getEasemob_id();
	}

	/**
	 * ChatActivity reads userId and nickname from these extras; chatType 1 marks a single chat.
	 */
	public void goImSingleChatActivity(Context context, String userId, String nickname, String avatar) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", userId);
		intent.putExtra("nickname", nickname);
		intent.putExtra("avatar", avatar);
		context.startActivity(intent);
	}

	/**
	 * chatType 2 marks a group chat, identified by groupId instead of userId.
	 */
	public void goImGroupChatActivity(Context context, String groupId) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}
}

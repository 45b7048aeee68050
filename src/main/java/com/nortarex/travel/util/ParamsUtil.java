/*
 * Request helpers: formats the timestamp parameter, builds the two signature forms with
 * MD5.getMD5, stores response cookies in shared preferences, checks phone and e-mail formats, and
 * picks display labels.
 */
package com.nortarex.travel.util;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseInfo;
import com.nortarex.travel.entity.product.KeyValueOption;

import org.apache.http.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 请求参数相关：时间戳、签名、cookie 与输入校验
 */
public class ParamsUtil {

	/** 新接口的时间戳参数 t */
	public static String getTimeString(long time) {
		// A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 新接口签名：每项为 key 与 value 直接相连（如 "page2"），排序后拼接，取 MD5
	 */
	public static String getStringRises(List<String> params) {
		// Sorts a copy, leaving the caller's list order as it was; order is natural String order,
		// e.g. ["page2","a1"] signs "a1page2".
		List<String> sorted = new ArrayList<String>(params);
		Collections.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String p : sorted) {
			sb.append(p);
		}
		return MD5.getMD5(sb.toString());
	}

	/** 旧接口签名：MD5(c + a + t) */
	public static String getSign(String c, String a, long t) {
		// t is appended in decimal, e.g. c "x", a "y", t 15 hashes "xy15".
		return MD5.getMD5(c + a + t);
	}

	/** 保存响应里的 Set-Cookie */
	public static void setCookie(Context context, ResponseInfo<String> responseInfo) {
		Header[] headers = responseInfo.getHeaders("Set-Cookie");
		if (headers == null || headers.length == 0)
			return;
		List<String> cookies = new ArrayList<String>();
		for (Header h : headers) {
			// Keeps only the name=value part before the first ';', dropping attributes such as
			// path or expiry.
			cookies.add(h.getValue().split(";")[0]);
		}
		// All cookies of this response replace the stored string, joined by "; "; commit writes
		// synchronously.
		context.getSharedPreferences("NORTAREX", Context.MODE_PRIVATE).edit()
				.putString("cookie", TextUtils.join("; ", cookies)).commit();
	}

	/** 11 位手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		// After trimming, exactly 11 digits starting with 1.
		return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
	}

	public static boolean isEmialValid(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/** 证件类型 key 对应的名称，没有时返回 "" */
	public static String getTyepStr(List<KeyValueOption> list, String key) {
		if (list != null && key != null) {
			for (KeyValueOption op : list) {
				if (key.equals(op.getKey()))
					return op.getValue();
			}
		}
		return "";
	}

	/** 显示名：昵称，其次姓名，最后用户 id */
	public static String getApplyerName(Context context, String nickname, String name, String uid) {
		if (!TextUtils.isEmpty(nickname))
			return nickname;
		if (!TextUtils.isEmpty(name))
			return name;
		return uid == null ? "" : uid;
	}
}

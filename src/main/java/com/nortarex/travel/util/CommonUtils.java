/*
 * Static helpers used across the app: blank-string tests, active-network checks, launching the
 * in-app router and the dialer, package and device queries, dp/px conversion, string and date
 * conversions, and small persistence by Java serialization into the app's private files. Nothing
 * here keeps state; each call reads the Context or system services afresh. Several methods turn
 * failures into neutral results (0, "", null, false) instead of throwing, so callers must test for
 * those values.
 */
package com.nortarex.travel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.nortarex.travel.NortarexApplication;
import com.nortarex.travel.activity.ForWardActivity;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具
 */
public class CommonUtils {

	/** 客服电话 */
	private static final String SERVICE_TEL = "4000000000";

	/**
	 * Whitespace-only text counts as empty, e.g. "  " gives true.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	// ---------------- 网络 ----------------

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both yield null, which every
		// network check reads as not connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 移动网络 */
	public static boolean is3G(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// ---------------- 跳转 ----------------

	/** 按 nortarex://host?... 打开对应界面（由 ForWardActivity 分发） */
	public static void handlerForWard(Context context, String scheme) {
		if (isEmpty(scheme))
			return;
		Intent intent = new Intent(context, ForWardActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(scheme));
		// A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK or
		// startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 拨打客服电话 */
	public static void callNumber(Context context) {
		callNumber(context, SERVICE_TEL);
	}

	/** 打开拨号界面；没有号码时拨客服电话 */
	public static void callNumber(Context context, String tel) {
		if (isEmpty(tel))
			tel = SERVICE_TEL;
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// ---------------- 应用与设备 ----------------

	public static String getPackName(Context context) {
		return context.getPackageName();
	}

	/** application 的 int 型 meta-data，没有时为 0 */
	public static int getMetaDataIntValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 both for a missing key and for a value of another type.
			return info.metaData == null ? 0 : info.metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 小米手机 */
	public static boolean is_mi() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** 是否安装了某个应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to a fresh random UUID on every call, so the result is not stable while
		// ANDROID_ID is blank.
		return isEmpty(id) ? UUID.randomUUID().toString() : id;
	}

	public static boolean isSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isExitsSdcard() {
		return isSDCard();
	}

	// ---------------- 尺寸 ----------------

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest, e.g. 15 dp at density 1.5 is 22.5 + 0.5
		// = 23 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, int dp) {
		return dip2px(context, dp);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 数字的字体；应用没有自带字体文件，用系统默认字体 */
	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	public static Drawable convertBitmap2Drawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	// ---------------- 字符串与日期 ----------------

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 长度不超过 max 时返回 true（ActiveBookActivity 以 false 提示“名字过长”） */
	public static boolean isTooLong(String str, int max) {
		return str == null || str.length() <= max;
	}

	/** 全角转半角，避免 TextView 排版参差 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 becomes an ASCII space and U+FF01..U+FF5E move down by 0xFEE0 to ASCII
			// 0x21..0x7E, e.g. full-width A at U+FF21 becomes 'A' (0x41); input must not be null.
			if (c[i] == '\u3000')
				c[i] = ' ';
			else if (c[i] > '\uFF00' && c[i] < '\uFF5F')
				c[i] = (char) (c[i] - 0xFEE0);
		}
		return new String(c);
	}

	/** "yyyy-MM-dd" 的毫秒时间，解析失败为 0 */
	public static long getTimeStamp(String date) {
		try {
			// Parsing uses the default time zone, and any ParseException collapses to 0.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 两个 "yyyy-MM-dd" 日期相差的天数；first 无法解析时返回 Long.MAX_VALUE */
	public static long getDays(String first, String second) {
		long a = isEmpty(first) ? 0 : getTimeStamp(first);
		if (isEmpty(first) || a == 0)
			return Long.MAX_VALUE;
		// Whole days by integer division, truncated toward zero, e.g. a 172,800,000 ms gap gives
		// 2; an unparsable second date counts as 0 ms and gives a large negative result.
		return (getTimeStamp(second) - a) / (24L * 60 * 60 * 1000);
	}

	/** 图片地址中的文件名 */
	public static String getPicName(String url) {
		if (isEmpty(url))
			return "";
		// Takes the last path segment without the query, e.g. a URL ending in /img/a.jpg?w=1 gives
		// "a.jpg".
		String path = Uri.parse(url).getLastPathSegment();
		return path == null ? "" : path;
	}

	/** 新图片的文件名 */
	public static String getPicName() {
		// The millisecond clock is the name, so two calls in the same millisecond give the same
		// name.
		return System.currentTimeMillis() + ".jpg";
	}

	// ---------------- 文件 ----------------

	/** 把对象序列化保存到应用 files 目录 */
	public static void fileSave(Context context, Object obj, String name) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier file of that name; obj must be Serializable, and
			// any failure is only printed.
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 读取 fileSave 保存的对象，没有或失败时为 null */
	public static Object readSave(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			// Any failure, including a missing file or a class that no longer matches, yields
			// null, so callers cannot tell absence from damage.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** 删除 fileSave 保存的文件 */
	public static void clearCache(String name) {
		NortarexApplication.getInstance().deleteFile(name);
	}

	/** 目录大小，如 "3.52M" */
	public static String getSizeFile(String path, Context context) {
		long size = getSize(new File(path));
		// Bytes become mebibytes with up to two decimals, e.g. 3,690,987 bytes gives "3.52M"; a
		// missing path gives "0M".
		return new DecimalFormat("0.##").format(size / 1024.0 / 1024.0) + "M";
	}

	private static long getSize(File file) {
		// Recurses through folders summing file lengths; a folder that cannot be listed returns
		// null and adds 0.
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static void close(java.io.Closeable c) {
		// Close failures are swallowed so they never replace the outcome of the read or write.
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}

/*
 * Builds Universal Image Loader display options and reshapes bitmaps on a Canvas: a centred circle
 * crop, rounded corners, and JPEG saving. Every reshaping method returns a new ARGB_8888 bitmap
 * and only reads the source; resource lookups go through the application instance.
 */
package com.nortarex.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nortarex.travel.NortarexApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片显示选项与位图处理
 */
public class BitmapUtil {

	/**
	 * 内存+磁盘缓存的显示选项；resId 为加载中/失败/空地址时显示的图（-1 不显示）
	 */
	public static DisplayImageOptions getDisplayImageOptions(int resId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
		if (resId != -1)
			builder.showImageOnLoading(resId).showImageOnFail(resId).showImageForEmptyUri(resId);
		return builder.build();
	}

	/** 圆角显示，radius 为 dp */
	public static DisplayImageOptions getRoundDisplayOption(Context context, int radius) {
		// The radius in dp becomes pixels with rounding, e.g. 100 dp at density 3 is 300 px.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(dip2pix(context, radius))).build();
	}

	public static int dip2pix(Context context, int dp) {
		return CommonUtils.dip2px(context, dp);
	}

	/** 按名称取 drawable 资源 id，没有时为 0 */
	public static int getImgByName(String name) {
		Context context = NortarexApplication.getInstance();
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 地图标记图标 */
	public static int getMarkerImg(String name) {
		return getImgByName(name);
	}

	/** 裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Cropping to the shorter side centres the square: a 300x200 source gives size 200, left
		// 50, top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source only where the circle was drawn, so pixels outside it stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 圆角，pixels 为圆角半径（像素） */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is the mask that the following SRC_IN draw fills.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 以 JPEG 保存到 path */
	public static void saveFile(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// Missing parent folders are created before the stream is opened.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Written as JPEG at quality 90 whatever the file extension, so alpha is not kept.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// The stream is closed even when compress or flush throws, and the exception still
			// reaches the caller.
			out.close();
		}
	}

	/** 同 saveFile，失败时只记录 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			saveFile(bitmap, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

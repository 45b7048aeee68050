/*
 * Shrinks a photo file in place when its longer side exceeds 1280 px, decoding at a power-of-two
 * sample and writing back as JPEG through BitmapUtil.
 */
package com.nortarex.travel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {
	private static final int MAX_SIDE = 1280;

	/**
	 * 把拍好的照片按 2 的幂缩小到长边不足 2560 像素（原文件覆盖），返回该文件
	 */
	public static File getScaledImage(Context context, File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		if (side <= MAX_SIDE)
			return file;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// e.g. a 4000 px side stops at sample 2 and is saved at about 2000 px.
		while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap != null) {
			BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath());
			bitmap.recycle();
		}
		return file;
	}
}

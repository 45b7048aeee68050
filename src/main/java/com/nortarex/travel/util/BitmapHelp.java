/*
 * Gathers shared image settings: one lazily built xUtils BitmapUtils, cache subfolders under the
 * image loader's cache directory, and Universal Image Loader display options built through
 * BitmapUtil.
 */
package com.nortarex.travel.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.nortarex.travel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片加载的公共配置
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		// The first context passed is kept for the instance; later ones are ignored.
		if (bitmapUtils == null)
			bitmapUtils = new BitmapUtils(appContext);
		return bitmapUtils;
	}

	/** 缓存目录下的子目录（不存在时创建） */
	public static String getCachePath(String dirName, Context context) {
		File dir = new File(StorageUtils.getCacheDirectory(context), dirName);
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 列表图片：加载中为浅灰底 */
	public static DisplayImageOptions getDisplayConfig(Context context) {
		return BitmapUtil.getDisplayImageOptions(R.color.base_empty_cloor);
	}

	/** 点赞用户头像：圆形 */
	public static DisplayImageOptions getLikerDisplayConfig(Context context) {
		// Starts from the 100 dp rounded option, keeping its caching and displayer, then sets the
		// default head icon for loading, failure and empty URI.
		return new DisplayImageOptions.Builder().cloneFrom(BitmapUtil.getRoundDisplayOption(context, 100))
				.showImageOnLoading(R.drawable.v_default_head_icon).showImageOnFail(R.drawable.v_default_head_icon)
				.showImageForEmptyUri(R.drawable.v_default_head_icon).build();
	}

	public static DisplayImageOptions getDsiPlayOption(Context context, int resId) {
		return BitmapUtil.getDisplayImageOptions(resId);
	}
}

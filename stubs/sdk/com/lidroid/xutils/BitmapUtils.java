// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/** Shows images in ImageViews through Universal-Image-Loader. */
public class BitmapUtils {
	private final ImageLoader loader = ImageLoader.getInstance();

	public BitmapUtils(Context context) {
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public void display(View container, String uri) {
		// A container that is not an ImageView throws here, while xUtils sets the background of
		// other views.
		loader.displayImage(uri, (ImageView) container);
	}

	/** The image is shown in the view, then handed to callBack; an empty uri fails at once. */
	public <T extends View> void display(final T container, String uri, final BitmapLoadCallBack<T> callBack) {
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, null);
			return;
		}
		final BitmapLoadFrom from = !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache()).isEmpty()
				? BitmapLoadFrom.MEMORY_CACHE
				: DiskCacheUtils.findInCache(uri, loader.getDiskCache()) != null ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
		// Universal-Image-Loader shows the image before callBack runs, whereas in xUtils a custom
		// callback replaces that display and must set the bitmap itself.
		loader.displayImage(uri, (ImageView) container, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				callBack.onLoadCompleted(container, imageUri, bitmap, new BitmapDisplayConfig(), from);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, imageUri, null);
			}
		});
	}
}

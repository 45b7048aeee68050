/*
 * Loads local image files into ImageViews through one shared instance: a hit in the LruCache shows
 * at once, otherwise a decode job joins a locked queue and a pool runnable is submitted. Each
 * runnable takes one job from the front (FIFO) or back (LIFO), so with LIFO the newest request
 * runs first; results are cached by path and posted to the main thread.
 */
package com.nortarex.travel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按控件大小采样解码，内存缓存，后台线程按 FIFO 或 LIFO 顺序处理
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Type type;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		this.type = type;
		pool = Executors.newFixedThreadPool(threadCount);
		// The budget is one eighth of the maximum heap, counted in bytes through sizeOf, e.g. a 64
		// MB heap gives 8 MB.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/** 第一次调用时的线程数和顺序生效 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null)
			instance = new ImageLoader(threadCount, type);
		return instance;
	}

	/** 把 path 的图片解码为不大于 width x height 的位图显示到 imageView */
	public void loadImage(final String path, final ImageView imageView, final int width, final int height) {
		// The tag marks the latest path wanted by a reused view, so a late result for an older
		// path is dropped when it arrives.
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = decode(path, width, height);
					if (bitmap == null)
						return;
					// Entries are keyed by path alone, so a later request with another size reuses
					// this bitmap.
					cache.put(path, bitmap);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (path.equals(imageView.getTag()))
								imageView.setImageBitmap(bitmap);
						}
					});
				}
			});
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (tasks) {
					// One runnable is submitted per job, so the counts stay equal and every queued
					// job is eventually taken.
					task = type == Type.FIFO ? tasks.pollFirst() : tasks.pollLast();
				}
				if (task != null)
					task.run();
			}
		});
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while both halved sides still reach the target, e.g. 4000x3000
			// into 500x500 stops at 4 and decodes 1000x750.
			while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height) {
				opts.inSampleSize *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}

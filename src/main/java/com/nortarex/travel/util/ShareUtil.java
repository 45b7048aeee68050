/*
 * Opens a dialog listing three ShareSDK platforms, plus a save-image entry when a custom listener
 * is given. Choosing a platform builds Platform.ShareParams from the title, text, image URL and
 * link and shares; completion, error and cancel each show a ToastUtil message.
 */
package com.nortarex.travel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享：选平台的面板，经 ShareSDK 分享到所选平台，结果以提示告知。
 */
public class ShareUtil {

	private static final String[] PLATFORMS = { WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME };
	private static final String[] LABELS = { "微信朋友圈", "新浪微博", "QQ空间" };

	/** 分享面板（标题、描述、缩略图、链接） */
	public static void showShare(Context context, String title, String desc, String thumb, String link) {
		showShare(context, title, desc, thumb, link, null);
	}

	/**
	 * 分享面板，customListener 不为 null 时另有“保存图片”一项
	 */
	public static void showShare(final Context context, final String title, final String desc, final String thumb,
			final String link, final View.OnClickListener customListener) {
		String[] items = LABELS;
		if (customListener != null) {
			// The extra label comes last, so its index equals PLATFORMS.length and the else branch
			// below is reached only when customListener is set.
			items = new String[] { LABELS[0], LABELS[1], LABELS[2], "保存图片" };
		}
		new AlertDialog.Builder(context).setTitle("分享到").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Indexes 0 to 2 follow PLATFORMS order, e.g. 1 selects SinaWeibo.
				if (which < PLATFORMS.length) {
					showShareView(context, PLATFORMS[which], title, desc, thumb, link, null, null);
				} else {
					// The listener receives a null View.
					customListener.onClick(null);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** 直接分享到指定平台（platform 为平台名） */
	public static void showShareView(final Context context, String platform, String title, String desc, String thumb,
			String link, String imagePath, View.OnClickListener customListener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(desc);
		sp.setImageUrl(thumb);
		sp.setImagePath(imagePath);
		sp.setUrl(link);
		// platform is an SDK platform name, such as WechatMoments.NAME.
		Platform p = ShareSDK.getPlatform(context, platform);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				ToastUtil.show(context, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				ToastUtil.show(context, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				ToastUtil.show(context, "分享已取消");
			}
		});
		// The action listener is set before share so every outcome is reported.
		p.share(sp);
	}
}

package com.nortarex.travel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * 分享。本版本没有接入第三方分享平台：分享面板交给系统的分享选择，其余只提示分享不可用，不会报告分享成功。
 */
public class ShareUtil {

	private static final String NOT_AVAILABLE = "分享功能暂不可用";

	/** 分享面板（标题、描述、缩略图、链接）：系统的分享选择，文字为标题、描述和链接 */
	public static void showShare(Context context, String title, String desc, String thumb, String link) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + link);
		context.startActivity(Intent.createChooser(send, "分享到"));
	}

	/**
	 * 带自定义按钮（如“保存图片”）的分享面板：分享不可用，只保留自定义按钮
	 */
	public static void showShare(Context context, String title, String desc, String thumb, String link,
			final View.OnClickListener customListener) {
		new AlertDialog.Builder(context).setMessage(NOT_AVAILABLE)
				.setPositiveButton("保存图片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						customListener.onClick(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 直接分享到指定平台（platform 为平台名） */
	public static void showShareView(Context context, String platform, String title, String desc, String thumb,
			String link, String imagePath, View.OnClickListener customListener) {
		ToastUtil.show(context, NOT_AVAILABLE);
	}
}

/*
 * Modal loading dialog, centred and not cancelled by outside touches, that runs a frame animation
 * while shown and displays a message that can be set.
 */
package com.nortarex.travel.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.travel.R;

public class CustomProgressDialog extends Dialog {
	private static final int WAIT_TIME = 40;
	private AnimationDrawable anim;
	private TextView tvMsg;

	/**
	 * 初始化等待框
	 * 
	 * @param context
	 */
	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customdialoglayout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);// 点击外部不取消
		ImageView image = (ImageView) findViewById(R.id.loadingImageView);

		// The image's background must be an AnimationDrawable, or this cast throws during
		// construction.
		anim = (AnimationDrawable) image.getBackground();
		tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	/**
	 * 显示等待框
	 */
	public void show() {
		// The animation starts before the window appears, and dismiss stops it only after the
		// window is gone.
		anim.start();
		super.show();
	}

	/**
	 * 隐藏等待框
	 */
	public void dismiss() {
		super.dismiss();
		anim.stop();
	}

	/**
	 * 设置提示信息
	 * 
	 * @param strMessage
	 */
	public void setMessage(String strMessage) {
		tvMsg.setText(strMessage);
	}
}
